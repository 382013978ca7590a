/*
 * Shows a paged, pull-to-refresh list of activities fetched from the server with type "4". Each
 * fetch is queued on executorService through LmbRequestRunabel, and results come back through the
 * onStart, onSuccess and onFault callbacks. The fields page, isRefreshing and isLastPage are
 * shared by the scroll listener, the refresh listener and those callbacks: they decide which page
 * to request, block overlapping loads and stop paging. Items are appended to arraylist, which the
 * adapter reads directly. Tapping a row opens OtherDetailActivity with that row's StarActive.
 */
package com.garvotec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.garvotec.adapter.StarActiveAdapter;
import com.garvotec.bean.PerformDetail;
import com.garvotec.bean.StarActive;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtherActiveFragement extends BaseFragment implements LmbRequestCallBack {
	View view;
	PullToRefreshListView pulltorefreshlistview;
	StarActiveAdapter starActiveAdapter;
	Activity activity;
	PerformDetail performDetail;
	boolean isRefreshing = false;
	boolean isLastPage = false;
	private int page = 1;
	private final int pageSize = 20;
	private final int GET_INFO = 11;
	/**
	 * Owned by this fragment and shared with the adapter, so appending here and calling
	 * notifyDataSetChanged is enough to show new rows.
	 */
	private ArrayList<StarActive> arraylist = new ArrayList<StarActive>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.allactive, null);
		pulltorefreshlistview = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView1);
		// The activity field used here is set in onAttach, which Android calls before
		// onCreateView.
		starActiveAdapter = new StarActiveAdapter(activity, arraylist);
		pulltorefreshlistview.setAdapter(starActiveAdapter);
		pulltorefreshlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the pull-to-refresh header
				if (position != 0 && arraylist.size() != 0) {
					// Subtracting one maps the list position past the header row to an index, e.g.
					// position 3 opens arraylist.get(2).
					StarActive starActive = arraylist.get(position - 1);
					Intent intent = new Intent(activity, OtherDetailActivity.class);
					intent.putExtra("starActive", starActive);
					activity.startActivity(intent);
				}
			}
		});
		pulltorefreshlistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page once the end of the list is reached, but not during a pull refresh
				if (view.getLastVisiblePosition() == view.getCount() - 1 && (!isRefreshing) && !isLastPage
						&& pulltorefreshlistview.getRefreshState() != PullToRefreshListView.REFRESHING) {
					pulltorefreshlistview.showFootView();
					// The page is advanced before the request so getDtail sends the next page,
					// e.g. 1 becomes 2; onFault steps it back if the load fails.
					page++;
					// Stays true until onSuccess or onFault clears it, so further scroll events
					// cannot queue a second load of the same page.
					isRefreshing = true;
					getDtail();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		pulltorefreshlistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull refresh starts over: the list is emptied and the page and last-page flag
				// are reset before page 1 is requested.
				arraylist.clear();
				starActiveAdapter.notifyDataSetChanged();
				page = 1;
				isLastPage = false;
				// onStart checks for the REFRESHING state to skip the loading dialog during a pull refresh.
				pulltorefreshlistview.setRefreshState(PullToRefreshListView.REFRESHING);
				getDtail();
			}
		});
		getDtail();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * Sends the token, type, the current page and a page size of "20", which matches pageSize.
	 * GET_INFO is passed back as the type argument of the callbacks.
	 */
	private void getDtail() {
		LinkedHashMap<String, String> http = new LinkedHashMap<String, String>();
		Tools.putToken(http, activity);
		http.put("type", "4");
		http.put("page", page + "");
		http.put("pageSize", "20");
		executorService.execute(new LmbRequestRunabel(activity, GET_INFO, Define.host + "/activity/getActivitiesList", http, this));
	}

	@Override
	public void onStart(int type) {
		// The dialog is shown only for the first page outside a pull refresh; later pages rely on
		// the footer view shown by the scroll listener.
		if (page == 1 && pulltorefreshlistview.getRefreshState() != PullToRefreshListView.REFRESHING)
			showLoadingDialog(activity);
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params, String result) {
		dismissLoading(activity);
		isRefreshing = false;
		try {
			switch (type) {
			case GET_INFO:

				// Drops stale responses: if a refresh reset page to 1 while page 3 was loading,
				// the page-3 reply no longer matches and is ignored.
				if (params != null && !String.valueOf(page).equals(params.get("page"))) {
					break;
				}
				if (pulltorefreshlistview != null) {
					pulltorefreshlistview.onRefreshComplete();
				}
				JSONObject dataJsonObject = new JSONObject(result);
				JSONArray jsonArray = dataJsonObject.optJSONArray("data");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.optJSONObject(i);
						StarActive starActive = new StarActive();
						starActive.star_activity_id = jsonObject.optString("star_activity_id");
						starActive.title = jsonObject.optString("title");
						starActive.pic = jsonObject.optString("pic");
						starActive.type = jsonObject.optString("type");
						starActive.activity_start = jsonObject.optString("activity_start");
						starActive.activity_num = jsonObject.optString("activity_num");
						starActive.activity_end = jsonObject.optString("activity_end");
						starActive.publish_time = jsonObject.optString("publish_time");
						starActive.star_club_id = jsonObject.optString("star_club_id");
						starActive.price = jsonObject.optString("price");
						starActive.low_money = jsonObject.optString("low_money");
						starActive.use_range = jsonObject.optString("use_range");
						starActive.city_id = jsonObject.optString("city_id");
						starActive.city_name = jsonObject.optString("city_name");
						starActive.stock = jsonObject.optString("stock");
						starActive.join_num = jsonObject.optString("join_num");
						starActive.already_money = jsonObject.optString("already_money");
						starActive.club_name = jsonObject.optString("club_name");
						starActive.club_pic = jsonObject.optString("club_pic");
						starActive.activity_status = jsonObject.optString("activity_status");
						starActive.end_day = jsonObject.optString("end_day");
						arraylist.add(starActive);
					}
					// A short page ends paging, e.g. 12 items with pageSize 20 sets isLastPage. A
					// final page of exactly 20 costs one more request, which returns fewer items.
					if (jsonArray.length() < pageSize) {
						isLastPage = true;
					}
					if (arraylist != null)
						starActiveAdapter.notifyDataSetChanged();

				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// A malformed reply is only logged; rows already added stay in the list.
			e.printStackTrace();
		}
	}

	@Override
	public void onFault(int type, String url, String result) {
		dismissLoading(activity);
		isRefreshing = false;
		// Undoes the increment made by the scroll listener, so the next scroll retries the same
		// page; it never goes below 1.
		if (page > 1)
			page--;
		if (pulltorefreshlistview != null) {
			pulltorefreshlistview.onRefreshFailure();
		}
	}
}
