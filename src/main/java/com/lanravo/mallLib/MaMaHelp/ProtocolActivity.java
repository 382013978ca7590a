package com.lanravo.mallLib.MaMaHelp;

import android.os.Bundle;

import com.garvotec.R;

/**
 * The user agreement shown from the register and phone-binding steps.
 */
public class ProtocolActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_protocol);
		initTitle("用户协议");
	}

	@Override
	protected void initViews() {
	}
}
