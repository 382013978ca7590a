/*
 * Lists the reward packages of one crowdfunding activity. onCreate takes the StarActive from the
 * intent, binds ChouRebackAdapter to that object's presentarraylist and sends getDtail's request
 * with the activity id. onSuccess parses each package into a Present, appends it to that same list
 * and notifies the adapter. Without the extra, no adapter is set and nothing is requested.
 */
package com.garvotec;

import android.os.Bundle;

import com.garvotec.adapter.ChouRebackAdapter;
import com.garvotec.bean.Present;
import com.garvotec.bean.PresentPic;
import com.garvotec.bean.StarActive;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChouRebackActivity extends BaseActivity implements LmbRequestCallBack 
{
	PullToRefreshListView pullToRefreshListView;
	ChouRebackAdapter adapter;
	StarActive starActive;
	
	private final int GET_INFO = 11;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choulist);
		initTitle("回报详情");
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		
		if (getIntent().getSerializableExtra("starActive")!=null) 
		{
			starActive = (StarActive) getIntent().getSerializableExtra("starActive");
			// The adapter is given the list that onSuccess appends to, which is why
			// notifyDataSetChanged is enough to show new rows.
			adapter = new ChouRebackAdapter(starActive.presentarraylist,ChouRebackActivity.this,starActive);
			pullToRefreshListView.setAdapter(adapter);
			getDtail();
		}
	}
	
	private void getDtail() 
	{
		LinkedHashMap<String,String> params = new LinkedHashMap<String, String>();
		Tools.putToken(params, this);
		params.put("id", starActive.star_activity_id);
		Tools.putToken(params, this); 
		executorService.execute(new LmbRequestRunabel(this, GET_INFO,
				Define.host + "/activity/crowdfundingTicket", params, this));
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
			String data) {
		dismissLoading(this);
		try {
			if (type == GET_INFO)
			{
				JSONObject jsonObject = new JSONObject(data);
				JSONArray dataJsonArray = jsonObject.optJSONArray("data");
				// A missing or non-array "data" leaves dataJsonArray null; the exception from
				// length() is caught below and no rows are added.
				for (int i = 0; i < dataJsonArray.length(); i++) 
				{
					JSONObject jsonObject2 = dataJsonArray.optJSONObject(i);
					Present present = new Present();
					present.total = jsonObject2.optString("total");
					present.detail = jsonObject2.optString("detail");
					present.join_num = jsonObject2.optString("join_num");
					present.stock = jsonObject2.optString("stock");
					present.package_name = jsonObject2.optString("package_name");
					present.support_max = jsonObject2.optString("support_max");
					present.support_min = jsonObject2.optString("support_min");
					present.star_package_id = jsonObject2.optString("star_package_id");
					JSONArray picJsonArray = jsonObject2.optJSONArray("pic_list");
					// pic_list is optional; each entry adds one PresentPic with its picture and
					// product id to the package.
					if (picJsonArray != null && picJsonArray.length() > 0) 
					{
						for (int j = 0; j < picJsonArray.length(); j++) 
						{
							PresentPic presentPic = new PresentPic();
							JSONObject picJsonObject2 = picJsonArray.optJSONObject(j);
							presentPic.product_pic = picJsonObject2.optString("product_pic");
							presentPic.star_package_product_id = picJsonObject2.optString("star_package_product_id");
							present.pic_list.add(presentPic);
						}
						
					}
					// Packages are appended without clearing the list, so entries already in it
					// stay before these.
					starActive.presentarraylist.add(present);
				}
				// The adapter is only notified when the list holds at least one package.
				if (starActive.presentarraylist != null && starActive.presentarraylist.size() > 0) 
				{
					adapter.notifyDataSetChanged();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFault(int type, String url, String data) {
		// A failed request only closes the dialog, leaving the list as it was when bound.
		dismissLoading(this);
	}

}
