/*
 * An adapter that loads pages through a LoadCallback on AsyncWeakTask tasks and attaches to a
 * pull-to-refresh list: pull-to-refresh reloads page 1 and replaces the data (load type 0), and
 * reaching the last item appends the next page (load type 1). bindLazyLoading must run before any
 * load, since each task is handed mAdapterView and calls onRefreshComplete on it. mPage holds the
 * next page to request; mIsReqinit and mIsReqMore stop a second load of the same kind from
 * starting while one is running, and mIsNoMore or mIsLoadFailedMore stop automatic load-more.
 * Subclasses are told of each load's start, success and failure, with its load type.
 */
package com.lanravo.mallLib.MaMaMall.ui;

import android.content.Context;
import android.widget.AbsListView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.GenericAdapter;
import cn.lmbang.util.AsyncWeakTask;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public abstract class GenericAutoRefreshAdapter extends GenericAdapter
		implements PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener {

	protected PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView;
	/**
	 * Next page to request: starts at 1; a refresh of page 1 moves it to 2, and a non-empty
	 * load-more of page 2 moves it to 3.
	 */
	private int mPage = 1;
	private LoadCallback mCallback = null;
	boolean mIsReqMore = false;
	boolean mIsReqinit = false;
	/**
	 * Set only through setNoMore; while true, reaching the last item loads nothing, though
	 * reLoadMore still can.
	 */
	boolean mIsNoMore = false;

	// 记录加载更多失败,屏蔽自动刷新加载
	boolean mIsLoadFailedMore = false;

	/**
	 * Invoked from the task's doInBackgroundImpl with the page and load type; a thrown exception
	 * is routed to onException and so to onFailure.
	 */
	public abstract static class LoadCallback {
		public abstract List<DataHolder> onLoad(int currentPage, int loadType)
				throws Exception;
	}

	public GenericAutoRefreshAdapter(Context context,
			LoadCallback callback, int viewTypeCount) {
		super(context, viewTypeCount);
		mCallback = callback;
	}

	public GenericAutoRefreshAdapter(Context context,
			LoadCallback callback) {
		this(context, callback, 1);
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// The page is reset even if a refresh is already running, in which case no second request
		// is started.
		mPage = 1;
		reqInitData();
	}

	protected abstract void onBeforeLoad(int loadType);

	protected abstract void onSuccess(int loadType, int pageSize,
			List<DataHolder> dataHolders);

	protected abstract void onFailure(int loadType);

	@Override
	public void onLastItemVisible() {
		// After a failed load-more, scrolling to the end no longer retries; only a later
		// successful load-more, such as through reLoadMore, clears the block.
		if (!mIsNoMore && !mIsLoadFailedMore) {
			reqMoreData();
		}
	}

	/**
	 * 设置标示位，停止加载
	 */
	public void setNoMore(boolean flag) {
		mIsNoMore = flag;
	}

	/**
	 * 根据当前页码设置下一次加载的页码
	 */
	public void setPage(int page) {
		// Given the page just loaded: setPage(3) makes the next request ask for page 4.
		mPage = page + 1;
	}

	/**
	 * 获取当前页面值
	 */
	public int getPage() {
		return mPage;
	}

	/**
	 * 重新加载加载更多时记住页码
	 */
	public void setReLoadMorePage(int currentPage) {
		// Unlike setPage, stores the value as is, for example to ask again for a page whose load
		// failed.
		mPage = currentPage;
	}

	private void reqInitData() {
		if (!mIsReqinit) {
			mIsReqinit = true;
			// The adapter and list view are passed as objs[0] and objs[1], and the callbacks read
			// them from there rather than from the enclosing instance.
			new AsyncWeakTask<Object, Object, List<DataHolder>>(this,
					mAdapterView) {

				@Override
				protected void onPreExecute(Object[] objs) {
					super.onPreExecute(objs);
					onBeforeLoad(0);
				}

				@Override
				protected List<DataHolder> doInBackgroundImpl(Object... params)
						throws Exception {
					int page = (Integer) params[0];
					return mCallback.onLoad(page, 0);
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void onPostExecute(Object[] objs,
						List<DataHolder> dataHolders) {
					super.onPostExecute(objs, dataHolders);
					PullToRefreshAdapterViewBase<? extends AbsListView> adapterView = (PullToRefreshAdapterViewBase<AbsListView>) (objs[1]);
					adapterView.onRefreshComplete();

					GenericAutoRefreshAdapter adapter = (GenericAutoRefreshAdapter) objs[0];
					adapter.mIsReqinit = false;
					// The page advances even when the result is empty: an empty page 1 still
					// leaves mPage at 2.
					adapter.mPage++;

					if (null == dataHolders || dataHolders.isEmpty()) {
						// An empty or null result keeps the current items and reports size 0 with
						// a null list.
						adapter.onSuccess(0, 0, null);
					} else {
						// onSuccess runs before the items are replaced, so during the callback the
						// adapter still holds the old data.
						adapter.onSuccess(0, dataHolders.size(), dataHolders);
						adapter.clearDataHolders();
						adapter.addDataHolders(dataHolders);
					}
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void onException(Object[] objs, Exception e) {
					PullToRefreshAdapterViewBase<? extends AbsListView> adapterView = (PullToRefreshAdapterViewBase<AbsListView>) (objs[1]);
					adapterView.onRefreshComplete();

					GenericAutoRefreshAdapter adapter = (GenericAutoRefreshAdapter) objs[0];
					adapter.onFailure(0);
					// Clearing the flag on failure or cancellation lets the next pull start a new
					// request.
					adapter.mIsReqinit = false;
				}

				@Override
				protected void onCancelled(Object[] objs) {
					GenericAutoRefreshAdapter adapter = (GenericAutoRefreshAdapter) objs[0];
					adapter.mIsReqinit = false;
				}
			}.execute(mPage);
		}
	}

	private void reqMoreData() {
		if (!mIsReqMore) {
			mIsReqMore = true;
			new AsyncWeakTask<Object, Object, List<DataHolder>>(this,
					mAdapterView) {

				@Override
				protected void onPreExecute(Object[] objs) {
					super.onPreExecute(objs);
					onBeforeLoad(1);
				}

				@Override
				protected List<DataHolder> doInBackgroundImpl(Object... params)
						throws Exception {
					int page = (Integer) params[0];
					return mCallback.onLoad(page, 1);
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void onPostExecute(Object[] objs,
						List<DataHolder> dataHolders) {
					super.onPostExecute(objs, dataHolders);
					GenericAutoRefreshAdapter adapter = (GenericAutoRefreshAdapter) objs[0];
					adapter.mIsReqMore = false;
					// Any successful load-more, even an empty one, re-enables automatic loading at
					// the end of the list.
					adapter.mIsLoadFailedMore = false;

					PullToRefreshAdapterViewBase<? extends AbsListView> adapterView = (PullToRefreshAdapterViewBase<AbsListView>) (objs[1]);
					adapterView.onRefreshComplete();

					if (null == dataHolders || dataHolders.isEmpty()) {
						adapter.onSuccess(1, 0, null);
					} else {
						adapter.onSuccess(1, dataHolders.size(), dataHolders);
						adapter.addDataHolders(dataHolders);
						// The page advances only for a non-empty result, so an empty response asks
						// for the same page next time.
						adapter.mPage++;
					}

				}

				@SuppressWarnings("unchecked")
				@Override
				protected void onException(Object[] objs, Exception e) {
					GenericAutoRefreshAdapter adapter = (GenericAutoRefreshAdapter) objs[0];
					adapter.mIsReqMore = false;
					// Blocks onLastItemVisible from retrying until a load-more succeeds.
					adapter.mIsLoadFailedMore = true;

					PullToRefreshAdapterViewBase<? extends AbsListView> adapterView = (PullToRefreshAdapterViewBase<AbsListView>) (objs[1]);
					adapterView.onRefreshComplete();

					adapter.onFailure(1);
				}

				@Override
				protected void onCancelled(Object[] objs) {
					GenericAutoRefreshAdapter adapter = (GenericAutoRefreshAdapter) objs[0];
					// Cancellation frees the request slot but does not block automatic loading.
					adapter.mIsReqMore = false;
				}
			}.execute(mPage);
		}
	}

	/**
	 * Bypasses the mIsNoMore and mIsLoadFailedMore checks that onLastItemVisible applies, so a
	 * failed page can be retried by hand.
	 */
	public void reLoadMore() {
		reqMoreData();
	}

	public void bindLazyLoading(
			PullToRefreshAdapterViewBase<? extends AbsListView> adapterView, int totalCount,
			PullToRefreshBase.Mode mode) {
		mAdapterView = adapterView;
		mAdapterView.setOnRefreshListener(this);
		// A null mode keeps whatever mode the list view already has.
		if (null != mode) {
			mAdapterView.setMode(mode);
		}

		mAdapterView.setOnLastItemVisibleListener(this);
	}

}
