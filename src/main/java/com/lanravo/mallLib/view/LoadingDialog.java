package com.lanravo.mallLib.view;

import android.app.Dialog;
import android.content.Context;

/**
 * The same loading indicator as com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog, which does the
 * work; both share one dialog.
 */
public class LoadingDialog {

	public static Dialog createLoadingDialog(Context context, String msg) {
		return com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog.createLoadingDialog(context, msg);
	}

	public static void showDialog(Context context, String msg) {
		com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog.showDialog(context, msg);
	}

	public static void cancelDialog() {
		com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog.cancelDialog();
	}
}
