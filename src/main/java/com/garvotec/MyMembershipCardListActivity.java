/*
 * Lists the user's membership cards and opens a card's detail when it is tapped. onCreate sets the
 * layout, binds the adapter to the shared arraylist in initViews, then requests the card list
 * once. onSuccess appends the parsed cards to that list and notifies the adapter. The loading
 * dialog opens in onStart and closes in both onSuccess and onFault.
 */
package com.garvotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garvotec.adapter.MemberShipAdapter;
import com.garvotec.bean.MemberShipCard;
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

public class MyMembershipCardListActivity extends BaseActivity implements LmbRequestCallBack {
	PullToRefreshListView pullToRefreshListView1;
	private MemberShipAdapter membershipadapter;
	/**
	 * Backing list for membershipadapter. onSuccess fills it in place.
	 */
	private  ArrayList<MemberShipCard>  arraylist = new ArrayList<MemberShipCard>();
	private final int GET_INFO=11; 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.membershipcard);
		initTitle("我的会员卡");
		initViews();
		getDtail();
	}

	@Override
	protected void initViews() {
		pullToRefreshListView1=(PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		membershipadapter=new MemberShipAdapter(this, arraylist);
		pullToRefreshListView1.setAdapter(membershipadapter);
		pullToRefreshListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is a header row, so position 1 maps to card index 0.
				MemberShipCard memberShipCard=arraylist.get(position-1);
				Intent intent=new Intent(MyMembershipCardListActivity.this,MemberCardDetailActivity.class);
				intent.putExtra("memberShipCard", memberShipCard);
				startActivity(intent);
			}
		});
	}
	
	
	
	//获取我的会员卡列表
		private void getDtail()
		{
			LinkedHashMap<String, String> parms_post = new LinkedHashMap<String, String>();
			// Only the token is posted, with no paging or other parameters.
			Tools.putToken(parms_post, this);
			executorService.execute(new LmbRequestRunabel(this, GET_INFO, Define.host+"/User/getStarCardList", parms_post,this));
		}
		@Override
		public void onStart(int curTimes) {
			showLoadingDialog(this);
		}
		@Override
		public void onSuccess(int requestCode, String requestUrl,
				Map<String, String> params, String content) {
			dismissLoading(this);
			// requestCode is not checked because GET_INFO is the only request this screen sends. A
			// missing data object or card_list makes the parse throw, and the catch leaves the
			// list as it was.
			try{
				JSONObject jsonObject=new JSONObject(content);
				JSONObject jsonObject_data=jsonObject.optJSONObject("data");
				JSONArray jsonArray = jsonObject_data.optJSONArray("card_list");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.optJSONObject(i);
						MemberShipCard memberShipCard = new MemberShipCard();
						memberShipCard.star_card_num_id=jsonObject2.optString("star_card_num_id");
						memberShipCard.star_id = jsonObject2.optString("star_id");
						memberShipCard.card_num = jsonObject2.optString("card_num");
						memberShipCard.card_name = jsonObject2.optString("card_name");
						memberShipCard.expire_time = jsonObject2.optString("expire_time");
						memberShipCard.pic = jsonObject2.optString("pic");
						memberShipCard.expire_status = jsonObject2.optString("expire_status");
						// Cards are appended without clearing, which works because the request
						// runs only from onCreate.
						arraylist.add(memberShipCard);
					}
					membershipadapter.notifyDataSetChanged();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void onFault(int requestCode, String requestUrl, String content) {
			// A failed request only closes the dialog, so the list stays empty.
			dismissLoading(this);
		}
}
