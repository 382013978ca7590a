/*
 * Shows the user's favourite products as a paged list. doBackgroundLoad takes the uid from the
 * Action argument, stores it in the uid field and fetches page "1". That result is handed to
 * onCreateViewCompletely, which seeds the adapter. The adapter's LoadCallback fetches later pages
 * with the stored uid, so doBackgroundLoad must run first. Page sizes of 10 and 20 decide the
 * footer state. The empty-list view and the null-result error page both offer a button that closes
 * the activity and broadcasts a tab switch.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotec.BaseLoadFragment;
import com.garvotec.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.MallProductFavorite;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaMall.ui.GenericAutoRefreshAdapter2;
import com.lanravo.mallLib.MaMaMall.ui.LMListView;
import com.lanravo.mallLib.Mall.adapter.MallFavoriteAdapter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的收藏
 */
public class FavoriteFragment extends BaseLoadFragment {

	private MallFavoriteAdapter adapter;
	/**
	 * Written by doBackgroundLoad and read by onLoad for every later page, so it stays null until
	 * the background load has run.
	 */
	private String uid;

	@Override
	protected View onCreateViewCompletely(Serializable result,
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.lmall_favorite, null);

		final LMListView lv = (LMListView) view.findViewById(R.id.lv);

		adapter = new MallFavoriteAdapter(getActivity(),
				new GenericAutoRefreshAdapter2.LoadCallback() {
					@Override
					protected void onBeforeLoad(int loadType) {
					}

					@Override
					public Object[] onLoad(int page, int loadType)
							throws Exception {
						// The page number is passed as text by string concatenation, for example
						// page 2 becomes "2".
						ArrayList<MallProductFavorite> favourites = MallNetManager
								.loadFavorites(getActivity(), uid, page + "");
						// A null list from the network layer is passed on as null, not as an empty
						// array.
						if (favourites == null) {
							return null;
						}

						// Pairs the item count with the list itself, for example {7, list} for
						// seven favourites.
						return new Object[] { favourites.size(), favourites };
					}

					@Override
					protected void onSuccess(int loadType, int realSize) {
						if (loadType == 0) {// 正常加载
							// Under 10 items the footer is hidden entirely. From 10 to 19 it shows
							// the no-more state. At 20 or more it stays ready for loading. For
							// example, realSize 15 calls setNoMore(true) and
							// showFootViewWhenNoMore.
							if (realSize < 10) {
								// 隐藏“上拉加载更多”布局
								adapter.setNoMore(true);
								lv.hideFootViewWhenNoMore();
							} else if (realSize >= 10 && realSize < 20) {
								adapter.setNoMore(true);
								lv.showFootViewWhenNoMore();
							} else {
								adapter.setNoMore(false);
								lv.showFootView();
							}

						} else {// 自动加载更多
							// For a load-more page, anything short of the page size 20 given at
							// bindLazyLoading counts as the last page. Exactly 20 keeps further
							// loading enabled.
							if (realSize < 20) {
								adapter.setNoMore(true);
								lv.showFootViewWhenNoMore();
							} else {
								adapter.setNoMore(false);
								lv.showFootView();
							}
						}
					}

					@Override
					protected void onFailure(int loadType) {
						// Only failures with loadType 1 offer a retry footer. Failures of any
						// other type leave the list as it is.
						if (loadType == 1) {
							lv.showFootViewRetryLoad(adapter);
						}
					}
				});
		// This is the first page returned by doBackgroundLoad. The cast is unchecked.
		final ArrayList<MallProductFavorite> favourites = (ArrayList<MallProductFavorite>) result;
		if (favourites != null && !favourites.isEmpty()) {
			int count = favourites.size();
			// Uses the same thresholds as a normal load in onSuccess. A count of 20 or more
			// changes nothing here, so the adapter's noMore flag keeps its current value.
			if (count < 10) {
				adapter.setNoMore(true);
				lv.hideFootViewWhenNoMore();
			} else if (count >= 10 && count < 20) {
				adapter.setNoMore(true);
				lv.showFootViewWhenNoMore();
			}
			adapter.addDatas(favourites);
		}
		// The page size 20 here matches the thresholds used above.
		adapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.PULL_FROM_START);
		// Page 1 is the page that doBackgroundLoad already fetched and added above.
		adapter.setPage(1);
		lv.setAdapter(adapter);

		// 空数据
		final View llEmptyView = view.findViewById(R.id.llEmptyView);

		Button btnLook = (Button) llEmptyView.findViewById(R.id.btnLook);

		// Closes the host activity, then broadcasts GotoTabAction with tabType 0. The error page's
		// button in onResultIsNull does the same.
		btnLook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
				Intent i = new Intent("android.intent.action.GotoTabAction");
				i.putExtra("tabType", 0);
				getActivity().sendBroadcast(i);
			}

		});
		// Shown by the list when the adapter holds no items, for example when the result was an
		// empty list.
		lv.setEmptyView(llEmptyView);
		return view;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable argument)
			throws Exception {
		// The argument must be an Action carrying a String under "uid". Any other type throws
		// ClassCastException.
		Action action = (Action) argument;
		uid = (String) action.get("uid");
		return MallNetManager.loadFavorites(getActivity(), uid, "1");
	}

	@Override
	protected void onResultIsNull(LinearLayout parent) {
		// Adds a full-size error page to parent, with its image, its button and the "no
		// favourites" text all made visible.
		View empryView = LayoutInflater.from(getActivity()).inflate(
				R.layout.lmall_error_page, null);
		parent.addView(empryView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		empryView.setVisibility(View.VISIBLE);
		final ImageView iv = (ImageView) empryView
				.findViewById(R.id.error_page_iv);
		iv.setBackgroundResource(R.drawable.lmall_error_null_bg);
		final Button showBtn = (Button) empryView
				.findViewById(R.id.show_btn);
		showBtn.setVisibility(View.VISIBLE);
		showBtn.setText("赶紧去看看吧");
		final TextView showTV = (TextView) parent
				.findViewById(R.id.error_show_tv);
		showTV.setVisibility(View.VISIBLE);
		showTV.setText("那么多好宝贝居然没有收藏");
		// Same behaviour as btnLook: finish the activity, then broadcast the tab switch with
		// tabType 0.
		showBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
				Intent i = new Intent("android.intent.action.GotoTabAction");
				i.putExtra("tabType", 0);
				getActivity().sendBroadcast(i);
			}
		});
	}
}
