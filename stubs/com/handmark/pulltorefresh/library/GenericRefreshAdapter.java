// Stand-in for the pull-to-refresh library's GenericRefreshAdapter: pages DataHolders into a pull-to-refresh list, pull down reloads the first page, pull up loads the next.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.AbsListView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.GenericAdapter;

import java.util.List;

public abstract class GenericRefreshAdapter extends GenericAdapter {

	/** Loads one page in the background; the other methods run on the UI thread afterwards. */
	public abstract static class LoadCallback {
		/** Returns the page's List of DataHolders as element 0, or null when the page is empty. */
		protected abstract Object[] onLoad(int page, int loadNum) throws Exception;

		protected void onNotMore() {
		}

		protected void onLoadSuccessed(int page) {
		}

		protected void onLoadFailure() {
		}

		protected void onHadRefreshed() {
		}
	}

	private final LoadCallback mCallback;
	private PullToRefreshBase<?> mView;
	private int mNumPerPage;
	private int mFirstPage = 1;
	// last page shown
	private int mPage = 1;
	private boolean mNoMore;

	public GenericRefreshAdapter(Context context, LoadCallback callback) {
		super(context);
		mCallback = callback;
	}

	/** The first page, already shown when it is set. */
	public void setFirstPage(int page) {
		mFirstPage = page;
		mPage = page;
	}

	protected <V extends AbsListView> void bindRefreshView(PullToRefreshAdapterViewBase<V> view, int numPerPage) {
		mView = view;
		mNumPerPage = numPerPage;
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<V>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
				load(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
				load(false);
			}
		});
	}

	private void load(final boolean refresh) {
		if (!refresh && mNoMore) {
			mView.onRefreshComplete();
			mCallback.onNotMore();
			return;
		}
		final int page = refresh ? mFirstPage : mPage + 1;
		new AsyncTask<Void, Void, Object[]>() {
			private Exception mError;

			@Override
			protected Object[] doInBackground(Void... params) {
				try {
					return mCallback.onLoad(page, mNumPerPage);
				} catch (Exception e) {
					mError = e;
					return null;
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object[] result) {
				mView.onRefreshComplete();
				if (mError != null) {
					mCallback.onLoadFailure();
					return;
				}
				List<DataHolder> holders = result == null ? null : (List<DataHolder>) result[0];
				int size = holders == null ? 0 : holders.size();
				if (refresh) {
					clearDataHolders();
				} else if (size == 0) {
					mNoMore = true;
					mCallback.onNotMore();
					return;
				}
				if (size > 0) {
					addDataHolders(holders);
				}
				// a short page is the last one
				mNoMore = size < mNumPerPage;
				mPage = page;
				mCallback.onLoadSuccessed(page);
				if (refresh) {
					mCallback.onHadRefreshed();
				}
			}
		}.execute();
	}
}
