/*
 * Thin static forwards to the mall library's Tools for dp-to-pixel conversion and the device IMEI.
 */
package com.lanravo.base;

import android.content.Context;

import com.lanravo.mallLib.MaMaHelp.utils.Tools;

public class BaseTools {

	public static int dip2px(Context context, int dp) {
		return Tools.dip2px(context, dp);
	}

	public static String getIMEI(Context context) {
		return Tools.getIMEI(context);
	}
}
