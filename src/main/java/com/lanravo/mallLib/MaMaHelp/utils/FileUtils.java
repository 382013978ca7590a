package com.lanravo.mallLib.MaMaHelp.utils;

import com.lanravo.mallLib.MaMaHelp.MallApp;

/**
 * Paths of the app's own files.
 */
public class FileUtils {

	/** The app's private files directory (no trailing slash). */
	public static String getDataDirPATH() {
		return MallApp.getInstance().getFilesDir().getPath();
	}
}
