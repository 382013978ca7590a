package com.lanravo.mallLib.MaMaHelp.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.garvotec.R;
import com.lanravo.mallLib.view.LaMaLoadingDialog;

/**
 * The modal loading indicator: a LaMaLoadingDialog with an optional message. showDialog and
 * cancelDialog work on one shared dialog; createLoadingDialog hands a new one to the caller.
 */
public class LoadingDialog {

	private static Dialog mDialog;

	public static Dialog createLoadingDialog(Context context) {
		return createLoadingDialog(context, null);
	}

	public static Dialog createLoadingDialog(Context context, final String msg) {
		Dialog dialog = new LaMaLoadingDialog(context, R.style.progressDialog) {
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				if (!TextUtils.isEmpty(msg)) {
					((TextView) findViewById(R.id.show_tv)).setText(msg);
				}
			}
		};
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** Shows the shared dialog, replacing one still on screen. */
	public static void showDialog(Context context, String msg) {
		cancelDialog();
		try {
			mDialog = createLoadingDialog(context, msg);
			mDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void cancelDialog() {
		if (mDialog != null) {
			try {
				mDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mDialog = null;
		}
	}
}
