/*
 * Lists one week's star ranking, using the year and week carried by a StarRankBean extra. onCreate
 * sets the title from those values and calls getData. getData posts them, the token and an area id
 * to the weekly rank endpoint on the shared executor. onSuccess turns each entry of the reply's
 * data array into a StarWeekInfo, appends it to arraylist and sets a WeekListAdapter over the
 * whole list.
 */
package com.garvotec;

import android.os.Bundle;
import android.view.View;

import com.garvotec.adapter.WeekListAdapter;
import com.garvotec.bean.StarRankBean;
import com.garvotec.bean.StarWeekInfo;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeekListActivity extends BaseActivity implements LmbRequestCallBack {

	View view;
	StarRankBean starRankBean;
	PullToRefreshListView pullToRefreshListView;
	private final int GET_INFO = 11;
	/**
	 * Collects entries across replies, and the adapter is handed this same list.
	 */
	private ArrayList<StarWeekInfo> arraylist = new ArrayList<StarWeekInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = this.getLayoutInflater().inflate(R.layout.pastweek, null);
		setContentView(view);
		if (getIntent().getSerializableExtra("starRankBean") != null) {
			starRankBean = (StarRankBean) getIntent().getSerializableExtra(
					"starRankBean");
		}
		
		
		
		// The title is year, then 年, then week, then 周, e.g. week_of_year "12" gives "<year>年12周".
		initTitle(starRankBean.cur_year + "年" + starRankBean.week_of_year
				+ "周");
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pullToRefreshListView1);
		getData();
	}

	@Override
	protected void initViews() {

	}

	private void getData() {
		LinkedHashMap<String, String> lhm = new LinkedHashMap<String, String>();
		Tools.putToken(lhm, this);
		// The token is put first, then the week and year, and LinkedHashMap keeps that insertion
		// order in the request parameters.
		lhm.put("week_of_year", starRankBean.week_of_year);
		lhm.put("cur_year", starRankBean.cur_year);
		// The area id depends on the static StarListActivity.select: 0 sends "4", 1 sends "2", and
		// any other value sends no area_id.
		if(StarListActivity.select==0){
			lhm.put("area_id", "4");
		}else if(StarListActivity.select==1){
			lhm.put("area_id", "2");
		}
		
		executorService.execute(new LmbRequestRunabel(this, GET_INFO,
				Define.host + "/star/getRankByWeek", lhm, this));
	}

	@Override
	public void onStart(int eventTag) {
		showLoadingDialog(this);
	}

	@Override
	public void onSuccess(int eventTag, String url, Map<String, String> params,
			String result) {
		dismissLoading(this);
		// There is a single handler for every tag, since GET_INFO is the only request this screen
		// issues.
		try {
			JSONArray jsonArray = new JSONObject(result).optJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				StarWeekInfo starWeekInfo = new StarWeekInfo();
				starWeekInfo.star_rank_id = jsonObject.optString("star_rank_id");
				starWeekInfo.cur_year = jsonObject.optString("cur_year");
				starWeekInfo.week_of_year = jsonObject.optString("week_of_year");
				starWeekInfo.star_id = jsonObject.optString("star_id");
				starWeekInfo.star_name = jsonObject.optString("star_name");
				starWeekInfo.star_pic = jsonObject.optString("star_pic");
				starWeekInfo.total_flowers = jsonObject.optString("total_flowers");
				arraylist.add(starWeekInfo);
			}
			// The adapter is set once after the loop, so rows appear only when the whole array has
			// been parsed.
			pullToRefreshListView.setAdapter(new WeekListAdapter(arraylist,WeekListActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFault(int eventTag, String url, String msg) {
		// A failed request only hides the loading dialog and leaves the list as it was.
		dismissLoading(this);
	}

}
