/*
 * Screen that opens the phone-binding flow by pushing BandingFirstFragment as its first step and
 * recording a page statistic.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.os.Bundle;

import com.lanravo.mallLib.MaMaHelp.utils.Tools;

public class BandingPhoneActivity extends StepFragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pushFragmentToBackStack(BandingFirstFragment.class,null);
		Tools.collectMamaMallPageStringData(this,"phone| ");//收集统计
	}
}
