/*
 * Backs a pull-to-refresh list with an in-memory item list and fills it page by page through a
 * LoadCallback. A pull-to-refresh calls onRefresh, which resets to page 1 and starts an initial
 * load (type 0). Reaching the last row calls onLastItemVisible, which starts a load-more (type 1)
 * unless paging is marked finished or the last load-more failed. Each load runs in an
 * AsyncWeakTask that calls onBeforeLoad, then onLoad with the current page, then onSuccess or
 * onFailure; it ends the view's refresh animation and replaces or appends the items.
 * bindLazyLoading must run before any load, because the tasks are handed mAdapterView.
 */
package com.lanravo.mallLib.MaMaMall.ui;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import cn.lmbang.util.AsyncWeakTask;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 懒加载没有headview
 * 
 */
public abstract class GenericAutoRefreshAdapter2 extends BaseAdapter implements
	PullToRefreshBase.OnLastItemVisibleListener,
	PullToRefreshBase.OnRefreshListener 
{
	private Context mContext;
	/**
	 * Next page to request. It starts at 1 and is reset to 1 by onRefresh; after a successful
	 * refresh, page 2 is next.
	 */
	private int mPage = 1;
	protected PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView;

	private LoadCallback mCallback = null;
	/**
	 * These two flags are true while a load of that kind is in flight, so repeated triggers start
	 * no second task of the same kind. They are cleared on result, exception or cancel.
	 */
	private boolean mIsReqMore = false;
	private boolean mIsReqinit = false;
	/**
	 * mIsNoMore is set only through setNoMore. mIsLoadFailedMore is set when a load-more throws
	 * and cleared when a later one returns. Either flag stops onLastItemVisible from loading.
	 */
	private boolean mIsNoMore = false;
	private boolean mIsLoadFailedMore =false;

	/**
	 * loadType is 0 for the initial load and 1 for load-more. onLoad may return null, an empty
	 * array, or an array whose element 0 is an Integer size passed to onSuccess and whose element
	 * 1 is the List of items. Any exception it throws ends in onFailure.
	 */
	public static abstract class LoadCallback {
		protected abstract void onBeforeLoad(int loadType);

		public abstract Object[] onLoad(int pageIndex, int loadType)
				throws Exception;

		protected abstract void onSuccess(int loadType, int reslutRealSize);
		
		protected abstract void onFailure(int loadType); // 加载失败
	}

	public Context getContext() {
		return mContext;
	}

	public GenericAutoRefreshAdapter2(Context context, LoadCallback callback) {
		mCallback = callback;
		mContext = context;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		mPage = 1;
		reqInitData();
	}
	@Override
	public void onLastItemVisible() {
		if (mIsNoMore || mIsLoadFailedMore ) {
			return;
		}
		reqMoreData();
	}

	public void setNoMore(boolean flag) {
		mIsNoMore = flag;
	}
	/**
	 * Takes the last page already loaded and stores the next one, so setPage(3) makes the next
	 * request ask for page 4. setReLoadMorePage stores the page exactly as given.
	 */
	public void setPage(int page){
		mPage = page+1;
	}
	public int getPage(){
		return mPage;
	}
	
	public void setReLoadMorePage(int page){
		mPage = page;
	}
	private List<Object>datas = new ArrayList<Object>();
	public List<Object> getDatas(){
		return datas;
	}
	
	public void addData(Object obj){
		datas.add(obj);
		notifyDataSetChanged();
	}
	public void addDatas(List<?> objs){
		datas.addAll(objs);
		notifyDataSetChanged();
	}
	public void addData(int pos,Object obj){
		datas.add(pos, obj);
		notifyDataSetChanged();
	}
	public void addDatas(int pos,List<?> objs){
		datas.addAll(pos,objs);
		notifyDataSetChanged();
	}
	public void clearDatas(){
		datas.clear();
		notifyDataSetChanged();
	}
	public void removeData(int pos){
		datas.remove(pos);
		notifyDataSetChanged();
	}
	public void removeData(Object obj){
		datas.remove(obj);
		notifyDataSetChanged();
	}

	/**
	 * Starts the initial load for mPage unless one is already running. A non-empty result replaces
	 * the whole item list.
	 */
	private void reqInitData() {
		if (!mIsReqinit) {
			mIsReqinit = true;
			// The adapter, view and callback passed here are cast back as objs[0], objs[1] and
			// objs[2] in every callback below, so this order must be kept.
			new AsyncWeakTask<Object, Object, Object[]>(this,
					mAdapterView, mCallback) {

				@Override
				protected void onPreExecute(Object[] objs) {
					super.onPreExecute(objs);
					((LoadCallback) objs[2]).onBeforeLoad(0); // 0 为初始化加载
				}

				@Override
				protected Object[] doInBackgroundImpl(Object... params)
						throws Exception {

					int curPage = (Integer) params[0];

					return mCallback.onLoad(curPage, 0); // 0 为初始化加载
				}

				@Override
				protected void onPostExecute(Object[] objs, Object[] result) {
					super.onPostExecute(objs, result);
					PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) objs[1];
					mAdapterView.onRefreshComplete();
					
					GenericAutoRefreshAdapter2 adapter = (GenericAutoRefreshAdapter2) objs[0];
					LoadCallback callback = (LoadCallback) objs[2];
					
					adapter.mIsReqinit = false;
				
					// The page advances even when the result is empty. After a refresh that
					// returns nothing, the next load-more still asks for page 2.
					adapter.mPage = adapter.mPage + 1;
					
					if (result != null && result.length > 0) {

						int reslutRealSize = (Integer) result[0];

						callback.onSuccess(0, reslutRealSize);

						// Clearing happens only for a non-empty result array, so a null or empty
						// array leaves the old rows shown.
						adapter.clearDatas();
						adapter.addDatas((List<?>) result[1]);
						
					} else {
						callback.onSuccess(0, 0);
					}
				}
				
				@Override
				protected void onException(Object[] objs, Exception e) {
					PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) objs[1];
					mAdapterView.onRefreshComplete();
					
					GenericAutoRefreshAdapter2 adapter = (GenericAutoRefreshAdapter2) objs[0];
					LoadCallback callback = (LoadCallback) objs[2];
					
					callback.onFailure(0);
					// A failed refresh leaves mPage and the items unchanged and does not set
					// mIsLoadFailedMore.
					adapter.mIsReqinit = false;
				}

				@Override
				protected void onCancelled(Object[] objs) {

					GenericAutoRefreshAdapter2 adapter = (GenericAutoRefreshAdapter2) objs[0];
					adapter.mIsReqinit = false;

				}
			}.execute(mPage);
		}
	}

	/**
	 * Appends the next page unless a load-more is already running. Unlike the initial load, mPage
	 * advances only for a non-empty result array, so an empty answer makes the next call request
	 * the same page again.
	 */
	private void reqMoreData() {
		if (!mIsReqMore) {
			mIsReqMore = true;
			new AsyncWeakTask<Object, Object, Object[]>(this,
					mAdapterView, mCallback) {

				@Override
				protected void onPreExecute(Object[] objs) {
					super.onPreExecute(objs);
					((LoadCallback) objs[2]).onBeforeLoad(1); // 1 为加载更多
				}
				@Override
				protected Object[] doInBackgroundImpl(Object... params)
						throws Exception {

					int curPage = (Integer) params[0];

					return mCallback.onLoad(curPage, 1); // 1 为加载更多
				}

				@Override
				protected void onPostExecute(Object[] objs, Object[] result) {
					super.onPostExecute(objs, result);
					GenericAutoRefreshAdapter2 adapter = (GenericAutoRefreshAdapter2) objs[0];
					LoadCallback callback = (LoadCallback) objs[2];

					adapter.mIsReqMore = false;
					// Any returned result, even an empty one, clears the failure flag, so reaching
					// the end of the list loads again.
					adapter.mIsLoadFailedMore = false;
					
					PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) objs[1];
					mAdapterView.onRefreshComplete();
					
					if (result != null && result.length > 0) {

						int reslutRealSize = (Integer) result[0];
						callback.onSuccess(1, reslutRealSize);
						adapter.addDatas((List<?>) result[1]);
						
						adapter.mPage = adapter.mPage + 1;
					} else {
						callback.onSuccess(1, 0);
					}

				}
				@Override
				protected void onException(Object[] objs,
						Exception e) {
					
					GenericAutoRefreshAdapter2 adapter = (GenericAutoRefreshAdapter2) objs[0];
					LoadCallback callback = (LoadCallback) objs[2];
					
					adapter.mIsReqMore = false;
					// Blocks automatic load-more until a later load-more returns. mPage is not
					// advanced, so a retry asks for the same page.
					adapter.mIsLoadFailedMore = true;
					
					PullToRefreshAdapterViewBase<? extends AbsListView> mAdapterView = (PullToRefreshAdapterViewBase<? extends AbsListView>) objs[1];
					mAdapterView.onRefreshComplete();
					
					callback.onFailure(1);
					
				};
				@Override
				protected void onCancelled(Object[] objs) {

					GenericAutoRefreshAdapter2 adapter = (GenericAutoRefreshAdapter2) objs[0];
					adapter.mIsReqMore = false;
				}

			}.execute(mPage);
		}
	}

	/**
	 * Skips the mIsNoMore and failure checks in onLastItemVisible, which makes it the retry path
	 * after a failure. It still does nothing while another load-more is running.
	 */
	public void reLoadMore(){
		reqMoreData();
	}
	
	/**
	 * Registers this adapter as the view's refresh and last-item listener and applies mode only
	 * when it is non-null. It does not install itself as the view's adapter.
	 */
	public void bindLazyLoading(
			PullToRefreshAdapterViewBase<? extends AbsListView> adapterView,
			int totalCount, PullToRefreshBase.Mode mode) {
		mAdapterView = adapterView;
		mAdapterView.setOnRefreshListener(this);
		if (mode !=null) {
			mAdapterView.setMode(mode);
		} 
		mAdapterView.setOnLastItemVisibleListener(this);
	}
	
	
	/**
	 * The cast means this works only when bindLazyLoading received a PullToRefreshListView.
	 */
	public PullToRefreshListView getAbsListView() {
		return ((PullToRefreshListView) mAdapterView);
	}

	/**
	 * getCount, getItem and getItemId are final and read the shared item list, so subclasses only
	 * build row views. An item's id is its position.
	 */
	@Override
	public final int getCount() {
		return (datas == null || datas.isEmpty()) ? 0 : datas.size();
	}

	@Override
	public final Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

}
