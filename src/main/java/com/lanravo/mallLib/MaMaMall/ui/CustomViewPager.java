/*
 * Extends ViewPager with a switch that, when off, makes it ignore touches and never intercept
 * them.
 */
package com.lanravo.mallLib.MaMaMall.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off; setCurrentItem still changes the page.
 */
public class CustomViewPager extends ViewPager {
	private boolean mPagingEnabled = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		mPagingEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When disabled, both touch methods return false before ViewPager sees the event, so child
		// views still get touches. NoticeMsgActivity turns paging off during delete mode.
		return mPagingEnabled && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mPagingEnabled && super.onInterceptTouchEvent(ev);
	}
}
