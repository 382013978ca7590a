package com.lanravo.mallLib.MaMaHelp.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * String settings kept in the default SharedPreferences.
 */
public class SharePersistent {

	private static final SharePersistent instance = new SharePersistent();

	public static SharePersistent getInstance() {
		return instance;
	}

	public void savePerference(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	/** The stored value, or "" when none is stored. */
	public String getPerference(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}
}
