/*
 * Shows a list of past star rankings. onCreate reads the "current_country" extra into select,
 * finds the reload view and the pull-to-refresh list in the inflated layout, and calls getData.
 * getData queues a request to /star/oldRankList on the base class's executor, with this activity
 * as its callback. onStart shows a loading dialog, and onSuccess or onFault dismisses it.
 * onSuccess turns each entry of the response's "data" array into a StarRankBean with four ranked
 * stars and gives the accumulated list to a PassStarListAdapter; when the array is missing or
 * empty, it shows the reload view instead, whose click calls getData again.
 */
package com.garvotec;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.garvotec.adapter.PassStarListAdapter;
import com.garvotec.bean.StarRankBean;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.ClickScreenToReload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PastStarListActivity extends BaseActivity implements LmbRequestCallBack{
	View view;
	PullToRefreshListView pullToRefreshListView;
	ClickScreenToReload clickScreenToReload;
	/**
	 * Country tab index from the launching intent; getData maps it to an area id, and it stays 0
	 * when the extra is absent.
	 */
	int select = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = getLayoutInflater().inflate(R.layout.pastweek, null);
		view.setBackgroundColor(Color.parseColor("#f4f4f4"));
		setContentView(view);
		initTitle("往期排行");
		if(getIntent()!=null){
			select = getIntent().getIntExtra("current_country",0);
		}
		 clickScreenToReload = (ClickScreenToReload)view.findViewById(R.id.clickScreenToReload);
		pullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.pullToRefreshListView1);
		pullToRefreshListView.setBackgroundColor(Color.parseColor("#f4f4f4"));
		getData();
	}
	
	@Override
	protected void initViews() {
	
	}

	/**
	 * Request type passed to LmbRequestRunabel; the callbacks here never check it, because this is
	 * the only request the activity sends.
	 */
	private final int GET_INFO = 11;
	
	/**
	 * Filled only by onSuccess and handed to the adapter built there; entries keep the order of
	 * the response array.
	 */
	private ArrayList<StarRankBean> arraylist = new ArrayList<StarRankBean>();
	private void getData() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// select 0 sends area_id 4 and select 1 sends area_id 2; any other value sends no area_id
		// at all.
		if(select ==0){
			params.put("area_id", "4");
		}else if(select ==1){
			params.put("area_id", "2");
		}
		// The token is added to the same params map before the request is queued, so it travels
		// with area_id.
		Tools.putToken(params, this);
		executorService.execute(new LmbRequestRunabel(this, GET_INFO, Define.host + "/star/oldRankList", params, this));
	}

	@Override
	public void onStart(int type) {
		showLoadingDialog(this);
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params, String result) {
		dismissLoading(this);
		try {
		  // optJSONArray gives null when "data" is missing or is not an array, and the check below
		  // sends that case to the empty branch, just like an empty array.
		  JSONArray jsonArray =	new JSONObject(result).optJSONArray("data");
			if(jsonArray!=null&&jsonArray.length()>0){
				for(int i = 0; i< jsonArray.length(); i++){
					JSONObject jsonObject2 = jsonArray.optJSONObject(i);
					StarRankBean starRankBean = new StarRankBean();
					starRankBean.star_rank_history_id = jsonObject2.optString("star_rank_history_id");
					starRankBean.cur_year = jsonObject2.optString("cur_year");
					starRankBean.week_of_year = jsonObject2.optString("week_of_year");
					starRankBean.start_time = jsonObject2.optString("start_time");
					starRankBean.end_time = jsonObject2.optString("end_time");
					starRankBean.area_id = jsonObject2.optString("area_id");
					starRankBean.top1 = jsonObject2.optString("top1");
					starRankBean.star_id_1 = jsonObject2.optString("star_id_1");
					starRankBean.star_pic_1 = jsonObject2.optString("star_pic_1");
					starRankBean.top2 = jsonObject2.optString("top2");
					starRankBean.star_id_2 = jsonObject2.optString("star_id_2");
					starRankBean.star_pic_2 = jsonObject2.optString("star_pic_2");
					starRankBean.top3 = jsonObject2.optString("top3");
					starRankBean.star_id_3 = jsonObject2.optString("star_id_3");
					starRankBean.star_pic_3 = jsonObject2.optString("star_pic_3");
					starRankBean.top4 = jsonObject2.optString("top4");
					starRankBean.star_id_4 = jsonObject2.optString("star_id_4");
					starRankBean.star_pic_4 = jsonObject2.optString("star_pic_4");
					arraylist.add(starRankBean);
				}
				pullToRefreshListView.setAdapter(new PassStarListAdapter(arraylist, this));
				clickScreenToReload.setVisibility(View.GONE);
				pullToRefreshListView.setVisibility(View.VISIBLE);
			}else{
				clickScreenToReload.setVisibility(View.VISIBLE);
				pullToRefreshListView.setVisibility(View.GONE);
				clickScreenToReload.setloadEmpty();
				// Tapping the empty view repeats the same request with the same select value.
				clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
					
					@Override
					public void OnReloadClick(View view) {
						getData();
					}
				});
			}
		} catch (Exception e) {
			// A result that is not a JSON object throws before any view changes, so after this
			// print both views keep their current visibility.
			e.printStackTrace();
		}
	}

	@Override
	public void onFault(int type, String url, String result) {
		// Only the dialog is dismissed; the list and reload views keep whatever visibility they
		// had.
		dismissLoading(this);
	}

}
