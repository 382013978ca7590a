/*
 * Keeps one lazily created holder of the default SharedPreferences, shared by every getInstance
 * caller; later calls ignore the context they pass.
 */
package com.lanravo.mallLib.MaMaHelp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * One shared holder of the app's default SharedPreferences.
 */
public class PreferenceUtil {

	private static PreferenceUtil instance;
	private final SharedPreferences sp;

	private PreferenceUtil(Context context) {
		// The application context lets the long-lived singleton outlive the activity that first
		// asked for it.
		sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static synchronized PreferenceUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceUtil(context);
		}
		return instance;
	}
}
