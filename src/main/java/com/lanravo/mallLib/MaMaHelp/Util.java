/*
 * Closes the shared loading dialog by calling LoadingDialog.cancelDialog; the class keeps no state
 * of its own.
 */
package com.lanravo.mallLib.MaMaHelp;

import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;

/**
 * QQ 授权回调用的工具：授权出错或取消时关掉加载框
 */
public class Util {

	public static void dismissDialog() {
		LoadingDialog.cancelDialog();
	}
}
