/*
 * Shows a paged list of activities of type "2" fetched from the server, twenty per page, and opens
 * a detail screen when a row is tapped. The fragment keeps the page number, a last-page flag and
 * an in-flight flag. Scrolling to the bottom, pulling to refresh and the first view creation all
 * call getDtail, which posts a request on the executor. The callbacks append parsed items to the
 * list shared with the adapter, or step the page back on failure so the next scroll asks for the
 * same page again.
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

public class HelpActiveFragement extends BaseFragment implements
		LmbRequestCallBack {

	PullToRefreshListView pulltorefreshlistview;

	StarActiveAdapter starActiveAdapter;

	/**
	 * True from a scroll-triggered load until onSuccess or onFault runs, so scrolling starts at
	 * most one further page request at a time.
	 */
	boolean isRefreshing = false;

	Activity activity;

	/**
	 * Set when a response holds fewer than pageSize items; only a pull refresh clears it again.
	 */
	boolean isLastPage = false;

	/**
	 * One-based page number sent to the server; raised before each scroll load and lowered again
	 * by onFault.
	 */
	private int page = 1;

	private final int pageSize = 20;

	private final int GET_INFO = 11;

	/**
	 * Backing list handed to the adapter; onSuccess appends to it and onRefresh empties it, each
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<StarActive> arraylist = new ArrayList<StarActive>();
	
	PerformDetail performDetail;

	View view ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.allactive, null);

		pulltorefreshlistview = (PullToRefreshListView) view
				.findViewById(R.id.pullToRefreshListView1);

		// activity is set in onAttach, which the framework calls before onCreateView.
		starActiveAdapter = new StarActiveAdapter(activity, arraylist);

		pulltorefreshlistview.setAdapter(starActiveAdapter);

		pulltorefreshlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 0 has no item and position n maps to index n - 1, so tapping position 3
				// opens arraylist.get(2).
				if (position != 0 && arraylist.size() != 0) {

					StarActive starActive = arraylist.get(position - 1);

					Intent intent = new Intent(activity,
							HelpActiveDetailActivity.class);
					// The whole StarActive goes in the intent under "starActive", the key the help
					// screens read back.
					intent.putExtra("starActive", starActive);
					activity.startActivity(intent);
				}
			}
		});

		pulltorefreshlistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Reacts only when the scroll state changes while the last row is visible, that
				// is, once the user has reached the bottom.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {

					if (!isRefreshing && !isLastPage) {

						pulltorefreshlistview.showFootView();

						// The page advances before the request is sent; onFault undoes this if the
						// request fails.
						page++;

						isRefreshing = true;

						getDtail();
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		pulltorefreshlistview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// Emptying the list first makes the page-1 response replace the shown items
				// instead of being appended after them.
				arraylist.clear();

				starActiveAdapter.notifyDataSetChanged();

				page = 1;

				isLastPage = false;

				// onStart checks for this REFRESHING state to skip the loading dialog during a pull
				// refresh.
				pulltorefreshlistview.setRefreshState(PullToRefreshListView.REFRESHING);

				getDtail();
			}
		});

		// Initial load of page 1 when the view is first built.
		getDtail();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	
	private void getDtail() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		// The LinkedHashMap keeps insertion order, so the token goes first, followed by type, page
		// and pageSize.
		Tools.putToken(params, activity);

		params.put("type", "2");

		params.put("page", page + "");

		params.put("pageSize", pageSize + "");

		// GET_INFO tags the request so onSuccess can recognise its response.
		executorService.execute(new LmbRequestRunabel(activity, GET_INFO, Define.host
				+ "/activity/getActivitiesList", params, this));

	}

	@Override
	public void onStart(int type) {
		// Only a page-1 load outside a pull refresh shows the dialog; later pages rely on the foot
		// view shown by the scroll listener.
		if (page == 1 && pulltorefreshlistview.getRefreshState() != PullToRefreshListView.REFRESHING) {
			showLoadingDialog(activity);
		}

	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		dismissLoading(activity);
		// Cleared before parsing, so a response that fails to parse still lets the next scroll
		// start a new load.
		isRefreshing = false;
		try {
			if (type == GET_INFO) {

				if (pulltorefreshlistview != null) {
					pulltorefreshlistview.onRefreshComplete();
				}
				
				// Expects an object with a "data" array; text that is not JSON throws and is
				// caught below, and a missing array leaves the list untouched.
				JSONArray jsonArray = new JSONObject(result).optJSONArray("data");

				if (jsonArray != null) {

					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject jsonObject2 = jsonArray.optJSONObject(i);

						StarActive starActive = new StarActive();

						// optString yields an empty string for a missing key, so absent fields
						// become "" instead of null.
						starActive.star_activity_id = jsonObject2
								.optString("star_activity_id");
						starActive.title = jsonObject2.optString("title");
						starActive.pic = jsonObject2.optString("pic");
						starActive.type = jsonObject2.optString("type");
						starActive.activity_start = jsonObject2
								.optString("activity_start");
						starActive.activity_num = jsonObject2
								.optString("activity_num");
						starActive.activity_num = jsonObject2
								.optString("activity_num");
						starActive.activity_end = jsonObject2
								.optString("activity_end");
						starActive.publish_time = jsonObject2
								.optString("publish_time");
						starActive.star_club_id = jsonObject2
								.optString("star_club_id");
						starActive.price = jsonObject2.optString("price");
						starActive.low_money = jsonObject2
								.optString("low_money");
						starActive.use_range = jsonObject2
								.optString("use_range");
						starActive.city_id = jsonObject2.optString("city_id");
						starActive.city_name = jsonObject2
								.optString("city_name");
						starActive.stock = jsonObject2.optString("stock");
						
						starActive.join_num = jsonObject2.optString("join_num");
						
						starActive.already_money = jsonObject2.optString("already_money");
						
						starActive.club_name = jsonObject2.optString("club_name");
						
						starActive.club_pic = jsonObject2.optString("club_pic");
						
						starActive.activity_status = jsonObject2.optString("activity_status");
						
						starActive.end_day = jsonObject2.optString("end_day");

						arraylist.add(starActive);

					}

					// A short page ends paging: 13 items (< 20) sets isLastPage and stops further
					// scroll loads.
					if (jsonArray.length() < pageSize) {

						isLastPage = true;
					}

					if (arraylist != null) {

						starActiveAdapter.notifyDataSetChanged();
					}
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	@Override
	public void onFault(int type, String url, String result) {
		dismissLoading(activity);

		isRefreshing = false;

		// Page 1 is never lowered, so a failed first load retries page 1.
		if (page > 1) {
			page--;
		}

		if (pulltorefreshlistview != null) {

			// Returns the pull header from its refreshing state after the failed request.
			pulltorefreshlistview.onRefreshFailure();
		}

	}

}
