/*
 * Shows a paged, pull-to-refresh list of activities fetched from the server and opens a detail
 * screen chosen by each tapped item's type. onCreateView wires the adapter and listeners and
 * requests page 1. Scrolling to the end requests the next page, and pull-to-refresh clears the
 * list and starts again from page 1. Each request reports back through onStart, onSuccess or
 * onFault, which share the page, isRefreshing and isLastPage fields with the listeners. onAttach
 * must run before onCreateView, because the stored activity is used for the adapter, requests and
 * intents.
 */
package com.garvotec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class AllActiveFragement extends BaseFragment implements LmbRequestCallBack {

	Activity activity;
	View view;
	PullToRefreshListView pulltorefreshlistview;
	StarActiveAdapter starActiveAdapter;
	private static final String TAG = AllActiveFragement.class.getSimpleName();
	/**
	 * Blocks a second next-page request while one is pending; it is set before a scroll-triggered
	 * or refresh request and cleared on success or fault.
	 */
	boolean isRefreshing = false;
	/**
	 * Set once a page returns fewer than pageSize items, which stops scroll loading until a
	 * pull-to-refresh resets it.
	 */
	boolean isLastPage = false;
	private final int GET_INFO = 11;
	/**
	 * One-based index of the page most recently requested; callbacks compare replies against it.
	 */
	private int page = 1;
	private final int pageSize = 20;
	PerformDetail performDetail;
	private ArrayList<StarActive> arraylist = new ArrayList<StarActive>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e(TAG, "oncreateview");
		view = inflater.inflate(R.layout.allactive, null);

		pulltorefreshlistview = (PullToRefreshListView) view
				.findViewById(R.id.pullToRefreshListView1);
		// The adapter is built over arraylist itself, so every change to the list is followed by
		// notifyDataSetChanged.
		starActiveAdapter = new StarActiveAdapter(activity, arraylist);
		pulltorefreshlistview.setAdapter(starActiveAdapter);
		pulltorefreshlistview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 is not a data row, so a row at position p maps to
						// arraylist.get(p - 1); tapping position 3 opens the third entry. Type
						// values other than 1 to 4 open nothing.
						if (position != 0 && arraylist.size() != 0) {
							StarActive starActive = arraylist.get(position - 1);
							if (starActive.type.equals("2")) {
								Intent intent = new Intent(
										activity,
										HelpActiveDetailActivity.class);
								intent.putExtra("starActive", starActive);
								activity.startActivity(intent);
							} else if (starActive.type.equals("1")) {// 线下参与
								Intent intent = new Intent(activity,
										RecruitDetailActivity.class);
								intent.putExtra("starActive", starActive);
								activity.startActivity(intent);
							}

							else if (starActive.type.equals("3")) {
								Intent intent = new Intent(activity,
										ChouDetailActivity.class);
								intent.putExtra("starActive", starActive);
								activity.startActivity(intent);
							} else if (starActive.type.equals("4")) {// 其他
								Intent intent = new Intent(activity,
										OtherDetailActivity.class);
								intent.putExtra("starActive", starActive);
								activity.startActivity(intent);
							}

						}
					}
				});
		pulltorefreshlistview
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// load the next page once the last item is visible
						if (view.getLastVisiblePosition() == view.getCount() - 1
								&& !isRefreshing && !isLastPage) {
							// page is raised before the request, and onFault lowers it again so a
							// failed load is retried on the next scroll.
							pulltorefreshlistview.showFootView();
							isRefreshing = true;
							page++;
							getDtail();
						}
					}

					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
					}
				});
		pulltorefreshlistview
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The list is emptied and the adapter notified before the request, so the
						// old rows vanish at once rather than being appended to.
						arraylist.clear();
						starActiveAdapter.notifyDataSetChanged();
						page = 1;
						isLastPage = false;
						isRefreshing = true;
						pulltorefreshlistview
								.setRefreshState(PullToRefreshListView.REFRESHING);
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

	private void getDtail() {
		// LinkedHashMap keeps the token, page and pageSize entries in insertion order.
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		Tools.putToken(param, activity);
		param.put("page", page + "");
		param.put("pageSize", pageSize + "");

		executorService
				.execute(new LmbRequestRunabel(activity, GET_INFO, Define.host
						+ "/activity/getActivitiesList", param, this));

	}

	@Override
	public void onStart(int requestCode) {

		// The dialog shows only for page 1 and not while the state is REFRESHING, the value
		// onRefresh sets, so pull-to-refresh and next-page loads show no dialog.
		if (page == 1
				&& pulltorefreshlistview.getRefreshState() != PullToRefreshListView.REFRESHING)
			showLoadingDialog(activity);
	}

	@Override
	public void onSuccess(int requestCode, String url,
			Map<String, String> param, String result) {
		dismissLoading(activity);
		try {

			if (requestCode == GET_INFO) {
				// Drops stale replies whose page does not match the current one, such as a page 2
				// reply arriving after a refresh reset page to 1.
				if (param != null && !(page + "").equals(param.get("page")))
					return;
				isRefreshing = false;
				if (pulltorefreshlistview != null) {
					pulltorefreshlistview.onRefreshComplete();

				}
				// A reply without a "data" array adds nothing and leaves isLastPage unchanged; a
				// parse failure is caught below and leaves the list as it was.
				JSONObject ob = new JSONObject(result);

				JSONArray arr = ob.optJSONArray("data");
				if (arr != null) {
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.optJSONObject(i);
						StarActive starActive = new StarActive();
						starActive.star_activity_id = obj
								.optString("star_activity_id");
						starActive.title = obj.optString("title");
						starActive.pic = obj.optString("pic");
						starActive.type = obj.optString("type");
						starActive.activity_start = obj.optString("activity_start");
						starActive.activity_num = obj.optString("activity_num");
						starActive.activity_end = obj.optString("activity_end");
						starActive.publish_time = obj.optString("publish_time");
						starActive.star_club_id = obj.optString("star_club_id");
						starActive.price = obj.optString("price");
						starActive.low_money = obj.optString("low_money");
						starActive.use_range = obj.optString("use_range");
						starActive.city_id = obj.optString("city_id");
						starActive.city_name = obj.optString("city_name");
						starActive.stock = obj.optString("stock");
						starActive.join_num = obj.optString("join_num");
						starActive.already_money = obj
								.optString("already_money");
						starActive.club_name = obj.optString("club_name");
						starActive.club_pic = obj.optString("club_pic");
						starActive.club_pic = obj.optString("club_pic");
						starActive.activity_status = obj
								.optString("activity_status");
						starActive.end_day = obj.optString("end_day");
						// Rows are appended, so pages accumulate in request order.
						arraylist.add(starActive);

					}
					// With pageSize 20, a reply of 7 items marks the last page. A full reply of 20
					// lets one more request go out, and if that returns empty, it then sets the
					// flag.
					if (arr.length() < pageSize) {
						isLastPage = true;
					}
					if (arraylist != null)
						starActiveAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFault(int requestCode, String url, String result) {
		dismissLoading(activity);
		// Clearing the flag lets a later scroll retry the load.
		isRefreshing = false;
		// Page 1 is never lowered, so a failed first load or refresh still asks for page 1 next
		// time; a failed page 3 drops back to 2.
		if (page > 1)
			page--;
		if (pulltorefreshlistview != null) {
			pulltorefreshlistview.onRefreshFailure();
		}
	}

}
