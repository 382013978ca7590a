/*
 * Shows a star's gallery groups in a pull-to-refresh grid. onCreate binds the adapter to the
 * shared list, then, only when the intent carries "starid", posts a request with star_id and a
 * token on the executor. The callbacks toggle a loading dialog, and onSuccess parses the nested
 * data.data array into Picitem rows appended to that list.
 */
package com.garvotec;

import android.os.Bundle;

import com.garvotec.adapter.StarPicListAdapter;
import com.garvotec.bean.Picitem;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StarPicListActivity extends BaseActivity implements
		LmbRequestCallBack {
	private PullToRefreshGridView pulltorefreshgridview;
	private StarPicListAdapter adapter;
	/**
	 * The adapter holds this same list, so appending here and then notifying is how rows reach the
	 * grid; nothing in this class clears it.
	 */
	private ArrayList<Picitem> arraylist = new ArrayList<Picitem>();
	/**
	 * Request id echoed back to every callback; onSuccess parses only when it matches.
	 */
	private static final int GET_PICList=10;
	boolean isreload = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.starpiclist);
		initTitle("图集");
		// Must run before the request so the adapter exists by the time onSuccess fires.
		initViews();
		// Without the extra no request is made and the grid stays empty.
		if (getIntent().getStringExtra("starid")!=null) {
			getstarGaller(getIntent().getStringExtra("starid"));
		}
	}

	private void getstarGaller(String starid) {
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		String url = Define.host + "/star/starGalleryGroup";
		hashMap.put("star_id", starid);
		Tools.putToken(hashMap, StarPicListActivity.this);
		executorService.execute(new LmbRequestRunabel(StarPicListActivity.this,
				GET_PICList, url, hashMap,StarPicListActivity.this));
	}

	@Override
	protected void initViews() {
		pulltorefreshgridview = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		adapter = new StarPicListAdapter(StarPicListActivity.this, arraylist);
		pulltorefreshgridview.setAdapter(adapter);
	}

	@Override
	public void onStart(int id) {
		showLoadingDialog(this);
	}

	@Override
	public void onSuccess(int id, String url, Map<String, String> params,
			String result) {
		dismissLoading(this);
		try {
			if (id == GET_PICList) {
				JSONObject jsonObject1 = new JSONObject(result);
				// optJSONObject/optJSONArray return null when the key is missing; the next call
				// then throws, is caught below, and the grid is left unchanged.
				JSONObject jsonObject2 = jsonObject1.optJSONObject("data");
				JSONArray jsonArray = jsonObject2.optJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject3 = jsonArray.optJSONObject(i);
					Picitem picitem = new Picitem();
					// optString yields an empty string for an absent key, so missing fields do not
					// throw.
					picitem.cover_url = jsonObject3.optString("cover_url");
					picitem.star_gallery_group_id = jsonObject3
							.optString("star_gallery_group_id");
					picitem.pic_num = jsonObject3.optString("pic_num");
					picitem.title = jsonObject3.optString("title");
					arraylist.add(picitem);
				}
				// Notified once after the whole batch rather than per item.
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFault(int id, String url, String result) {
		// On failure only the dialog is closed; existing rows stay.
		dismissLoading(this);
	}
}
