package com.cmcc.sdk;

import android.content.Context;

/**
 * Page statistics: onStart records a launch (and sends what is cached),
 * onStop records the end of the session. The work runs in DataStatisticsThread.
 */
public class CmccDataStatistics {

	public static void onStart(Context context) {
		try {
			DataStatisticsThread.buildDeviceInfo(context);
		} catch (Exception e) {
			DataStatisticsThread.logError("Could not read device info.");
			e.printStackTrace();
		}
		new DataStatisticsThread(context.getApplicationContext(), DataStatisticsThread.ACTION_LAUNCH).start();
	}

	public static void onStop(Context context) {
		new DataStatisticsThread(context.getApplicationContext(), DataStatisticsThread.ACTION_TERMINATE).start();
	}
}
