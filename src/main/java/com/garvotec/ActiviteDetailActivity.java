/*
 * Shows the activedetail layout and nothing else; initViews is left empty.
 */
package com.garvotec;

import android.os.Bundle;

import com.lanravo.mallLib.MaMaHelp.BaseActivity;

public class ActiviteDetailActivity  extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activedetail);
	}

	@Override
	protected void initViews() {
		
	}

}
