/*
 * Thin SliderAdapter subclass that only forwards its Context to the superclass constructor.
 */
package com.base.view;

import android.content.Context;

import cn.lmbang.common.uimodule.slider.SliderAdapter;

public class AdvPagerAdapter extends SliderAdapter{

	public AdvPagerAdapter(Context context){
		super(context);
	}
}
