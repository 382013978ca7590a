/*
 * The content view is added in code, made as wide as the scroll view and as tall as its own
 * content.
 */
package com.lanravo.mallLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView whose content view is supplied in code through addChild.
 */
public class MyScroll extends ScrollView {

	public MyScroll(Context context) {
		super(context);
	}

	public MyScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addChild(View child) {
		// A ScrollView holds only one direct child, so addChild can be called only once.
		addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
