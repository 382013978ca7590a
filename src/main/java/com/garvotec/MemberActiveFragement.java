/*
 * Lists activities from the host's /activity/getActivitiesList endpoint in a pull-to-refresh list,
 * twenty per page, and opens RecruitDetailActivity for a tapped row. Requests are built in
 * getDtail and run on executorService through LmbRequestRunabel, which reports back through
 * onStart, onSuccess and onFault under the GET_INFO tag. getDtail is called from three places: the
 * first load in onCreateView, scrolling to the last row, and a pull refresh. These paths and the
 * callbacks share page, isRefreshing and isLastPage, and onSuccess ignores replies whose page no
 * longer matches.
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

public class MemberActiveFragement extends BaseFragment implements LmbRequestCallBack {
	View view;
	/**
	 * Tag passed with each request and checked in onSuccess; onFault does not check it.
	 */
	private final int GET_INFO=11;
	PullToRefreshListView pulltorefreshlistview;
	/**
	 * Backs starActiveAdapter; onSuccess appends to it and a pull refresh clears it.
	 */
	private ArrayList<StarActive> arraylist=new ArrayList<StarActive>();

	/**
	 * Set in onAttach, which runs before onCreateView, and used as the context for the adapter,
	 * requests, dialogs and navigation.
	 */
	Activity activity;

	StarActiveAdapter starActiveAdapter;
	/**
	 * True while a scroll-triggered page is pending; it blocks further scroll loads and tells
	 * onFault to give the page number back.
	 */
	boolean isRefreshing = false;
	boolean isLastPage = false;
	PerformDetail performDetail;
	private int page = 1;// 当前页码
	private final int pageSize = 20;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.allactive, null);
		pulltorefreshlistview=(PullToRefreshListView)view.findViewById(R.id.pullToRefreshListView1);
		starActiveAdapter = new StarActiveAdapter(activity, arraylist);
		pulltorefreshlistview.setAdapter(starActiveAdapter);
		pulltorefreshlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position != 0){
					// A refresh empties the list before its reply arrives, and a tap in that gap
					// has no row to open.
					if(arraylist.size()==0){
						return;
					}
					// position 0 is the pull-to-refresh header
					int index= position - 1;
					StarActive starActive=arraylist.get(index);
					Intent intent = new Intent(activity, RecruitDetailActivity.class);
					intent.putExtra("starActive", starActive);
					activity.startActivity(intent);
				}
			}
		});
		pulltorefreshlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
	        public void onScrollStateChanged(AbsListView view, int scrollState) {
	            // The next page is requested when the scroll state changes with the last row
	            // visible, unless the last page has been reached or a pull refresh (REFRESHING) runs.
	            if (view.getLastVisiblePosition() == view.getCount() - 1 && !isRefreshing
	                    && !isLastPage && pulltorefreshlistview.getRefreshState() != PullToRefreshListView.REFRESHING) {
	                	// page is raised before getDtail so the map carries the next page;
	                	// isRefreshing stays true until onSuccess or onFault.
	                	pulltorefreshlistview.showFootView();
	                    page++;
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
				// The list is cleared before the request, so the reply rebuilds it from page 1.
				// onStart checks for the same REFRESHING state to skip the loading dialog.
				arraylist.clear();
				starActiveAdapter.notifyDataSetChanged();
				// Clearing the flag here means a scroll request still pending won't lower page if
				// it later fails.
				isRefreshing = false;
				page=1;
				isLastPage=false;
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
	
	private void getDtail() {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			// Each call builds a fresh map, so the page sent is the value at call time; onSuccess
			// compares it with the current page.
			Tools.putToken(map, activity);
			map.put("type", "1");
			map.put("page", page+"");
			// Sent as the literal 20, matching the pageSize used for the last-page check.
			map.put("pageSize", "20");
			executorService.execute(new LmbRequestRunabel(activity, GET_INFO, Define.host + "/activity/getActivitiesList", map, this));	
	}

	@Override
	public void onStart(int type) {
		// Only a first-page load that isn't a pull refresh shows the dialog, which here means the
		// initial load.
		if (page == 1 && pulltorefreshlistview.getRefreshState() != PullToRefreshListView.REFRESHING) {
			showLoadingDialog(activity);
		}
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params, String result) {
		// The dialog is dismissed before the page check, so even a dropped reply clears it.
		dismissLoading(activity);
		try {
			switch (type) {
			case GET_INFO:
				// Example: page 2 is pending when a pull refresh sets page to 1; its params page
				// "2" differs from "1", so the reply is skipped without touching the list.
				if (params != null && !String.valueOf(page).equals(params.get("page"))) {
					break;
				}
				isRefreshing = false;
				if (pulltorefreshlistview != null) {
					pulltorefreshlistview.onRefreshComplete();
				}
				JSONObject jsonObject=new JSONObject(result);		
				JSONArray items = jsonObject.optJSONArray("data");
				// A reply without a data array adds nothing and leaves isLastPage as it was.
				if (items != null) {
					for (int i = 0; i < items.length(); i++) {
						JSONObject itemObject = items.optJSONObject(i);
						StarActive starActive = new StarActive();
						starActive.star_activity_id=itemObject.optString("star_activity_id");
						starActive.title=itemObject.optString("title");
						starActive.pic=itemObject.optString("pic");
						starActive.type=itemObject.optString("type");
						starActive.activity_start=itemObject.optString("activity_start");
						starActive.activity_num=itemObject.optString("activity_num");
						starActive.activity_end=itemObject.optString("activity_end");
						starActive.publish_time=itemObject.optString("publish_time");
						starActive.star_club_id=itemObject.optString("star_club_id");
						starActive.price=itemObject.optString("price");
						starActive.low_money=itemObject.optString("low_money");
						starActive.use_range=itemObject.optString("use_range");
						starActive.city_id=itemObject.optString("city_id");
						starActive.city_name=itemObject.optString("city_name");
						starActive.stock=itemObject.optString("stock");
						starActive.join_num=itemObject.optString("join_num");
						starActive.already_money=itemObject.optString("already_money");
						starActive.club_name=itemObject.optString("club_name");
						starActive.club_pic=itemObject.optString("club_pic");	
						starActive.activity_status=itemObject.optString("activity_status");
						starActive.end_day=itemObject.optString("end_day");
						arraylist.add(starActive);
					}
					// Fewer than 20 items, say 7, marks the last page so the scroll listener stops
					// asking.
					if(items.length()<pageSize)
						isLastPage=true;
					if (arraylist != null) {
						starActiveAdapter.notifyDataSetChanged();
					}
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
	public void onFault(int type, String url, String result) {
		// On failure the dialog and refresh header are reset, and a failed next-page request
		// gives its page number back.
		dismissLoading(activity);
		// Example: scrolling raised page from 2 to 3, and a failed page 3 puts it back to 2 so the
		// next scroll asks for 3 again.
		if (isRefreshing) {
			isRefreshing = false;
			page--;
		}
		if (pulltorefreshlistview != null) {
			pulltorefreshlistview.onRefreshFailure();
		}
	}
}
