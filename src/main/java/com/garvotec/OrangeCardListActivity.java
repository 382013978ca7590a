/*
 * Shows the user's recharge card records in a list that is loaded once when the activity opens.
 * getDtail sends a request that carries only the token. onStart shows a loading dialog, and
 * onSuccess or onFault dismisses it. onSuccess turns each element of data.list into an
 * OrangeCardBean, adds it to the list behind the adapter and refreshes the view. A text link above
 * the list opens MemberCardUseActivity.
 */
package com.garvotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garvotec.adapter.OrangeCardAdapter;
import com.garvotec.bean.OrangeCardBean;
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

public class OrangeCardListActivity  extends BaseActivity implements LmbRequestCallBack{
	PullToRefreshListView pullToRefreshListView1;
	private OrangeCardAdapter membershipadapter;
	private ArrayList<OrangeCardBean> arraylist=new ArrayList<OrangeCardBean>();
	 
	private final int GET_INFO=11;
	TextView infotextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same membershipcard layout as the money list, and makes its infotextView
		// visible below.
		setContentView(R.layout.membershipcard);
		initTitle("我的橙卡");
		initViews();
		infotextView=(TextView)findViewById(R.id.infotextView);
		infotextView.setVisibility(View.VISIBLE);
		infotextView.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(OrangeCardListActivity.this, MemberCardUseActivity.class));
			}
		});
		getDtail();
	}

	@Override
	protected void initViews() {
		pullToRefreshListView1=(PullToRefreshListView)findViewById(R.id.pullToRefreshListView1);
		// No refresh or scroll listener is set, so the only load is the single getDtail call in
		// onCreate.
		membershipadapter=new OrangeCardAdapter(this, arraylist);
		pullToRefreshListView1.setAdapter(membershipadapter);
	}
	
	private void getDtail(){
		LinkedHashMap<String, String> requestMap=new LinkedHashMap<String, String>();
		Tools.putToken(requestMap,this);
		// No paging parameters are sent, only the token.
		executorService.execute(new LmbRequestRunabel(OrangeCardListActivity.this, GET_INFO, Define.host+"/User/getUserRechargeList", requestMap, this));
	}

	@Override
	public void onStart(int type) {
		showLoadingDialog(this);
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params, String result) {
		dismissLoading(this);
		try {
			if(type==GET_INFO){
				JSONObject json=new JSONObject(result);
				// If the data object or the list is absent, the next steps throw. The catch below
				// swallows it and the list stays as it was.
				JSONObject jsonData=json.optJSONObject("data");
				JSONArray jsonarray=jsonData.optJSONArray("list");
				
				for(int i=0;i<jsonarray.length();i++){
					JSONObject jsondata=jsonarray.optJSONObject(i);
					OrangeCardBean orangeBean=new OrangeCardBean();
					orangeBean.id=jsondata.optString("id");
					orangeBean.card_id=jsondata.optString("card_id");
					orangeBean.amount=jsondata.optString("amount");
					orangeBean.money=jsondata.optString("money");
					orangeBean.sale_time=jsondata.optString("sale_time");
					orangeBean.range=jsondata.optString("range");
					orangeBean.cat=jsondata.optString("cat");
					orangeBean.city=jsondata.optString("city");
					orangeBean.expires=jsondata.optString("expires");
					
					// Rows are added without clearing first, which relies on getDtail running only
					// once.
					arraylist.add(orangeBean);
				}
				membershipadapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onFault(int type, String url, String result) {
		// On failure only the dialog is dismissed, and the list stays empty.
		dismissLoading(this);
	}
}
