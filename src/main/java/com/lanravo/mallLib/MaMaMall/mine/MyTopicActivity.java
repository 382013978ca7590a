/*
 * Lists the user's posts page by page in a pull-to-refresh list. getMyActive sends the page
 * request through the shared executor, and onSuccess appends each parsed post to arraylist, which
 * the adapter renders. Pull-to-refresh clears the list and restarts at page 1, while scrolling to
 * the bottom fetches the next page. When a load leaves the list empty, a reload screen is shown,
 * and tapping it restarts from page 1 without the loading dialog.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.garvotec.R;
import com.garvotec.adapter.MyTopicAdapter;
import com.garvotec.bean.TopicInfo;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.ClickScreenToReload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @describe 我的帖子
 */
public class MyTopicActivity extends BaseActivity implements LmbRequestCallBack{

	PullToRefreshListView listView;
	MyTopicAdapter adapter;

	private static final int GET_INFO = 10;
	private int page = 1;
	private static final int page_size = 20;
	
	/**
	 * Set by a tap on the reload screen so that onStart skips the loading dialog; it stays set for
	 * later loads.
	 */
	boolean isreload = false;
	
	/**
	 * Set once a page returns fewer than page_size posts, which stops scroll loading until a
	 * refresh or reload clears it.
	 */
	private boolean islastpage = false;
	/**
	 * Blocks further scroll loads while a request is pending; both callbacks clear it.
	 */
	private boolean isloading = false;
	/**
	 * The adapter shares this list by reference, and loads only append to it, so a restart at page
	 * 1 must clear it first, as onRefresh does.
	 */
	private ArrayList<TopicInfo> arraylist = new ArrayList<TopicInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myactive);
		initTitle("我的帖子");
		initViews();
		
		initClickScreen(listView);
		
		getMyActive();
	}

	/**
	 * isloading is set before the executor runs the request, so no second scroll load starts until
	 * a callback clears it.
	 */
	private void getMyActive() {
		String uriAPI = "https://club.example/User/getPostsListByUserId";
		LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
		Tools.putToken(hashmap, this);
		hashmap.put("page_size", String.valueOf(page_size));
		hashmap.put("page", String.valueOf(page));
		isloading = true;
		executorService.execute(new LmbRequestRunabel(this, GET_INFO, uriAPI,
				0, hashmap, this));

	}

	@Override
	public void onStart(int type) {
		if(!isreload){
			showLoadingDialog(this);
		}
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		dismissLoading(this);
		isloading = false;
		// The refresh indicator and the click-to-reload screen are reset before parsing, so they
		// clear even when the reply fails to parse.
		listView.onRefreshComplete();
		hideClickScreen(listView);
		try {
			if (type == GET_INFO) {
				JSONObject json = new JSONObject(result);
				JSONObject data = json.optJSONObject("data");
				// If the data object is missing, this throws, and the catch shows the reload
				// screen when nothing has loaded yet.
				JSONArray posts_list = data.optJSONArray("posts_list");
				if(posts_list!=null){
		           for (int i = 0; i < posts_list.length(); i++) {
		                 JSONObject postObject = posts_list.optJSONObject(i);
		                 TopicInfo topicInfo = new TopicInfo();
		                 topicInfo.posts_id = postObject.optString("posts_id");
		                 topicInfo.star_name = postObject.optString("star_name");
		                 topicInfo.title = postObject.optString("title");
		                 topicInfo.content = postObject.optString("content");
		                 topicInfo.add_time= postObject.optString("add_time");
		                 topicInfo.pic_url = postObject.optString("pic_url");
		                 topicInfo.status = postObject.optString("like_status");
		                 // likes and comments are set only when their keys are present; otherwise
		                 // the bean keeps its own values.
		                 if(postObject.has("likes")){
		                	 topicInfo.likes = postObject.optString("likes");
		                 }
		                 if(postObject.has("comments")){
		                	 topicInfo.comments = postObject.optString("comments");
		                 }
		                 arraylist.add(topicInfo);
		              } 
					// A short page ends paging: with page_size 20, a page of 20 posts allows
					// another scroll load, but a page of 19 does not.
					if(posts_list.length()<page_size){
						islastpage = true;
					}
					posts_list.length();
		         }
				
				adapter.notifyDataSetChanged();
				// Covers an empty first page or a missing posts_list by replacing the list with
				// the reload screen.
				if(arraylist.size()==0){
					showReloadScreen();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(arraylist.size()==0){
				showReloadScreen();
			}
		}
	}

	/**
	 * Replaces the list with the empty view and sets its tap to restart from page 1, with the
	 * dialog suppressed through isreload.
	 */
	private void showReloadScreen() {
		hideListViewAndShowEmpty(listView);
		clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {

			@Override
			public void OnReloadClick(View v) {
				isreload = true;
				page = 1;
				islastpage = false;
				getMyActive();
			}
		});
	}

	@Override
	public void onFault(int type, String url, String result) {
		dismissLoading(this);
		isloading = false;
		listView.onRefreshComplete();
		listView.hideFootView();
		// Undoes the page increment made by a scroll load, so the next scroll asks for the same
		// page again.
		if(page>1){
			page--;
		}
	}

	@Override
	protected void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.lMListView1);
		
		adapter = new MyTopicAdapter(arraylist, this);
		listView.setAdapter(adapter);

		// Empties the list at once and restarts from page 1 with paging allowed again.
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				arraylist.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				islastpage = false;
				getMyActive();
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Shows the footer and asks for the next page when the scroll state changes with
				// the last row visible and no page is loading, until the last page is reached.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& !islastpage && !isloading) {
					listView.showFootView();
					page++;
					getMyActive();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

	}

}
