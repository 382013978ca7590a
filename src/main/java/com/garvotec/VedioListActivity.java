/*
 * Lists the videos for the star passed in the "starbean" extra. onCreate sets up the list and
 * adapter, then getnewsList posts the star id under GET_NEWS. onSuccess parses data.data into
 * VedioInfo objects and appends them to arraylist. It then shows either the list or, when the list
 * is still empty, a reload view whose tap sends the same request again.
 */
package com.garvotec;

import android.os.Bundle;
import android.view.View;

import com.garvotec.adapter.VedioListAdapter;
import com.garvotec.bean.StarRecommend;
import com.garvotec.bean.VedioInfo;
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

public class VedioListActivity extends BaseActivity implements
		LmbRequestCallBack {

	StarRecommend starbean;
	
	PullToRefreshListView pullToRefreshListView1;

	/**
	 * Empty-state view, shown in place of the list when no videos come back.
	 */
	ClickScreenToReload clickScreenToReload;

	/**
	 * onSuccess appends to this list. The adapter is built on it, and notifyDataSetChanged shows
	 * the new rows.
	 */
	private ArrayList<VedioInfo> arraylist = new ArrayList<VedioInfo>();

	VedioListAdapter adapter;

	boolean isreload = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.starnewslist);
		initTitle("视频");
		// Called after setContentView so findViewById can find the list. It also runs before any
		// request is sent, so the adapter exists when a reply arrives.
		initViews();

		clickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload1);

		if (null != getIntent().getSerializableExtra("starbean")) {// 获取参数
			starbean = (StarRecommend) getIntent().getSerializableExtra("starbean");

			getnewsList();
		}

	}

	@Override
	protected void initViews() {

		pullToRefreshListView1 = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);

		adapter = new VedioListAdapter(arraylist, this);
		pullToRefreshListView1.setAdapter(adapter);

	}
	
	final static int GET_NEWS=10;

	private void getnewsList() {
		LinkedHashMap<String, String> maps = new LinkedHashMap<String, String>();
		String url = Define.host + "/star/getVideosList";
		maps.put("star_id", starbean.id);
		Tools.putToken(maps,this);
		
		executorService.execute(new LmbRequestRunabel(this, GET_NEWS, url, maps,
				this));
	}

	@Override
	public void onStart(int requestcode) {
		showLoadingDialog(this);
	}

	@Override
	public void onSuccess(int requestcode, String url,
			Map<String, String> params, String json) {
		dismissLoading(this);
		if (requestcode == GET_NEWS) {// 获取视频列表
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("data");
				// Rows are appended without clearing arraylist. The reload tap is only set up when
				// the list came back empty, so a reload starts from an empty list.
				for (int i = 0; i < jsonArray.length(); i++) {
					VedioInfo vedioInfo = new VedioInfo();
					JSONObject jsonObject2 = jsonArray.optJSONObject(i);
					vedioInfo.star_video_id = jsonObject2.optString("star_video_id");
					vedioInfo.title = jsonObject2.optString("title");
					vedioInfo.video_type_id = jsonObject2.optString("video_type_id");
					vedioInfo.video_type_name = jsonObject2.optString("video_type_name");
					vedioInfo.thumb_url =jsonObject2.optString("thumb_url");
					vedioInfo.source = jsonObject2.optString("source");
					vedioInfo.keywords = jsonObject2.optString("keywords");
					vedioInfo.video_url = jsonObject2.optString("video_url");
					vedioInfo.relate_star_id = jsonObject2.optString("relate_star_id");
					vedioInfo.publish_time = jsonObject2.optString("publish_time");
					vedioInfo.video_time = jsonObject2.optString("video_time");
					vedioInfo.likes =jsonObject2.optString("likes");
					vedioInfo.comments =jsonObject2.optString("comments");
					vedioInfo.type =jsonObject2.optString("type");
					
					arraylist.add(vedioInfo);
				}
				// Example: a reply with an empty data array leaves the size at 0. That hides the
				// list and its footer, shows the empty view, and sets up the reload tap.
				if (arraylist.size() <= 0) {
					pullToRefreshListView1.setVisibility(View.GONE);
					pullToRefreshListView1.hideFootView();
					clickScreenToReload.setVisibility(View.VISIBLE);
					clickScreenToReload.setloadEmpty();
					clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {

						@Override
						public void OnReloadClick(View view) {
							isreload = true;
							getnewsList();
						}
					});
				} else {
					pullToRefreshListView1.setVisibility(View.VISIBLE);
					clickScreenToReload.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The footer is hidden after every GET_NEWS reply, including one whose JSON failed to
			// parse.
			pullToRefreshListView1.hideFootView();
		}
	}

	@Override
	public void onFault(int requestcode, String url, String json) {
		dismissLoading(this);
		pullToRefreshListView1.hideFootView();
	}

}
