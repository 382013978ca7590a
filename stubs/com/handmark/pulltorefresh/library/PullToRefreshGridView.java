// Stand-in for the pull-to-refresh library's PullToRefreshGridView: a pull-to-refresh wrapper around a HeaderGridView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<HeaderGridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
		return new HeaderGridView(context, attrs);
	}
}
