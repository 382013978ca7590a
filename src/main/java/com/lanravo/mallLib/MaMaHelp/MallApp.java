package com.lanravo.mallLib.MaMaHelp;

import android.app.Application;

import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

/**
 * The application: the image loader with its default setup, and the crash handler.
 */
public class MallApp extends Application {

	/** Remaining times of the count-down buttons, kept across screen recreation. */
	public static HashMap<String, Long> timermap;

	private static MallApp instance;

	public static MallApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		CrashHandler.getInstance().init(this);
	}
}
