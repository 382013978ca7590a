package com.lanravo.mallLib.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Scrolling strip of column tabs. When the tabs are wider than the screen, the left and right
 * shades (and side pictures) show on the sides that have more tabs to scroll to; any of them may
 * be null.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private Activity activity;
	private int mScreenWidth;
	private LinearLayout ll_content;
	private ImageView leftImage, rightImage;
	private View ll_more_columns, rl_column;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParam(Activity activity, int mScreenWidth, LinearLayout ll_content, ImageView leftImage,
			ImageView rightImage, View ll_more_columns, View rl_column) {
		this.activity = activity;
		this.mScreenWidth = mScreenWidth;
		this.ll_content = ll_content;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		this.ll_more_columns = ll_more_columns;
		this.rl_column = rl_column;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (ll_content == null || activity == null || activity.isFinishing()) {
			return;
		}
		int contentWidth = ll_content.getWidth();
		boolean scrolls = contentWidth > mScreenWidth;
		show(leftImage, scrolls && l > 0);
		show(rightImage, scrolls && l + mScreenWidth < contentWidth);
		show(ll_more_columns, scrolls);
		show(rl_column, scrolls);
	}

	private static void show(View v, boolean visible) {
		if (v != null) {
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
