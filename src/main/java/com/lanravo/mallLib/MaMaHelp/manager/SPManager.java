/*
 * Typed getters and setters for a few app values, all stored in the single SharedPreferences file
 * named SP_NAME. Each access goes through getSharedPreferences, which on API 11 and later tries
 * once to switch the static SP_MODE from private to the multi-process mode by reading the Context
 * constant through reflection. Setters use commit, so each write is done before the call returns.
 */
package com.lanravo.mallLib.MaMaHelp.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.lang.reflect.Field;

public final class SPManager {
	
	public static final String SP_NAME = "SPManager";
	
	private static final String SP_KEY_UPLOAD_GOODSCOMMENT_DATE="UpLoadGoodsCommentDate";
	private static final String SP_KEY_SHOW_MYSPICYBEANS_ENTRY="ShowMySpicyBeansEntry";
	private static final String SP_KEY_CONFIG_LASTMODIFY="ConfigLastModify";
	private static final String SP_KEY_LAST_UPGRADE_TIME = "LastUpgradeTime";
	private static final String SP_KEY_HOSTENVIRONMENT = "HostEnvironment";
	/**
	 * Starts as MODE_PRIVATE. It is replaced on the first successful reflection read, after which
	 * the mode check in getSharedPreferences no longer matches and the lookup is skipped.
	 */
	private static int SP_MODE = Context.MODE_PRIVATE;

	/**
	 * Returns the stored value, or defVal if the key was never written.
	 */
	public static long getUpLoadGoodsCommentDate(Context context, long defVal){
		SharedPreferences sp=getSharedPreferences(context, SP_NAME);
		return sp.getLong(SP_KEY_UPLOAD_GOODSCOMMENT_DATE, defVal);
	}
	
	public static void setUpLoadGoodsCommentDate(Context context, long value){
		SharedPreferences sp=getSharedPreferences(context, SP_NAME);
		// commit writes synchronously on the calling thread, unlike apply.
		sp.edit().putLong(SP_KEY_UPLOAD_GOODSCOMMENT_DATE, value).commit();
	}
	
	private static SharedPreferences getSharedPreferences(Context context, String spName) {
		if (SP_MODE == Context.MODE_PRIVATE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				// Reflection reads the constant's value. If the field is missing or inaccessible,
				// both exceptions are ignored and SP_MODE stays private, so the attempt repeats on
				// later calls.
				Field field = Context.class.getDeclaredField("MODE_MULTI_PROCESS");
				field.setAccessible(true);
				SP_MODE = field.getInt(null);
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
			}
		}
		// The same file name and mode are used by every getter and setter, so all keys share one
		// file.
		return context.getSharedPreferences(spName, SP_MODE);
	}
	
	public static void setShowMySpicyBeansEntry(Context context, int value){
		SharedPreferences sp=getSharedPreferences(context, SP_NAME);
		sp.edit().putInt(SP_KEY_SHOW_MYSPICYBEANS_ENTRY, value).commit();
	}
	
	public static int getShowMySpicyBeansEntry(Context context, int defVal){
		SharedPreferences sp=getSharedPreferences(context, SP_NAME);
		return sp.getInt(SP_KEY_SHOW_MYSPICYBEANS_ENTRY, defVal);
	}
	
	public static void setConfigLastModify(Context context, String value){
		SharedPreferences sp=getSharedPreferences(context, SP_NAME);
		sp.edit().putString(SP_KEY_CONFIG_LASTMODIFY, value).commit();
	}
	
	public static String getConfigLastModify(Context context, String defVal){
		SharedPreferences sp=getSharedPreferences(context, SP_NAME);
		return sp.getString(SP_KEY_CONFIG_LASTMODIFY, defVal);
	}
	
	public static void setLastUpgradeTime(Context context,long lastTime){
		SharedPreferences sp = getSharedPreferences(context, SP_NAME);
		sp.edit().putLong(SP_KEY_LAST_UPGRADE_TIME, lastTime).commit();
	}
	
	public static long getLastUpgradeTime(Context context,long defaultValue){
		SharedPreferences sp = getSharedPreferences(context, SP_NAME);
		return sp.getLong(SP_KEY_LAST_UPGRADE_TIME, defaultValue);
	}
	
	public static void setHostEnvironment(Context context, int value){
		SharedPreferences sp=getSharedPreferences(context, SP_NAME);
		sp.edit().putInt(SP_KEY_HOSTENVIRONMENT, value).commit();
	}
	
	public static int getHostEnvironment(Context context, int defVal){
		SharedPreferences sp=getSharedPreferences(context, SP_NAME);
		return sp.getInt(SP_KEY_HOSTENVIRONMENT, defVal);
	}
	
}
