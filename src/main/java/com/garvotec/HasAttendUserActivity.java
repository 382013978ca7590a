/*
 * Lists the users who joined a star activity. onCreate binds an adapter to arraylist and, only
 * when a starActive extra is present, posts one participants request through executorService. The
 * callbacks show a loading dialog, and on success append parsed users to arraylist, retitle with
 * the count and refresh the adapter. Success and failure both dismiss the dialog and hide the list
 * footer.
 */
package com.garvotec;

import android.os.Bundle;

import com.garvotec.adapter.HasAttendAdapter;
import com.garvotec.bean.StarActive;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.domain.User;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HasAttendUserActivity extends BaseActivity implements
		LmbRequestCallBack {

	/**
	 * Request type passed to LmbRequestRunabel. The callbacks here receive it but never check it.
	 */
	private final int GET_INFO = 11;
	private ArrayList<User> arraylist = new ArrayList<User>();
	HasAttendAdapter adapter;
	PullToRefreshListView pullToRefreshListView1;
	StarActive starActive;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hasattend);
		initTitle("参与列表");
		pullToRefreshListView1 = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		adapter = new HasAttendAdapter(arraylist, this);
		pullToRefreshListView1.setAdapter(adapter);
		// Without starActive no request is made, and the list stays empty under the default title.
		if (getIntent().getSerializableExtra("starActive") != null) {
			starActive = (StarActive) getIntent().getSerializableExtra(
					"starActive");

			getDtail();
		}
	}

	private void getDtail() {
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		Tools.putToken(hashMap, this);
		// LinkedHashMap keeps the parameters in insertion order.
		hashMap.put("star_activity_id", starActive.star_activity_id);
		Tools.putToken(hashMap, this);
		executorService.execute(new LmbRequestRunabel(this, GET_INFO, Define.host
				+ "/activity/getUserInfoByActivityId", hashMap, this));
	}

	@Override
	protected void initViews() {
	}

	@Override
	public void onStart(int type) {
		showLoadingDialog(this);
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		dismissLoading(this);
		try {
			JSONArray dataArray = new JSONObject(result).optJSONArray("data");
			// A missing data array yields no users. Non-object entries are skipped, and missing
			// fields become empty strings through optString.
			for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
				JSONObject data = dataArray.optJSONObject(i);
				if (data == null) {
					continue;
				}
				User user = new User();
				user.face = data.optString("photo");
				user.nick_name = data.optString("nick_name");
				user.id = data.optString("id");
				arraylist.add(user);
			}

			// The title changes to the count only when at least one user is listed; for example, 3
			// users give "3人已参与".
			if (arraylist != null && arraylist.size() > 0) {
				initTitle(arraylist.size()+"人已参与");
				adapter.notifyDataSetChanged();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The footer is hidden even when parsing failed.
		pullToRefreshListView1.hideFootView();
	}

	@Override
	public void onFault(int type, String url, String result) {
		pullToRefreshListView1.hideFootView();
		dismissLoading(this);
	}
}
