/*
 * Shows one crowdfunding activity and its join button. onCreate inflates an outer and an inner
 * layout, injects annotated fields from both, and places the inner layout in the scroll container.
 * When the intent carries a StarActive, onCreate also sends getDtail's request. onSuccess replaces
 * the shared starActive field with the parsed "activity_info", fills the texts, web view and
 * progress bar, and chooses the button's state from activity_status. The share, performance and
 * support click handlers all read that same starActive field, so what they use depends on whether
 * the response has arrived.
 */
package com.garvotec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.view.NumberSeekBar;
import com.garvotec.bean.PerformBean;
import com.garvotec.bean.StarActive;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.MyScroll;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChouDetailActivity extends BaseActivity implements LmbRequestCallBack
{
	@ViewInject(R.id.myscroll)
	private MyScroll myscroll;
	@ViewInject(R.id.imageView1)
	private ImageView headImageView;
	@ViewInject(R.id.webView1)
	private WebView webView1;
	@ViewInject(R.id.title_textView)
	private TextView titleTextView;
	@ViewInject(R.id.attendbutton)
	private TextView attendbutton;
	@ViewInject(R.id.subtitletextView)
	private TextView gouptextView;
	@ViewInject(R.id.attendtextView3)
	private TextView attendtextView;
	@ViewInject(R.id.numbertextView)
	private TextView numbertextView;
	@ViewInject(R.id.counttextView)
	private TextView counttextView;
	@ViewInject(R.id.distextView)
	private TextView distextView;
	@ViewInject(R.id.nowtextView)
	private TextView nowtextView;
	@ViewInject(R.id.endtimetextView)
	private TextView endtimetextView;
	@ViewInject(R.id.seekBar1)
	private NumberSeekBar seekBar;
	@ViewInject(R.id.looklayout)
	private RelativeLayout looklayout;
	@ViewInject(R.id.weblayout)
	private RelativeLayout weblayout;
	@ViewInject(R.id.attendlayout)
	private LinearLayout attendlayout;
	@ViewInject(R.id.lookalltextView)
	private TextView lookalltextView;
	View view;
	View parentview;
	RelativeLayout performlayout;
	StarActive starActive;
	private String Tag = "ChouDetailActivity";
	/**
	 * Request code passed with the detail request; onSuccess does not check it, and getDtail is
	 * the only request this screen sends.
	 */
	private final int GET_INFO = 11;
	Activity activity;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		parentview = getLayoutInflater().inflate(
				R.layout.helpdetaillayout, null);

		view = getLayoutInflater().inflate(
				R.layout.choudetail, null);
		setContentView(parentview);
		activity = this;
		// Annotated fields live in either of the two inflated layouts, so both are injected. This
		// must come before the seekBar calls below, which would otherwise hit a null field.
		ViewInjectUtils.inject(this,view);
		ViewInjectUtils.inject(this,parentview);
		seekBar.setTextSize(20);
		seekBar.setTextColor(Color.parseColor("#fb3556"));
		seekBar.setMyPadding(10, 10, 10, 10);
		seekBar.setImagePadding(0, 1);
		seekBar.setTextPadding(-10, 0);
		// The inner detail layout is only placed on screen here, inside the scroll container of
		// the outer layout.
		myscroll.addChild(view);
		
		initTitle("活动详情");
		initViews(); 
		// Without this extra no request is sent and the views keep their layout defaults.
		if (getIntent().getSerializableExtra("starActive")!=null) 
		{
			starActive = (StarActive) getIntent().getSerializableExtra("starActive");
			getDtail();
		}
		
		
		parentview.findViewById(R.id.mycar_rl).setVisibility(View.VISIBLE);
		findViewById(R.id.shareimageView2).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
					// A null detail ends the click without opening the share panel. Otherwise the
					// share text is built from starActive's title and detail, and the target URL
					// comes from Tools.getShareUlr.
					if (starActive.detail == null) {
						return;
					}
					UMImage image = new UMImage(activity,starActive.pic);
					// Title and detail hold HTML, so tags and &nbsp; are stripped for the share
					// text. For example, "<p>Hi&nbsp;</p>" becomes "Hi".
					String reg = "\\<[^\\>]*\\>";
					new ShareAction(activity).setDisplayList(
				            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
				            SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
				            .withTitle(starActive.title.replaceAll(reg, "").replace("&nbsp;", ""))
				            .withText(starActive.detail.replaceAll(reg, "").replace("&nbsp;", "") + "@"+ "饭咖")
				            .withMedia(image)
				            .withTargetUrl(Tools.getShareUlr(ChouDetailActivity.this))
				            .setListenerList(umShareListener, umShareListener)
				            .open();
			}
		});
		
	}

	@Override
	protected void initViews() 
	{
		// performlayout belongs to the inner layout, so it is looked up there; its click opens the
		// performer list with only star_id set on the PerformBean.
		performlayout = (RelativeLayout) view.findViewById(R.id.performlayout);
		performlayout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(ChouDetailActivity.this,StarPerformListActivity.class);
				PerformBean performBean = new PerformBean();
				performBean.id = starActive.star_id;
				intent.putExtra("performBean", performBean);
				startActivity(intent);
			}
		});

		findViewById(R.id.lookalltextView).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switching the web container's height to WRAP_CONTENT lets it grow to the full
				// detail content. The row with the "look all" link is then hidden, so the
				// expansion can happen at most once.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) weblayout.getLayoutParams();
				layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				weblayout.requestLayout();
				looklayout.setVisibility(View.GONE);
			}
		});
	}
	

	private void getDtail() 
	{
		// The LinkedHashMap keeps the order in which the token, id and type entries are put. The
		// request runs on executorService and reports back through this activity's onStart,
		// onSuccess and onFault.
		LinkedHashMap<String,String> params = new LinkedHashMap<String, String>();
		Tools.putToken(params, this);
		params.put("id", starActive.star_activity_id);
		params.put("type", starActive.type);
		Tools.putToken(params, this); 
		executorService.execute(new LmbRequestRunabel(this, GET_INFO,
				Define.host + "/activity/getActivityInfoById", params, this));
	}



	@Override
	public void onStart(int type) {
		showLoadingDialog(this);
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String data) {
		// The loading dialog is closed before parsing, so it goes away even when the data cannot
		// be read.
		dismissLoading(this);
		try {
			// getJSONObject throws when "data" or "activity_info" is missing, and the catch at the
			// end then leaves every view unchanged.
			JSONObject jsonObject = new JSONObject(data);
			JSONObject dataJsonObject = jsonObject.getJSONObject("data");
			Log.e(Tag, data);
			JSONObject jsonObject2 = dataJsonObject.getJSONObject("activity_info");
			// A new StarActive replaces the one from the intent; optString turns any missing key
			// into an empty string.
			starActive = new StarActive();
			starActive.star_activity_id =  jsonObject2.optString("star_activity_id");
			starActive.title = jsonObject2.optString("title");
			starActive.pic =  jsonObject2.optString("pic");
			starActive.type = jsonObject2.optString("type");
			starActive.activity_start = jsonObject2.optString("activity_start");
			starActive.activity_num = jsonObject2.optString("activity_num");
			starActive.activity_end = jsonObject2.optString("activity_end");
			starActive.publish_time = jsonObject2.optString("publish_time");
			starActive.star_club_id = jsonObject2.optString("star_club_id");
			starActive.price = jsonObject2.optString("price");
			starActive.low_money = jsonObject2.optString("low_money");
			starActive.activity_status = jsonObject2.optString("activity_status");
			starActive.end_day = jsonObject2.optString("end_day");
			starActive.use_range = jsonObject2.optString("use_range");
			starActive.city_id = jsonObject2.optString("city_id");
			starActive.detail = jsonObject2.optString("detail");
			starActive.star_id = jsonObject2.optString("star_id");
			starActive.is_goods_give = jsonObject2.optString("is_goods_give");
			starActive.city_name = jsonObject2.optString("city_name");
			starActive.stock = jsonObject2.optString("stock");
			starActive.join_num = jsonObject2.optString("join_num");
			starActive.already_money = jsonObject2.optString("already_money");
			starActive.club_name = jsonObject2.optString("club_name");
			starActive.join = jsonObject2.optString("join");
			starActive.trip_num = jsonObject2.optString("trip_num");
			starActive.to_end = jsonObject2.optString("to_end");
			starActive.binding_phone = jsonObject2.optString("binding_phone");
			starActive.is_vip = jsonObject2.optString("is_vip");
			
			endtimetextView.setText(starActive.to_end + "天");
			distextView.setText("目标¥" + starActive.low_money);
			nowtextView.setText("¥" + starActive.already_money);
			
			if (starActive.detail == null) 
			{
				starActive.detail = "";	
			}
			
			imageLoader.displayImage(starActive.pic, headImageView, newOptions);  
		
			titleTextView.setText(starActive.title);
			gouptextView.setText(starActive.club_name);
			numbertextView.setText(starActive.join_num + "人");
			counttextView.setText(starActive.trip_num + "场");
		    
			// The detail HTML is wrapped in a body with a 32px line height and loaded with no base
			// URL.
			webView1.loadDataWithBaseURL(null, String.format("%s", "<html><body style='line-height:32px;'>" + starActive.detail + "</body></html>"), "text/html", "utf-8",null);
			
			// parseDouble throws on an empty or non-numeric amount, which skips the progress bar
			// and button setup that follow.
			double areadymoney = Double.parseDouble(starActive.already_money);
			double lowmoney = Double.parseDouble(starActive.low_money);
			// A zero target shows full progress instead of dividing by zero. Otherwise the ratio
			// becomes a percentage truncated to int: for example, 300 of 1000 gives 30 and 1500 of
			// 1000 gives 150.
			if (lowmoney == 0) 
			{
				seekBar.setProgress(100);
			}
			else
			{
				seekBar.setProgress((int) (areadymoney/(lowmoney) * 100)); 
			}
		
			// Status "1" shows a disabled grey button, and "2" chooses between joined, members
			// only and an active support button. Status "3" shows success or failure by comparing
			// the amounts, and any other status leaves the button as laid out.
			if (starActive.activity_status.equals("1"))
			{
				attendbutton.setText("已发布");
				attendlayout.setBackgroundColor(Color.parseColor("#cccccc"));
				attendlayout.setClickable(false);
				
			}
			else  if (starActive.activity_status.equals("2"))
			{
				// Joined is checked first, so a user who has joined sees that label even when the
				// activity is limited to members.
				if (starActive.join.equals("1")) 
				{
					attendlayout.setBackgroundColor(Color.parseColor("#cccccc"));
					attendbutton.setText("已经参加");
					attendbutton.setClickable(false);
				}
				else  if(starActive.use_range.equals("1") && starActive.is_vip.equals("0"))
				{
					attendbutton.setText("仅限会员参与");
					attendlayout.setBackgroundColor(Color.parseColor("#cccccc"));
					attendbutton.setClickable(false);
				}
				else 
				{
					attendbutton.setText("立即支持");
					attendlayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							
							// For login types other than 1, the support page opens only when
							// binding_phone is "1"; otherwise the phone binding screen opens and
							// starActive is not passed. Login type 1 always goes to the support
							// page.
							if(Login.getLoginType(ChouDetailActivity.this)!=1){
								if(starActive.binding_phone.equals("1")){
									Intent intent = new Intent(ChouDetailActivity.this,ChouRebackActivity.class);
									intent.putExtra("starActive", starActive);
									ChouDetailActivity.this.startActivity(intent);
								}else{
									Intent intent = new Intent(ChouDetailActivity.this,PhoneBindActivity.class);
									ChouDetailActivity.this.startActivity(intent);
								}
							}else{
								Intent intent = new Intent(ChouDetailActivity.this,ChouRebackActivity.class);
								intent.putExtra("starActive", starActive);
								ChouDetailActivity.this.startActivity(intent);
							}
						
						}
					});
				}
			}
			else  if (starActive.activity_status.equals("3"))
			{
				attendlayout.setBackgroundColor(Color.parseColor("#cccccc"));
				// Equal amounts count as success, for example 1000 raised against a 1000 target.
				if (areadymoney >= lowmoney) 
				{
					attendbutton.setText("众筹成功");
				}
				else
				{
					attendbutton.setText("众筹失败");
				}
				attendbutton.setClickable(false);
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFault(int type, String url, String data) {
		// A failed request only closes the dialog; the screen keeps its layout defaults and
		// starActive keeps the intent's value.
		dismissLoading(this);
	}
	
}
