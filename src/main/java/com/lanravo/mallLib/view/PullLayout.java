package com.lanravo.mallLib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two pages stacked vertically, each as tall as this layout: the first child (the goods page) and
 * the second child (the detail page, whose first ViewPager holds the detail tabs). The layout
 * scrolls between them with an animation; isMoving is true while it runs.
 */
public class PullLayout extends ViewGroup {
	private static final int DURATION = 400;
	private final Scroller mScroller;
	public boolean isMoving;

	public PullLayout(Context context) {
		this(context, null);
	}

	public PullLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int h = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, i * h, r - l, (i + 1) * h);
		}
	}

	/** Shows tab page of the detail page's ViewPager. */
	public void setTabPage(int page) {
		ViewPager pager = getChildCount() > 1 ? findPager(getChildAt(1)) : null;
		if (pager != null) {
			pager.setCurrentItem(page);
		}
	}

	/** Animates to the first page when backToFirst is true, otherwise to the detail page. */
	public void rollBackAnimation(boolean backToFirst) {
		scrollToPage(backToFirst ? 0 : 1);
	}

	/** Animates back to the first page. */
	public void rollBackAnimation2() {
		scrollToPage(0);
	}

	private void scrollToPage(int page) {
		int target = page * getHeight();
		if (target == getScrollY()) {
			return;
		}
		isMoving = true;
		mScroller.startScroll(0, getScrollY(), 0, target - getScrollY(), DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		} else if (isMoving) {
			isMoving = false;
		}
	}

	private static ViewPager findPager(View v) {
		if (v instanceof ViewPager) {
			return (ViewPager) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				ViewPager p = findPager(g.getChildAt(i));
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}
}
