/*
 * Adds nothing to SliderAdapter; the constructor only passes the context through to the base
 * class.
 */
package com.lanravo.mallLib.view;

import android.content.Context;

import cn.lmbang.common.uimodule.slider.SliderAdapter;

public class AdvPagerAdapter extends SliderAdapter {

	public AdvPagerAdapter(Context context) {
		super(context);
	}
}
