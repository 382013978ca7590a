// Stand-in for the pull-to-refresh library's ListViewRefreshAdapter: the GenericRefreshAdapter of a PullToRefreshListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;

public class ListViewRefreshAdapter extends GenericRefreshAdapter {

	public ListViewRefreshAdapter(Context context, LoadCallback callback) {
		super(context, callback);
	}

	public void bindLazyLoading(PullToRefreshListView listView, int numPerPage) {
		bindRefreshView(listView, numPerPage);
	}
}
