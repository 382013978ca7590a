/*
 * Screen that only sets the membercaruse layout and a title; initViews binds nothing and no
 * request is made.
 */
package com.garvotec;

import android.os.Bundle;

import com.lanravo.mallLib.MaMaHelp.BaseActivity;

public class MemberCardUseActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.membercaruse);
		initTitle("橙卡说明");
		
	}
	@Override
	protected void initViews() {
	}

}
