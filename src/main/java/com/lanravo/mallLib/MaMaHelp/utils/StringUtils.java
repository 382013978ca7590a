package com.lanravo.mallLib.MaMaHelp.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * String checks and the display formats of server timestamps (PHP style: seconds since 1970).
 */
public class StringUtils {

	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/** True for null, blank text and the text "null". */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	/** True for empty text and for an empty JSON object or array. */
	public static boolean isJsonEmpty(String str) {
		return isEmpty(str) || "{}".equals(str.trim()) || "[]".equals(str.trim());
	}

	public static boolean isEmail(String str) {
		return str != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", str.trim());
	}

	/** Seconds as text to the given pattern; "" when the text is not a number. */
	private static String format(String seconds, String pattern) {
		try {
			return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds.trim()) * 1000L));
		} catch (Exception e) {
			return "";
		}
	}

	public static String phpdateformat(String time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	public static String phpdateformat2(String time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	public static String phpdateformat4(String time) {
		return format(time, "HH:mm");
	}

	public static String phpdateformat5(String time) {
		return format(time, "yyyy-MM-dd");
	}

	public static String phpdateformat6(String time) {
		return format(time, "MM.dd");
	}

	public static String phpdateformat8(String time) {
		return format(time, "yyyy年MM月dd日 HH:mm");
	}

	public static String phpdateformat11(String time) {
		return format(time, "yyyy-MM-dd");
	}

	public static String phpdateformat13(String time) {
		return format(time, "yyyy-MM-dd HH:mm:ss");
	}

	/** The trace time as the server sends it; a time in seconds is formatted. */
	public static String phpdateformat21(String time) {
		return time.matches("\\d+") ? format(time, "yyyy-MM-dd HH:mm:ss") : time;
	}

	/** The week of the year of today. */
	public static int getCurentWeek() {
		return Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
	}

	/** The weekday ("周一"…) of a time in seconds. */
	public static String getWeek(long seconds) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(seconds * 1000L);
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
