/*
 * Shows the detail page for one performance. onCreate reads a serialized PerformBean from the
 * intent and, if one is present, asks the server for that schedule's info on the shared executor.
 * The request callbacks show and dismiss a loading dialog. onSuccess parses the reply into
 * performDetail, fills the scrollable detail view, and wires up the collect toggle and the buy
 * button. The share, travel and collect handlers all read performDetail, which stays null until
 * the first successful parse.
 */
package com.garvotec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotec.bean.PerformBean;
import com.garvotec.bean.PerformDetail;
import com.garvotec.bean.PerformInStarBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.MyScroll;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PerformDetailActivity extends BaseActivity implements LmbRequestCallBack{
	ImageView collectimageView;
	ImageView shareimageView;
	PerformBean performBean;
	Activity activity;
	private RelativeLayout buylayout;
	private TextView buytextView;
	private RelativeLayout onlineselectlayout;
	private TextView counttextView;
	private TextView gettickettextView;
	private TextView textView3;
	private MyScroll myscroll;
	private View detailview;
	ImageView performtavleimageView;
	private RelativeLayout venuelayout;
	private ImageView performImageView;
	private TextView timeTextView;
	private TextView priceTextView;
	private TextView titletextView;
	private TextView locationtextView;
	private TextView lookalltextView;
	private TextView locationnameTextView;
	private TextView addresstextView;
	private WebView webView;
	RelativeLayout performtravle;
	private RelativeLayout lookalllayout;
	private RelativeLayout weblayout;
	/**
	 * Request type tag. It is passed to LmbRequestRunabel in getDtail and checked in onSuccess, so
	 * only the reply to this request is parsed as show info.
	 */
	private final int GET_INFO = 11;
	private ImageView perform_imageView1_12;
	/**
	 * Null until onSuccess parses a reply. The share and travel handlers return early while it is
	 * null, and the collect handler is attached only after it is set.
	 */
	PerformDetail performDetail;
	/**
	 * Inflates and binds the views, then starts loading the detail when the intent carries a
	 * PerformBean under "performBean". Without that extra no request is sent and the page stays
	 * unfilled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.performdetail);
		// initViews calls findViewById on the content view, so it must run after setContentView.
		// Its listeners read activity only when clicked, after the assignment below.
		initViews();
		activity = this;
		collectimageView = (ImageView)findViewById(R.id.collectimageView);
		shareimageView = (ImageView)findViewById(R.id.shareimageView);
		initTitle("演出详情");
		if(getIntent().getSerializableExtra("performBean")!=null){
			performBean = (PerformBean)getIntent().getSerializableExtra("performBean");
			getDtail();
		}
		//友盟分享
		shareimageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sharing is ignored until the detail has loaded, because the title, text
						// and image all come from performDetail.
						if (performDetail == null) {
							return;
						}
						UMImage image = new UMImage(activity, performDetail.pic);
						// This regex strips anything between angle brackets. Together with
						// removing "&nbsp;", it turns the HTML fields into plain share text.
						String reg = "\\<[^\\>]*\\>";
						// For example, "<p>Hi&nbsp;there</p>" becomes "Hithere", because the
						// entity is removed rather than turned into a space. The share text then
						// gets "@饭咖" appended. Both share listeners are umShareListener.
						new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,
								SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
								.withTitle(performDetail.schedular_name.replaceAll(reg, "").replace("&nbsp;", ""))
								.withText(performDetail.schedular_desc.replaceAll(reg, "").replace("&nbsp;", "")+"@饭咖")
								.withMedia(image).withTargetUrl(Tools.getShareUlr(PerformDetailActivity.this))
								.setListenerList(umShareListener, umShareListener).open();
					}
				});
	}
	
	 /**
	  * Forwards the result to UMShareAPI so that share platforms which return through an activity
	  * result can report back to the share listener.
	  */
	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	    }
	/**
	 * Builds the request parameters in insertion order: the token from Tools plus schedular_id
	 * taken from performBean.id. It then runs the request on executorService, which calls back
	 * into this activity with type GET_INFO.
	 */
	private void getDtail() {
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		Tools.putToken(hashMap, this);
		hashMap.put("schedular_id", performBean.id);
		Tools.putToken(hashMap, this);
		executorService.execute(new LmbRequestRunabel(this, GET_INFO,Define.host+"/Show/getShowInfoBySid", hashMap, this));

		
	}

	/**
	 * Called when a request starts. It shows the loading dialog that onSuccess and onFault
	 * dismiss.
	 */
	@Override
	public void onStart(int type) {
		showLoadingDialog(this);
	}

	/**
	 * Parses the show info reply and fills the page. The dialog is dismissed first, so it closes
	 * even when parsing fails and the catch below takes over.
	 */
	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		dismissLoading(this);
		
		try {
			if(type == GET_INFO){
				JSONObject jasnObject = new JSONObject(result);
				JSONObject jsonObject;
				// "data" can be an array or an object keyed "0". For example, {"data":[{...}]} and
				// {"data":{"0":{...}}} both yield the same first item. If neither form is present,
				// the null dereference is caught below and nothing is filled in.
				JSONArray jsonArray = jasnObject.optJSONArray("data");
				if(jsonArray!=null){
					jsonObject = jsonArray.optJSONObject(0);
				}
				else{
					jsonObject = jasnObject.optJSONObject("data").optJSONObject("0");
				}
				
				performDetail = new PerformDetail();
				performDetail.relate_star_id = jsonObject.optString("relate_star_id");
				performDetail.city_id = jsonObject.optString("city_id");
				performDetail.venue_id = jsonObject.optString("venue_id");
				performDetail.id = jsonObject.optString("id");
				performDetail.show_id = jsonObject.optString("show_id");
				performDetail.sell_status = jsonObject.optString("sell_status");
				performDetail.show_time = jsonObject.optString("show_time");
				performDetail.low_price = jsonObject.optString("low_price");
				performDetail.high_price = jsonObject.optString("high_price");
				performDetail.e_ticket = jsonObject.optString("e_ticket");
				performDetail.pic = jsonObject.optString("pic");
				performDetail.schedular_name = jsonObject.optString("schedular_name");
				performDetail.tips = jsonObject.optString("tips");
				performDetail.schedular_desc = jsonObject.optString("schedular_desc");
				performDetail.city_name = jsonObject.optString("city_name");
				performDetail.venue_name = jsonObject.optString("venue_name");
				performDetail.type = jsonObject.optString("type");
				// A type of "1" marks the show as already collected. The collect handler below
				// flips this value and the icon after each successful request.
				if(performDetail.type.equals("1")){
					collectimageView.setImageResource(R.drawable.hascollect);
				}
				else{
					collectimageView.setImageResource(R.drawable.collecticon);
				}
				// Stars are read only when star_info is a JSON array. Otherwise star_info_list is
				// left as PerformDetail built it, and counttextView keeps its previous text.
				if (jsonObject.has("star_info") && jsonObject.opt("star_info") instanceof JSONArray) {
					JSONArray star_info = jsonObject.optJSONArray("star_info");
					for (int i = 0; i < star_info.length(); i++) {
						JSONObject joitem = (JSONObject) star_info.get(i);
						PerformInStarBean performInStarBean = new PerformInStarBean();
						performInStarBean.id = joitem.optString("id");
						performInStarBean.trip_num = joitem.optString("trip_num");
						performInStarBean.cn_name = joitem.optString("cn_name");
						performInStarBean.en_name = joitem.optString("en_name");  
						performDetail.star_info_list.add(performInStarBean);
					}
					System.out.println("==="+performDetail.star_info_list.size());
					// With several stars the count is cleared, because a travel click then expands
					// the inline list instead. With one star its trip_num is shown: for example,
					// "3" becomes "3场".
					if(performDetail.star_info_list.size()>1){
						counttextView.setText("");
					}
					else{
						JSONObject jsonObject1 = star_info.optJSONObject(0);
						if (jsonObject1 != null) {
							String trip_num = jsonObject1.optString("trip_num");
							counttextView.setText(trip_num + "场");
						}
					}
				}
				// The toggle sends the opposite of the current state. It runs the request on a
				// worker thread and posts UI changes back with runOnUiThread, because views may
				// only be touched on the main thread.
				collectimageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showLoadingDialog(activity);
						executorService.execute(new Runnable() {
							@Override
							public void run() {
								LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
								hashMap.put("type", "1");
								// A current type of "1" sends status "0" to remove the item. Any
								// other type sends status "1" to add it.
								if(performDetail.type.equals("1")){
									hashMap.put("status", "0");
								}
								else{
									hashMap.put("status", "1");
								}
								Tools.putToken(hashMap, PerformDetailActivity.this);
								hashMap.put("relate_id", performDetail.id);
								final String result = HttpRequest.sendGetRequestWithMd5NEW(activity, "https://club.example/Show/collect", hashMap);
								// An empty result is treated as a failure, and the toast matches
								// the action that was attempted.
								if(!StringUtils.isEmpty(result)){
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											dismissLoading(activity);
											try {
												JSONObject jsonObject = new JSONObject(result);
												String code = jsonObject.optString("code");
												// Only code "200" changes the local state and icon.
												// There is no refetch, so performDetail.type is the
												// single record of the collected state.
												if("200".equals(code)){//成功了
													if(performDetail.type.equals("1")){//之前是收藏过的
														Toast.makeText(activity, "取消收藏成功", 1000).show();
														performDetail.type="0";
														collectimageView.setImageResource(R.drawable.collecticon);
													}
													else{
														Toast.makeText(activity, "收藏成功", 1000).show();
														performDetail.type="1";
														collectimageView.setImageResource(R.drawable.hascollect);
													}
												}
												else{//失败了
													if(performDetail.type.equals("1")){//之前是收藏过的
														Toast.makeText(activity, "取消收藏失败", 1000).show();
													}
													else{
														Toast.makeText(activity, "收藏失败", 1000).show();;
													}
												}
											} catch (Exception e) {
												// A reply that is not valid JSON shows the same
												// failure toast as a non-200 code.
												Toast.makeText(activity, performDetail.type.equals("1") ? "取消收藏失败" : "收藏失败", 1000).show();
											}
										}
									});
								}
								else{
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											dismissLoading(activity);
											if(performDetail.type.equals("1")){//之前是收藏过的
												Toast.makeText(activity, "取消收藏失败", 1000).show();
											}
											else{
												Toast.makeText(activity, "收藏失败", 1000).show();;
											}
										}
									});
								}
								return;
							}
						});
				}
				});

				imageLoader.displayImage(performDetail.pic, performImageView,newOptions);
				titletextView.setText(performDetail.schedular_name);
				timeTextView.setText(StringUtils.phpdateformat8(performDetail.show_time));
				locationtextView.setText(performDetail.venue_name);
				priceTextView.setText(performDetail.high_price);
				locationnameTextView.setText(performDetail.venue_name);
				addresstextView.setText(performDetail.venue_name);
				// This reads sell_status from the PerformBean passed in the intent, not from the
				// parsed detail. A value of "1" hides the image, and any other value shows it.
				if("1".equals(performBean.sell_status)){
					perform_imageView1_12.setVisibility(View.INVISIBLE);
				}
				else{
					perform_imageView1_12.setVisibility(View.VISIBLE);
				}
				// A description shorter than 60 characters hides the "look all" bar. The
				// description is always loaded as HTML wrapped in a body with a 32px line height.
				if(performDetail.schedular_desc!=null){
					//小于60个字
					if(performDetail.schedular_desc!=null&&performDetail.schedular_desc.length()<60){
						lookalllayout.setVisibility(View.GONE);
					}
					else{
						lookalllayout.setVisibility(View.VISIBLE);
					}
					webView.loadDataWithBaseURL(null, String.format("%s",
					        "<html><body style='line-height:32px;'>" + performDetail.schedular_desc + "</body></html>"), "text/html",
					        "utf-8", null);
				}
				// show_time is in seconds, so appending "000" turns it into milliseconds:
				// "1700000000" becomes 1700000000000. A non-numeric value throws here and the buy
				// button keeps its layout state. If the time equals now exactly, neither branch
				// runs.
				long endtime = Long.parseLong(performDetail.show_time+"000");
				long now = System.currentTimeMillis();
				if(endtime>now){
					buytextView.setText("立即购票");
					// Opens ticket selection with the whole parsed PerformDetail as an intent
					// extra.
					buytextView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PerformDetailActivity.this,SelectTicketActivity.class);
							intent.putExtra("performDetail", performDetail);
							startActivity(intent);
						}
					});
				}
				else if(endtime<now){
					buytextView.setText("已结束");
					buytextView.setBackgroundColor(getResources().getColor(R.color.bggray_color));
					buytextView.setTextColor(getResources().getColor(R.color.textgray_color));
				}
				// Scrolls back to the top after the content has been replaced and may have changed
				// height.
				myscroll.smoothScrollTo(0, 0);
			}
			
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On a failed request the dialog is dismissed and no message is shown.
	 */
	@Override
	public void onFault(int type, String url, String result) {
		dismissLoading(this);
	}

	/**
	 * Inflates the detail layout on its own and looks up most of the content views inside it.
	 * buylayout, buytextView, onlineselectlayout and myscroll come from the activity layout. At
	 * the end the detail view is added as the MyScroll child.
	 */
	@Override
	protected void initViews() {
		detailview = getLayoutInflater().inflate(R.layout.performdetailinfo, null);
		buylayout = (RelativeLayout)findViewById(R.id.buylayout);
		buytextView = (TextView)findViewById(R.id.buytextView);
		onlineselectlayout = (RelativeLayout)findViewById(R.id.onlineselectlayout);
		counttextView = (TextView)detailview.findViewById(R.id.counttextView);
		onlineselectlayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		gettickettextView = (TextView)detailview.findViewById(R.id.gettickettextView);
		gettickettextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens MyDialog, whose content is the addressdialog layout.
				MyDialog myDialog = new MyDialog(PerformDetailActivity.this, R.style.MyDialog);
				myDialog.show();
			}
		});
		textView3 = (TextView)detailview.findViewById(R.id.textView3);
		venuelayout = (RelativeLayout)detailview.findViewById(R.id.venuelayout);
		performtavleimageView = (ImageView)detailview.findViewById(R.id.imageView4);
		performtravle = (RelativeLayout)detailview.findViewById(R.id.performtravle);
		show_all_instar = (LinearLayout) detailview.findViewById(R.id.show_all_instar);
		// With more than one star, this toggles the inline star list. Otherwise it opens
		// StarPerformListActivity for relate_star_id, and it does nothing when that id is empty.
		performtravle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(performDetail == null){
					return;
				}
				if(performDetail.star_info_list!=null&&performDetail.star_info_list.size()>1){
					// The visibility of show_all_instar is the only record of whether the list is
					// expanded.
					if (show_all_instar.getVisibility() != View.VISIBLE) {//展开
						addView2(true);
					} else {//收起
						addView2(false);
					}
				}
				else{
					Intent intent = new Intent(PerformDetailActivity.this,StarPerformListActivity.class);
					if(!StringUtils.isEmpty(performDetail.relate_star_id)){
						intent.putExtra("starid", performDetail.relate_star_id);
						startActivity(intent);
					}
				}
			}
		});
		venuelayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the PerformBean from the intent, not the parsed detail, to the venue
				// page.
				Intent intent = new Intent(PerformDetailActivity.this,VenueInfoActivity.class);
				intent.putExtra("performBean", performBean);
				startActivity(intent);
			}
		});
		performImageView = (ImageView)detailview.findViewById(R.id.perform_imageView1);
		perform_imageView1_12 = (ImageView)detailview.findViewById(R.id.perform_imageView1_12);
		timeTextView = (TextView)detailview.findViewById(R.id.timetextView4);
		priceTextView = (TextView)detailview.findViewById(R.id.pricetextView3);
		titletextView = (TextView)detailview.findViewById(R.id.titletextView1);
		locationtextView = (TextView)detailview.findViewById(R.id.locationtextView);
		lookalltextView = (TextView)detailview.findViewById(R.id.lookalltextView);
		locationnameTextView = (TextView)detailview.findViewById(R.id.nametextView);
		addresstextView = (TextView)detailview.findViewById(R.id.addresstextView);
		webView = (WebView)detailview.findViewById(R.id.webView1);
		lookalllayout = (RelativeLayout)detailview.findViewById(R.id.lookalllayout);
		weblayout = (RelativeLayout)detailview.findViewById(R.id.weblayout);
		// Expands the description to its full height and hides the bar. There is no way to
		// collapse it again.
		lookalltextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) weblayout.getLayoutParams();
				lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				weblayout.requestLayout();
				lookalllayout.setVisibility(View.GONE);
			}
		});
		myscroll = (MyScroll)findViewById(R.id.myscroll);
		myscroll.addChild(detailview);
		myscroll.smoothScrollTo(0, 0);
	}
	 /**
	  * Passing true rebuilds one row per star and hides textView3. Passing false only hides the
	  * list and shows textView3 again, keeping the rows until the next expand.
	  */
	 private void addView2(boolean isshow) {
		if(isshow){
			if(performDetail.star_info_list.size()>0){//多个添加停留在当前页
				textView3.setVisibility(View.GONE);
				show_all_instar.setVisibility(View.VISIBLE);
				// The list is rebuilt on every expand, so clearing it first stops rows from piling
				// up after repeated toggles.
				show_all_instar.removeAllViews();
				for (int i = 0; i< performDetail.star_info_list.size();i++) {
					final PerformInStarBean joitem = performDetail.star_info_list.get(i);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					View view = LayoutInflater.from(activity).inflate(R.layout.perform_instar_item,null);
					view.setLayoutParams(lp);
					TextView textview1 =  ((TextView) view.findViewById(R.id.textView1));
					textview1.setText(joitem.cn_name);
					TextView textview2 =  ((TextView) view.findViewById(R.id.textView3));
					textview2.setText(joitem.trip_num+"场");
					// Each row opens that star's performance list by its own id. If the id is
					// empty, a toast is shown instead.
					view.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PerformDetailActivity.this,StarPerformListActivity.class);
							if(!StringUtils.isEmpty(joitem.id)){
								intent.putExtra("starid", joitem.id);
								startActivity(intent);
							}
							else{
								showShortToast("id  字段缺失");
							}
						}
					});
					show_all_instar.addView(view);
				}
			}
		}
		else{//收起时的界面
			textView3.setVisibility(View.VISIBLE);
			show_all_instar.setVisibility(View.GONE);
		}
	}
	/**
	 * The inline star list container. It is assigned in initViews and shown or hidden by addView2.
	 */
	LinearLayout show_all_instar;
	/**
	 * A plain dialog whose content view is the addressdialog layout, set when the dialog is first
	 * created. It keeps the context it was constructed with.
	 */
	public class MyDialog extends Dialog{

		Context context;
		public MyDialog(Context context) {
			super(context);
			this.context = context;
		}
		public MyDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.addressdialog);
		}
	}
	
}
