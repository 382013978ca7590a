/*
 * Shows the signed-in user's activity list in a pull-to-refresh list. getMyActive sends a token, a
 * page size and a page number on the shared executor, and the request runner reports back through
 * onStart, onSuccess and onFault with the GET_INFO type. onSuccess turns each entry of
 * data.activity_list into a StarActive and appends it to arraylist, which is the same list the
 * adapter renders. An empty result swaps the list for a tap-to-reload screen, and tapping an item
 * opens one of two detail screens depending on the item's type.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garvotec.HelpActiveDetailActivity;
import com.garvotec.R;
import com.garvotec.RecruitDetailActivity;
import com.garvotec.adapter.MyActiveAdapter;
import com.garvotec.bean.StarActive;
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

public class MyActiveActivity extends BaseActivity implements LmbRequestCallBack {

	PullToRefreshListView listView;
	MyActiveAdapter adapter;
	private int page = 1;
	private ArrayList<StarActive> arraylist = new ArrayList<StarActive>();
	private static final int page_size = 20;
	private static final int GET_INFO = 10;
	/**
	 * Set once the user taps the reload screen; from then on onStart skips the loading dialog.
	 */
	boolean isreload = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myactive);
		initTitle("我的活动");
		initViews();
		initClickScreen(listView);
		getMyActive();
	}

	/**
	 * Hands the request to executorService with this activity as the callback and GET_INFO as its
	 * type; onSuccess checks that type before parsing.
	 */
	private void getMyActive() {
		String uriAPI = "https://app-api.example/User/getUserActivityList";
		LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
		// The token goes in first, so it comes before page_size and page in the LinkedHashMap's
		// insertion order.
		Tools.putToken(hashmap, this);
		hashmap.put("page_size", "20");
		hashmap.put("page", page + "");
		executorService.execute(new LmbRequestRunabel(this, GET_INFO, uriAPI,
				0, hashmap, this));
	}

	@Override
	public void onStart(int type) {
		if (!isreload)
			showLoadingDialog(this);
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> param,
			String result) {
		dismissLoading(this);
		hideClickScreen(listView);
		// If data is missing, subobj is null and the next call throws; the catch still refreshes
		// the adapter and shows the reload screen when nothing has been loaded.
		try {
			if (type == GET_INFO) {
				listView.onRefreshComplete();
				JSONObject obj = new JSONObject(result);
				JSONObject subobj = obj.optJSONObject("data");
				JSONArray array = subobj.optJSONArray("activity_list");
				// A missing activity_list leaves arraylist as it was; optString returns an empty
				// string for any absent key, so absent fields become empty strings, not null.
				if(array != null){
					for (int i = 0; i < array.length(); i++) {
						JSONObject eve = array.optJSONObject(i);
						StarActive item = new StarActive();
						item.star_activity_id = eve.optString("star_activity_id");
						item.join_time = eve.optString("join_time");
						item.stock = eve.optString("stock");
						item.join_num = eve.optString("join_num");
						item.already_money = eve.optString("already_money");
						item.pic = eve.optString("pic");
						item.type = eve.optString("type");
						item.title = eve.optString("title");
						item.price = eve.optString("price");
						item.detail = eve.optString("detail");
						item.low_money = eve.optString("low_money");
						item.card_start = eve.optString("card_start");
						item.card_end = eve.optString("card_end");
						item.city_name = eve.optString("city_name");
						item.activity_end = eve.optString("activity_end");
						item.publish_time = eve.optString("publish_time");
						item.activity_start = eve.optString("activity_start");
						item.end_day = eve.optString("end_day");
						// Items are appended, not replaced; the pull-to-refresh listener clears
						// arraylist before it fetches page 1 again.
						arraylist.add(item);
					}
					array.length();
				}
				adapter.notifyDataSetChanged();
				// Example: a first response with an empty activity_list leaves arraylist empty, so
				// the list is hidden and the reload screen appears.
				if(arraylist.isEmpty()){
					showReloadScreen();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			adapter.notifyDataSetChanged();
			if(arraylist.isEmpty()){
				showReloadScreen();
			}
		}
	}

	/**
	 * Each call registers a fresh reload handler that resets page to 1 and fetches again through
	 * getMyActive.
	 */
	private void showReloadScreen() {
		hideListViewAndShowEmpty(listView);
		clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {

			@Override
			public void OnReloadClick(View v) {
				isreload = true;
				page = 1;
				getMyActive();
			}
		});
	}

	@Override
	public void onFault(int type, String url, String result) {
		dismissLoading(this);
		listView.onRefreshComplete();
	}

	@Override
	protected void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.lMListView1);
		adapter = new MyActiveAdapter(arraylist, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the list has a header row, so positions are shifted by one
				StarActive active = arraylist.get(position - 1);
				// A type of "1" opens the recruit detail screen; any other value, including an
				// empty string from optString, opens the help detail screen. Both receive the
				// whole StarActive under the "starActive" extra.
				if (active.type.equals("1")) {
					Intent intent = new Intent(MyActiveActivity.this,
							RecruitDetailActivity.class);
					intent.putExtra("starActive", active);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MyActiveActivity.this,
							HelpActiveDetailActivity.class);
					intent.putExtra("starActive", active);
					startActivity(intent);
				}
			}
		});
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Clearing and notifying before the request empties the visible list at once, so
				// the new response is not appended after the old rows.
				page = 1;
				arraylist.clear();
				adapter.notifyDataSetChanged();
				getMyActive();
			}
		});
	}
}
