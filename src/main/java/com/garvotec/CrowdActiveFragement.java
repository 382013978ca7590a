/*
 * Shows a paged list of activities fetched from the server's activity list endpoint with type 3,
 * inside a pull-to-refresh list. onCreateView wires the adapter and the click, scroll and refresh
 * listeners, then requests page 1. Reaching the bottom requests the next page, and pulling down
 * clears the list and restarts at page 1. getDtail sends each request on executorService. The
 * callbacks onStart, onSuccess and onFault share the page, isRefreshing and isLastPage fields with
 * those listeners. onAttach must store the activity before onCreateView runs, because the adapter,
 * intents and requests all use it.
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

public class CrowdActiveFragement extends BaseFragment implements LmbRequestCallBack {
	View view;
	Activity activity;
	PullToRefreshListView pulltorefreshlistview;
	StarActiveAdapter starActiveAdapter;
	PerformDetail performDetail;
	/**
	 * isRefreshing blocks a second scroll-triggered load while a request is outstanding, and
	 * isLastPage stops paging once a short page has arrived.
	 */
	boolean isRefreshing=false;
	boolean isLastPage=false;
	private final int pageSize = 20;
	private final int GET_INFO = 11;
	private int page = 1;
	/**
	 * The adapter is given this same list, so rows appended in onSuccess appear only after
	 * notifyDataSetChanged.
	 */
	private ArrayList<StarActive> arraylist = new ArrayList<StarActive>();

	public CrowdActiveFragement() {
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.allactive, null);
		pulltorefreshlistview =(PullToRefreshListView)view.findViewById(R.id.pullToRefreshListView1);
		starActiveAdapter = new StarActiveAdapter(activity, arraylist);
		pulltorefreshlistview.setAdapter(starActiveAdapter);
		pulltorefreshlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position 0 is the pull-to-refresh header
				if (position != 0 && arraylist.size() != 0) {
					// Row positions are shifted by one because of the header, so position 3 maps
					// to arraylist index 2.
					StarActive starActive = arraylist.get(position - 1);
					Intent intent = new Intent(activity, ChouDetailActivity.class);
					intent.putExtra("starActive", starActive);
					activity.startActivity(intent);
				}
			}
		});
		pulltorefreshlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// This check runs on every scroll-state change while the last row is visible. page
				// is incremented before getDtail so the request carries the new number, and
				// onFault steps it back if the request fails.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& !isRefreshing && !isLastPage) {
					pulltorefreshlistview.showFootView();
					isRefreshing = true;
					page++;
					getDtail();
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

				// The list is emptied and page reset before the request, so the reply for page 1
				// is not appended after the old rows.
				arraylist.clear();
				starActiveAdapter.notifyDataSetChanged();
				page = 1;
				isLastPage = false;
				isRefreshing = true;
				// The list is set to REFRESHING before getDtail, so onStart sees that state and
				// skips the loading dialog.
				pulltorefreshlistview
						.setRefreshState(PullToRefreshListView.REFRESHING);
				getDtail();

			}

		});
		// The first load asks for page 1 and shows the loading dialog, because the list is not in
		// the refreshing state yet.
		getDtail();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity  = activity;
	}

	private void getDtail (){
		// The parameters are kept in insertion order: the token from Tools.putToken comes first,
		// then type 3, page and pageSize 20. onSuccess later reads "page" back from this map.
		LinkedHashMap<String,String> hashMap = new LinkedHashMap<String,String>();
		Tools.putToken(hashMap,activity);
		hashMap.put("type", 3+"");
		hashMap.put("page", page+"");
		hashMap.put("pageSize",pageSize+"");
		// The request runs on executorService, reports to this fragment, and is tagged GET_INFO so
		// onSuccess can recognise its reply.
		executorService.execute(new LmbRequestRunabel(activity, GET_INFO, Define.host+"/activity/getActivitiesList", hashMap, this));
	}

	@Override
	public void onStart(int type) {
		// no loading dialog while a pull-to-refresh is in progress
		if (page == 1 && pulltorefreshlistview.getRefreshState() != PullToRefreshListView.REFRESHING) {
			showLoadingDialog(activity);
		}
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params, String result) {
		dismissLoading(activity);
		// A reply whose page differs from the current page is dropped. For example, a page 3 reply
		// that arrives after a pull-down has reset page to 1 would otherwise append stale rows.
		// The loading dialog is dismissed first, even when the reply is dropped.
		String replyPage = params != null ? params.get("page") : null;
		if (replyPage != null && !replyPage.equals(page + "")) {
			return;
		}
		isRefreshing = false;
		try {
			if (type == GET_INFO) {
				if(pulltorefreshlistview!=null){
					pulltorefreshlistview.onRefreshComplete();
				}
				// Any parse error is caught below and only printed, so the list keeps its rows and
				// isRefreshing stays false.
				JSONObject jsonObject = new JSONObject(result);

				JSONArray jsonArray = jsonObject.optJSONArray("data");
				if (jsonArray != null) {
					for (int i=0;i<jsonArray.length();i++) {
						JSONObject jsonSoft = jsonArray.optJSONObject(i);
						StarActive starActive = new StarActive();
						starActive.star_activity_id = jsonSoft.optString("star_activity_id");
						starActive.title = jsonSoft.optString("title");
						starActive.pic = jsonSoft.optString("pic");
						starActive.type = jsonSoft.optString("type");


						starActive.activity_start = jsonSoft.optString("activity_start");
						starActive.activity_num = jsonSoft.optString("activity_num");
						starActive.activity_end = jsonSoft.optString("activity_end");
						starActive.publish_time = jsonSoft.optString("publish_time");

						starActive.star_club_id = jsonSoft.optString("star_club_id");
						starActive.price = jsonSoft.optString("price");
						starActive.low_money = jsonSoft.optString("low_money");
						starActive.use_range = jsonSoft.optString("use_range");

						starActive.city_id = jsonSoft.optString("city_id");
						starActive.city_name = jsonSoft.optString("city_name");
						starActive.stock = jsonSoft.optString("stock");
						starActive.join_num = jsonSoft.optString("join_num");

						starActive.already_money = jsonSoft.optString("already_money");
						starActive.club_name = jsonSoft.optString("club_name");
						starActive.club_pic = jsonSoft.optString("club_pic");
						starActive.activity_status = jsonSoft.optString("activity_status");
						starActive.end_day = jsonSoft.optString("end_day");
						arraylist.add(starActive);
					}
					// A short page marks the end. For example, 13 items against a pageSize of 20
					// sets isLastPage, and scrolling stops requesting. If there is no "data"
					// array, isLastPage is left unchanged.
					if (jsonArray.length()<pageSize) {
						isLastPage=true;
					}
					if (arraylist!=null) {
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
		// Stepping page back undoes the increment from the scroll listener, so the next scroll
		// asks for the same page again. Page 1 is never lowered below 1.
		if (page > 1) {
			page--;
		}
		if(pulltorefreshlistview!=null){
			pulltorefreshlistview.onRefreshFailure();
		}
	}

}
