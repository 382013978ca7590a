/*
 * Shows a paged grid of products, optionally narrowed to one star recommendation taken from the
 * cache or from a broadcast. getData sends a request for the current page on executorService, and
 * the results come back through onSuccess or onFault, which append to the shared arraylist behind
 * the adapter. The scroll listener moves page forward, the update broadcast resets it to 1, and
 * isLoading and isLastPage decide whether a scroll may load more. Tapping an item opens the goods
 * detail screen with that product's id.
 */
package com.garvotec;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garvotec.adapter.ExclusiveAdapter;
import com.garvotec.bean.ProductBean;
import com.garvotec.bean.StarRecommend;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.utils.Cache;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.view.ClickScreenToReload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 明星专享 */
public class ExclusiveFragement extends BaseFragment implements
		LmbRequestCallBack {
	/**
	 * Task id handed to LmbRequestRunabel and matched in the switch in onSuccess.
	 */
	static final int GET_DATA = 10;
	/**
	 * Action the receiver filters on, so senders must use this exact string.
	 */
	public static final String update = "UPDATEACTION";// 刷新明星展享
	private PullToRefreshGridView pullToRefreshGridView;
	/**
	 * Set when a page returns fewer than page_size items, which stops scroll loading until the
	 * broadcast receiver clears it.
	 */
	private boolean isLastPage = false;
	private ExclusiveAdapter exclusiveadapter;
	/**
	 * Page number starting at 1, sent as "page"; isStale compares each response against its
	 * current value.
	 */
	private int page = 1;
	private int page_size = 20;
	/**
	 * Set in onAttach; onCreateView, every request and the receiver calls all depend on it having
	 * been set first.
	 */
	private Activity activity;
	/**
	 * True while a request started from the empty-state reload is pending; it stops onStart from
	 * showing the loading dialog.
	 */
	private boolean isreload = false;
	/**
	 * Set in getData and cleared by onFault or by a non-stale success; a stale response leaves it
	 * set until the current request answers.
	 */
	private boolean isLoading = false;
	private GridView mGridView;
	/**
	 * Shared list: the adapter reads it, onSuccess appends to it, the receiver clears it, and item
	 * clicks index into it by grid position.
	 */
	private ArrayList<ProductBean> arraylist = new ArrayList<ProductBean>();
	/**
	 * When non-null, its id is sent as star_id, so only that star's products are requested.
	 */
	StarRecommend starRecommend;
	UpdateDataBroadCast updateDataBroadCast;
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.exclusivelist, null);
		pullToRefreshGridView = (PullToRefreshGridView) view
				.findViewById(R.id.pull_refresh_grid);
		// A cached star recommendation, if present, narrows the first request to that star.
		if (Cache.getCache("starrecommend") != null) {
			starRecommend = (StarRecommend) Cache.getCache("starrecommend");
		}
		mGridView = pullToRefreshGridView.getRefreshableView();
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires on any scroll state change while the last cell is visible, more pages
				// remain and no request is in flight. The page number is bumped before the
				// request, so the next response is appended.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& !isLastPage && !isLoading) {
					page++;
					getData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Grid positions map directly onto arraylist because the adapter is built on
					// the same list.
					ProductBean productBean = arraylist.get(position);
					Intent intent = new Intent(activity,GoodsDetailActivity.class);
					intent.putExtra("goodsId", productBean.product_id);
					activity.startActivity(intent);
			}
		});
		clickScreenToReload = (ClickScreenToReload) view
				.findViewById(R.id.clickScreenToReload1);
		exclusiveadapter = new ExclusiveAdapter(arraylist, activity);
		mGridView.setAdapter(exclusiveadapter);
		// The first load runs before the receiver is registered and uses whatever star came from
		// the cache.
		getData();
		if (updateDataBroadCast != null) {
			activity.unregisterReceiver(updateDataBroadCast);
		}
		updateDataBroadCast = new UpdateDataBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(update);
		// Registered here, replacing any receiver from an earlier view, and unregistered in
		// onDestroy; the two must stay paired.
		activity.registerReceiver(updateDataBroadCast, intentFilter);
		return view;
	}

	/**
	 * If "isshowall" is "1", the star filter is dropped. Otherwise the "data" extra becomes the
	 * filter, and a null value also drops it. An extra of any other type, or one that cannot be
	 * read, makes the broadcast do nothing. Each accepted broadcast empties the grid and reloads
	 * from the first page.
	 */
	class UpdateDataBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (update.equals(intent.getAction())) {
				String isshowall = intent.getStringExtra("isshowall");
				if ("1".equals(isshowall)) {// 点击了显示全部
					starRecommend = null;
				} else {
					Object data;
					try {
						data = intent.getSerializableExtra("data");
					} catch (RuntimeException e) {
						return;
					}
					if (data != null && !(data instanceof StarRecommend)) {
						return;
					}
					starRecommend = (StarRecommend) data;
				}
				// The grid is emptied at once. Responses still in flight for another page or star
				// are then rejected by isStale.
				arraylist.clear();
				exclusiveadapter.notifyDataSetChanged();
				// 重新从第一页加载
				page = 1;
				isLastPage = false;
				getData();
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView.
		activity.unregisterReceiver(updateDataBroadCast);
	}

	/**
	 * Compares the page and star_id a request was sent with against the current state. For
	 * example, a request sent with page "3" after a broadcast has reset page to 1 is stale. A sent
	 * star_id "7" while starRecommend is null is also stale. Params with no "page" entry are never
	 * treated as stale.
	 */
	private boolean isStale(Map<String, String> params) {
		String sentPage = params == null ? null : params.get("page");
		if (sentPage == null) {
			return false;
		}
		String starId = starRecommend != null ? starRecommend.id : null;
		String sentStar = params.get("star_id");
		return !String.valueOf(page).equals(sentPage)
				|| (starId == null ? sentStar != null : !starId.equals(sentStar));
	}

	/**
	 * isLoading is set before the request is queued, so scrolling cannot start a second load for
	 * the same page.
	 */
	private void getData() {
		isLoading = true;
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		String url = Define.host + "/Product/getProductList";
		map.put("page", page + "");
		map.put("page_size", page_size + "");
		Tools.putToken(map,activity );
		if (starRecommend != null) {
			map.put("star_id", starRecommend.id);
		}
		// Runs on the executorService from BaseFragment; this fragment receives the onStart,
		// onSuccess and onFault callbacks.
		executorService.execute(new LmbRequestRunabel(activity, GET_DATA, url,map,this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onStart(int taskId) {
		if (!isreload) {
			showLoadingDialog(activity);
		}
	}

	@Override
	public void onSuccess(int taskId, String url, Map<String, String> params,String result) {
		// The dialog and isreload are reset even when the response is then dropped as stale.
		dismissLoading(activity);
		isreload = false;
		try {
			switch (taskId) {
			case GET_DATA:
				// Responses for a page or star that is no longer current are dropped.
				if (isStale(params)) {
					break;
				}
				isLoading = false;
				clickScreenToReload.setVisibility(View.GONE);
				pullToRefreshGridView.setVisibility(View.VISIBLE);
				// Any exception while parsing is caught below; items added before the failure
				// remain in the list.
				JSONObject jsonObject1 = new JSONObject(result);
				JSONArray jsonArray1 = jsonObject1.optJSONArray("data");
				// A reply without a data array is read as an empty page.
				if (jsonArray1 == null) jsonArray1 = new JSONArray();
				for (int i = 0; i < jsonArray1.length(); i++) {
					ProductBean productBean = new ProductBean();
					JSONObject jsonObject2 = jsonArray1.optJSONObject(i);
					// optString gives an empty string for missing keys, so absent fields never
					// leave nulls in the bean.
					productBean.product_id = jsonObject2.optString("product_id");
					productBean.product_name = jsonObject2.optString("product_name");
					productBean.pic = jsonObject2.optString("pic");
					productBean.sale_status = jsonObject2.optString("sale_status");
					productBean.order_channel = jsonObject2.optString("order_channel");
					productBean.relate_star_id = jsonObject2.optString("relate_star_id");
					productBean.relate_star_name = jsonObject2.optString("relate_star_name");
					productBean.member_limit = jsonObject2.optString("member_limit");
					productBean.low_price = jsonObject2.optString("low_price");
					productBean.high_price = jsonObject2.optString("high_price");
					productBean.user_range = jsonObject2.optString("user_range");
					productBean.status = jsonObject2.optString("status");
					productBean.introduce = jsonObject2.optString("introduce");
					productBean.keywords = jsonObject2.optString("keywords");
					arraylist.add(productBean);
				}
				// A short page ends paging. For example, 13 items with page_size 20 sets
				// isLastPage and puts page back to 1.
				if (jsonArray1.length() < page_size) {
					isLastPage = true;
					page = 1;
				}
				exclusiveadapter.notifyDataSetChanged();
				// An empty list after a load shows the empty state; its reload sets isreload so
				// the retry shows no dialog.
				if (arraylist.isEmpty()) {
					clickScreenToReload.setVisibility(View.VISIBLE);
					clickScreenToReload.setloadEmpty();
					clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
						@Override
						public void OnReloadClick(View view) {
							isreload = true;
							getData();
						}
					});
					pullToRefreshGridView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFault(int taskId, String url, String message) {
		dismissLoading(activity);
		isreload = false;
		isLoading = false;
		// Undoes the increment made by the scroll listener, so the next scroll asks for the same
		// page again. For example, a failed page 3 returns page to 2, and the next scroll requests
		// 3. Page 1 is never decremented.
		if (page > 1 && !isLastPage) {
			page--;
		}
	}
}
