// Stand-in for the pull-to-refresh library's HeaderGridView: the GridView that PullToRefreshGridView wraps.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class HeaderGridView extends GridView {

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
