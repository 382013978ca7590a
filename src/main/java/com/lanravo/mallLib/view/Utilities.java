/*
 * Static helpers for splitting a millisecond span into days, hours, minutes and seconds for
 * countdown text, building image-loader display options, comparing dotted version strings,
 * checking that a given package is installed at a minimum version, and splitting a string at
 * colons. The time helpers each repeat the same divisions by 86,400,000, 3,600,000, 60,000 and
 * 1,000 ms.
 */
package com.lanravo.mallLib.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 各种功能方法类库
 */
public final class Utilities {
	public static final String MM_PACKAGENAME = "com.tencent.mm";

	/**
	 * 循环计时显示
	 *
	 * @param millSeconds
	 * @return
	 */
	public static String countDownTimer(long millSeconds) {
		// With a day or more, only the day count and the 天 suffix are shown; otherwise the result
		// is zero-padded HH:MM:SS. For example, 3,723,000 ms gives 01:02:03, and 90,000,000 ms
		// gives 1天.
		long day = millSeconds / (24 * 60 * 60 * 1000);
		long hour = (millSeconds - day * 24 * 60 * 60 * 1000)
				/ (60 * 60 * 1000);
		long minute = (millSeconds - day * 24 * 60 * 60 * 1000 - hour * 60 * 60
				* 1000)
				/ (60 * 1000);
		long second = (millSeconds - day * 24 * 60 * 60 * 1000 - hour * 60
				* 60 * 1000 - minute * 60 * 1000)
				/ 1000;
		StringBuffer sBuffer = new StringBuffer();
		if (day > 0) {
			sBuffer.append(day);
			sBuffer.append("天");
		} else {
			if (hour < 10) {
				sBuffer.append("0");
			}
			sBuffer.append(hour);
			sBuffer.append(":");

			if (minute < 10) {
				sBuffer.append("0");
			}
			sBuffer.append(minute);
			sBuffer.append(":");

			if (second < 10) {
				sBuffer.append("0");
			}
			sBuffer.append(second);
		}
		return sBuffer.toString();
	}

	/**
	 * 将毫秒数拆分为两位的时、分、秒字符串
	 *
	 * @param millSeconds
	 * @return
	 */
    public static String[] getSpecialSellingSecKillTime(long millSeconds) {
        // Whole days are dropped, and hour is the remainder after them, so 90,000,000 ms gives
        // {"01","00","00"}.
        long day = millSeconds / (24 * 60 * 60 * 1000);
        long hour = (millSeconds - day * 24 * 60 * 60 * 1000)
                / (60 * 60 * 1000);
        long minute = (millSeconds - day * 24 * 60 * 60 * 1000 - hour * 60 * 60
                * 1000)
                / (60 * 1000);
        long second = (millSeconds - day * 24 * 60 * 60 * 1000 - hour * 60
                * 60 * 1000 - minute * 60 * 1000)
                / 1000;

        String[] mTimeArr = new String[3];
        if (hour<10){
            mTimeArr[0] = "0"+hour;
        }else{
            mTimeArr[0] = String.valueOf(hour);
        }
        if (minute<10){
            mTimeArr[1] = "0"+minute;
        }else{
            mTimeArr[1] = String.valueOf(minute);
        }
        if (second<10){
            mTimeArr[2] = "0"+second;
        }else{
            mTimeArr[2] = String.valueOf(second);
        }
        return mTimeArr;
    }

	public static DisplayImageOptions createNoRoundedDisplayImageOptions(int resId) {
		// Disk cache on, memory cache off.
		return createNoRoundedDisplayImageOptions(resId, true, false);
	}

	public static long getDifferDay(long millSeconds) {
		// Whole days, truncated: 172,799,999 ms gives 1.
		return millSeconds / (24 * 60 * 60 * 1000);
	}

