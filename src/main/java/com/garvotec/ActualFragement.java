/*
 * Shows the star ranking of the previous week for one area in a pull-to-refresh list. onAttach
 * stores the activity, which onCreateView then uses to build the adapter, send the first request
 * and register a receiver. Either of two broadcasts switches area_id between "2" and "4" and
 * requests again. getData sends the token, area and previous week to /star/getRankByWeek on
 * executorService, and onSuccess rebuilds arraylist from the "data" array or shows the reload view
 * when it is empty.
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

import com.garvotec.adapter.StarActualAdapter;
import com.garvotec.bean.StarWeekInfo;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.ClickScreenToReload;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActualFragement extends BaseFragment implements LmbRequestCallBack {

	View view;
	Activity activity;
	PullToRefreshListView pullToRefreshListView;
	StarActualAdapter adapter;
	ClickScreenToReload clickScreenToReload;
	/**
	 * Sent as area_id when non-empty; starts at "4" and is overwritten by the receiver.
	 */
	public String area_id = "4";

	private final int GET_INFO = 11;
	/**
	 * Passed to the adapter when it is created; onSuccess clears and refills this same instance
	 * and then notifies the adapter.
	 */
	private ArrayList<StarWeekInfo> arraylist = new ArrayList<StarWeekInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.lastweek, null);
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pullToRefreshListView1);
		adapter = new StarActualAdapter(arraylist, activity);
		clickScreenToReload = (ClickScreenToReload) view
				.findViewById(R.id.clickScreenToReload);
		pullToRefreshListView.setAdapter(adapter);
		getData();
		// 注册广播接收 接收改变周排行区域
		regist();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 反注册广播接收 接收改变周排行区域
		unregist();
	}

	/**
	 * Called from onDestroy and before each registration; it only acts once a receiver has been
	 * created.
	 */
	private void unregist() {

		if (deleteBroadCast != null) {
			activity.unregisterReceiver(deleteBroadCast);
		}
	}

	DeleteBroadCast deleteBroadCast;

	/**
	 * Unregisters any earlier receiver first, so running onCreateView again does not leave an
	 * older instance registered; the one new instance is registered for both actions.
	 */
	private void regist() {
		unregist();
		deleteBroadCast = new DeleteBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("UPDATGECHINA");
		activity.registerReceiver(deleteBroadCast, intentFilter);

		IntentFilter cancleintentFilter = new IntentFilter();
		cancleintentFilter.addAction("UPDATGEBANGZI");
		activity.registerReceiver(deleteBroadCast, cancleintentFilter);
	}

	class DeleteBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 切换地区后重新获取周排行
			if (intent.getAction().equals("UPDATGECHINA")) {
				area_id = "2";
				getData();
			}
			if (intent.getAction().equals("UPDATGEBANGZI")) {
				area_id = "4";
				getData();
			}
		}
	}

	/**
	 * Runs before onCreateView, so activity is already set when the adapter, the request and the
	 * receiver need it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	private void getData() {
		// star/getRankByWeek 获取周星榜
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();

		Tools.putToken(hashMap, activity);
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR); // 获取当前年份
		int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
		int week_of_year = c.get(Calendar.WEEK_OF_YEAR);// 得到当前日期属于今年的第几周
		if (!StringUtils.isEmpty(area_id)) {
			hashMap.put("area_id", area_id);
		}
		// Asks for the previous week. Example: if getCurentWeek() returns 10,
		// week 9 is sent. In week 1 the last week of the previous year is sent.
		int lastWeek = StringUtils.getCurentWeek() - 1;
		int lastWeekYear = mYear;
		if (lastWeek < 1) {
			Calendar prev = Calendar.getInstance();
			prev.set(Calendar.YEAR, mYear - 1);
			lastWeekYear = mYear - 1;
			lastWeek = prev.getActualMaximum(Calendar.WEEK_OF_YEAR);
		}
		hashMap.put("week_of_year", lastWeek + "");
		hashMap.put("cur_year", lastWeekYear + "");

		// 使用线程池在子线程中请求
		executorService.execute(new LmbRequestRunabel(activity, GET_INFO,
				Define.host + "/star/getRankByWeek", hashMap, this));
	}

	@Override
	public void onStart(int type) {
		showLoadingDialog(activity);
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		dismissLoading(activity);
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			// Cleared before the length check, so an empty or missing "data" array also empties
			// the list.
			arraylist.clear();
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray
							.optJSONObject(i);
					StarWeekInfo starWeekInfo = new StarWeekInfo();
					// optString yields an empty string for a missing key, so absent fields hold ""
					// rather than null.
					starWeekInfo.star_rank_id = jsonObject2
							.optString("star_rank_id");
					starWeekInfo.cur_year = jsonObject2.optString("cur_year");
					starWeekInfo.week_of_year = jsonObject2
							.optString("week_of_year");
					starWeekInfo.star_id = jsonObject2.optString("star_id");
					starWeekInfo.star_name = jsonObject2.optString("star_name");
					starWeekInfo.star_pic = jsonObject2.optString("star_pic");
					starWeekInfo.total_flowers = jsonObject2
							.optString("total_flowers");
					arraylist.add(starWeekInfo);
				}
				adapter.notifyDataSetChanged();
				clickScreenToReload.setVisibility(View.GONE);
				pullToRefreshListView.setVisibility(View.VISIBLE);
			} else {

				// With no rows the list is hidden and the reload view offers a tap that calls
				// getData again with the current area_id.
				clickScreenToReload.setVisibility(View.VISIBLE);
				pullToRefreshListView.setVisibility(View.GONE);
				clickScreenToReload.setloadEmpty();
				clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {

					@Override
					public void OnReloadClick(View view) {
						// 重新获取列表数据
						getData();
					}
				});
			}

		} catch (Exception e) {
			// A malformed response is only printed; the loading dialog is already gone and the
			// views keep their previous visibility.
			e.printStackTrace();
		}
	}

	@Override
	public void onFault(int type, String url, String result) {
		// A failed request only hides the loading dialog; the list and reload view stay as they
		// were.
		dismissLoading(activity);
	}

}
