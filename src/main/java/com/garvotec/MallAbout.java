/*
 * Shows an about screen: once the layout and title are set, initViews writes the app name, " V"
 * and the version name into one text view.
 */
package com.garvotec;

import android.os.Bundle;
import android.widget.TextView;

import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

/**
 * About screen: the app name and its version.
 */
public class MallAbout extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_about);
		initTitle("关于我们");
		// Must follow setContentView, or the version view is not found.
		initViews();
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.about_version_tv)).setText(getString(R.string.app_name) + " V"
				+ Tools.getAppVersionName(this));
	}
}
