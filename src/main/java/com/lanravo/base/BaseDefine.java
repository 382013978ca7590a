package com.lanravo.base;

import com.lanravo.mallLib.MaMaHelp.Define;

public class BaseDefine {

	/** The channel the app was published on. */
	public static String getMarket() {
		return Define.getMarket();
	}
}
