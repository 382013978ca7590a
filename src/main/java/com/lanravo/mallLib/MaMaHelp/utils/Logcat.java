package com.lanravo.mallLib.MaMaHelp.utils;

import android.util.Log;

/**
 * Logging wrapper: everything goes to the Android log, under "lmall" when no tag is given.
 */
public class Logcat {

	private static final String TAG = "lmall";

	public static void v(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	public static void v(String tag, Object msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, Object msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void dLog(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
