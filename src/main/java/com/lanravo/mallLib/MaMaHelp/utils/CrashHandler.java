package com.lanravo.mallLib.MaMaHelp.utils;

import android.content.Context;
import android.util.Log;

/**
 * Uncaught-exception handler: logs the crash together with the screen that was in front
 * (current_classname, written by each screen in onResume), then hands it to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static String current_classname;

	private static final CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "crash in " + current_classname, ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
