/*
 * Builds a dialog of two text fields filled with Define.host and Define.mall_host; OK writes the
 * trimmed texts straight back to those static fields, so later requests that read them go to the
 * new servers, while Cancel leaves them as they were.
 */
package com.lanravo.mallLib.MaMaHelp.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanravo.mallLib.MaMaHelp.Define;

/**
 * Hidden dialog that switches the servers the app talks to: it shows Define.host and
 * Define.mall_host, and OK puts the edited addresses in their place.
 */
public class NetSwitchFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText host = new EditText(getActivity());
		host.setText(Define.host);
		final EditText mallHost = new EditText(getActivity());
		mallHost.setText(Define.mall_host);
		layout.addView(host);
		layout.addView(mallHost);
		return new AlertDialog.Builder(getActivity()).setTitle("切换服务器").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An empty field puts an empty string in place, with no check on the
						// address.
						Define.host = host.getText().toString().trim();
						Define.mall_host = mallHost.getText().toString().trim();
					}
				}).setNegativeButton("取消", null).create();
	}
}
