/*
 * Shows one membership card's details, fetched from the host's /User/getStarCardInfo endpoint for
 * the card passed in the memberShipCard extra. onCreate binds the text views, then starts the
 * request only when that extra exists. onSuccess parses data.card_info into cardInfo and fills the
 * views. The use button reads cardInfo, so it does nothing until a reply has been parsed.
 */
package com.garvotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garvotec.bean.CardInfo;
import com.garvotec.bean.MemberShipCard;
import com.garvotec.bean.StarRecommend;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class MemberCardDetailActivity extends BaseActivity implements LmbRequestCallBack {
	TextView cardnumtextView,nametextView,timetextView,sextextView,birthtextView,mobiletextView,emailtextView;
	private MemberShipCard memberShipCard;
	/**
	 * Request tag matched in onSuccess.
	 */
	private final int GET_INFO=10;
	CardInfo cardInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.membercarddetail);
		initTitle("会员卡详情");
		initViews();
		// Without the extra, no request is made and the views keep their layout text.
		if(getIntent().getSerializableExtra("memberShipCard")!=null){
			memberShipCard=(MemberShipCard) getIntent().getSerializableExtra("memberShipCard");
			getDtail();
		}
	}
	private void getDtail() {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			Tools.putToken(map, this);
			// The card's star_card_num_id selects which card the endpoint returns.
			map.put("star_card_num_id", memberShipCard.star_card_num_id);
			Tools.putToken(map, this);
			executorService.execute(new LmbRequestRunabel(this, GET_INFO, Define.host + "/User/getStarCardInfo", map, this));	
	}
	@Override
	protected void initViews() {
		cardnumtextView=(TextView)findViewById(R.id.cardnumtextView);
		nametextView=(TextView)findViewById(R.id.nametextView);
		timetextView=(TextView)findViewById(R.id.timetextView);
		sextextView=(TextView)findViewById(R.id.sextextView);
		birthtextView=(TextView)findViewById(R.id.birthtextView);
		mobiletextView=(TextView)findViewById(R.id.mobiletextView);
		emailtextView=(TextView)findViewById(R.id.emailtextView);
		findViewById(R.id.usetextView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cardInfo is null until onSuccess has run, so taps before then are ignored.
				if (cardInfo == null) {
					return;
				}
				Intent intent = new Intent(MemberCardDetailActivity.this,MemberSpecialActivity.class);
				// Only id is set on the StarRecommend handed to MemberSpecialActivity, taken from
				// the card's star_id.
				StarRecommend starRecommend=new StarRecommend();
				starRecommend.id=cardInfo.star_id;		
				intent.putExtra("starrecommend", starRecommend);
				MemberCardDetailActivity.this.startActivity(intent);
			}
		});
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
			switch (type) {
			case GET_INFO:
				JSONObject jsonObject=new JSONObject(result);		
				// A missing data or card_info object leads to a NullPointerException here or on
				// the first optString below; the catch logs it and the views keep their earlier
				// text.
				JSONObject itemObject = jsonObject.optJSONObject("data").optJSONObject("card_info");
				cardInfo = new CardInfo();
				cardInfo.card_num=itemObject.optString("card_num");
				cardInfo.card_name=itemObject.optString("card_name");
				cardInfo.expire_time=itemObject.optString("expire_time");
				cardInfo.nick_name=itemObject.optString("nick_name");
				cardInfo.gender=itemObject.optString("gender");
				cardInfo.birthday=itemObject.optString("birthday");
				cardInfo.mobile=itemObject.optString("mobile");
				cardInfo.email=itemObject.optString("email");
				cardInfo.star_id=itemObject.optString("star_id");
				cardnumtextView.setText(cardInfo.card_num);
				nametextView.setText(cardInfo.nick_name);
				timetextView.setText("有效期至:"+StringUtils.phpdateformat5(cardInfo.expire_time));
				// optString gives an empty string for a missing key, so gender is not null here;
				// "1" shows the first label and any other value shows the second.
				if(cardInfo.gender.equals("1"))
					sextextView.setText("男");
				else {
					sextextView.setText("女");
				}
				birthtextView.setText(StringUtils.phpdateformat5(cardInfo.birthday));
				mobiletextView.setText(cardInfo.mobile);
				emailtextView.setText(cardInfo.email);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onFault(int type, String url, String result) {
		// Failure only closes the dialog; no message or retry is offered.
		dismissLoading(this);
	}
	
}
