package com.lanravo.mallLib.MaMaHelp.utils;

/**
 * App ids of the outside services, and the loader of local photos for the comment adapters.
 */
public class Constant {

	public static AsyncImageLoaders loaders = new AsyncImageLoaders();

	public static String getQQAppID() {
		return "YOUR_QQ_APP_ID";
	}

	public static String getWX_APP_ID() {
		return "YOUR_WX_APP_ID";
	}

	public static String getWXPay_App_ID() {
		return "YOUR_WXPAY_APP_ID";
	}
}