	public static long getDifferHours(long millSeconds) {
		// Hours left after whole days, 0 to 23 for non-negative input.
		return (millSeconds - (getDifferDay(millSeconds) * 24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
	}

	public static long getDifferMinute(long millSeconds) {
		// Minutes left after whole days and hours, 0 to 59 for non-negative input.
		return (millSeconds - (getDifferDay(millSeconds) * 24 * 60 * 60 * 1000)- (getDifferHours(millSeconds) * 60 * 60 * 1000)  ) / (60 * 1000);
	}


	public static DisplayImageOptions createNoRoundedDisplayImageOptions(int resId, boolean isDiskCached, boolean isInMemory) {

		// resId is shown while loading, for empty URIs and on failure; bitmaps are decoded as
		// ARGB_8888 with EXACTLY scaling.
		return new DisplayImageOptions.Builder().delayBeforeLoading(0)
				.showImageOnLoading(resId).showImageForEmptyUri(resId)
				.showImageOnFail(resId).cacheInMemory(isInMemory)
				.cacheOnDisk(isDiskCached).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/**
	 *
	 * 版本号比较。
	 * @return 0代表相等，正数代表srcVersion大，负数代表destVersion大
	 */
	public static int compareVersion(String srcVersion, String destVersion) {
		// Splits on dots and pads the shorter list with "0", so 1.2 equals 1.2.0, then compares
		// segments numerically from the left. For example, 7.1 against 7.0.0.0602 returns 1, and
		// "0602" parses as 602. A non-numeric segment throws NumberFormatException.
		List<String> srcVersionList = new ArrayList<String>();
		List<String> dstVersionList = new ArrayList<String>();
		srcVersionList.addAll(Arrays.asList(srcVersion.split("\\.")));
		dstVersionList.addAll(Arrays.asList(destVersion.split("\\.")));
		int maxVersion = Math.max(srcVersionList.size(), dstVersionList.size());
		while (srcVersionList.size() < maxVersion) {
			srcVersionList.add("0");
		}
		while (dstVersionList.size() < maxVersion) {
			dstVersionList.add("0");
		}
		for (int i = 0; i < maxVersion; i++) {
			if (Integer.parseInt(srcVersionList.get(i)) == Integer.parseInt(dstVersionList.get(i))) {
				continue;
			} else {
				return Integer.parseInt(srcVersionList.get(i)) - Integer.parseInt(dstVersionList.get(i));
			}
		}
		return 0;
	}

	/**
	 * 是否已经安装支付宝客户端，且版本不低于7.0.0.0602
	 * @param context
	 * @return true为已安装且版本符合，false为客户端未安装或者版本号过低
	 */
	public static boolean isExistClient(Context context) {
		boolean flag = false;
		try {
			// NameNotFoundException means the package is not installed, and the result is false.
			PackageInfo info = context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_META_DATA);
			if ((info != null)) {
				String currentVersion = info.versionName;// 当前安装的版本
				String targetVersion = "7.0.0.0602";// 目标版本，只有当前版本大于等于目标版本时，才允许调用
				// Installed versions equal to or above the target count as supported.
				if (compareVersion(currentVersion, targetVersion) >= 0) {
					flag = true;
				} else {
					flag = false;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 空实现
	 * @param context
	 * @param noPayCarefully_ll
	 * @param b
	 */
	public static void showNoPayCarefullyDialog(Context context,
			View noPayCarefully_ll, boolean b) {
	}

	/**
	 * 按冒号拆分字符串
	 * @param msgId
	 * @return
	 */
	public static List<String> getTypeAndId(String msgId){
		// Splits at every colon. Empty pieces are kept except a final empty one: "a:b:c" gives [a,
		// b, c], "a::b" gives [a, "", b], and "a:" gives [a]. Null or empty input gives an empty
		// list.
		List<String> array = new ArrayList<>();
		if (!TextUtils.isEmpty(msgId)){
			while (true){
				int i = msgId.indexOf(":");
				if (i==-1){
					if (!TextUtils.isEmpty(msgId)){
						array.add(msgId);
					}
					break;
				}else {
					String substring = msgId.substring(0, i);
					array.add(substring);
					msgId = msgId.substring(i + 1);
				}
			}
		}
		return array;
	}

}
