/*
 * Plain ViewPager subclass with the two standard constructors. Its listener interface adds nothing
 * to ViewPager's own, so listeners can be typed through this class.
 */
package cn.lmbang.common.uimodule.slider.Tricks;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager inside a SliderLayout.
 */
public class ViewPagerEx extends ViewPager {

	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public ViewPagerEx(Context context) {
		super(context);
	}

	public ViewPagerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
