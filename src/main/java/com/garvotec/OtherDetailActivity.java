/*
 * Shows one activity passed in the intent. The full record is fetched from the server, the views
 * are filled from it, and the attend button is set according to the activity status. A per-second
 * countdown runs while the activity has not started. The screen also lists attendee avatars and
 * offers a share panel. Two layouts are inflated: parentview becomes the content view, and view is
 * injected and then placed inside MyScroll. onSuccess replaces starActive with the server copy,
 * and the click handlers read that field when they are tapped. onDestroy cancels the countdown
 * timer.
 */
package com.garvotec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.lanravo.mallLib.MaMaHelp.domain.User;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.MyScroll;
import com.lanravo.mallLib.view.RoundImageView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtherDetailActivity extends BaseActivity implements LmbRequestCallBack {
	View view;
	StarActive starActive;
	Activity activity;
	@ViewInject(R.id.myscroll)
	private MyScroll myscroll;
	@ViewInject(R.id.webView1)
	private WebView webView1;
	private final int GET_INFO = 11;
	@ViewInject(R.id.imageView1)
	private ImageView headImageView;
	@ViewInject(R.id.textView1)
	private TextView titleTextView;
	@ViewInject(R.id.daytextView)
	private TextView daytextView;
	@ViewInject(R.id.hourtextView)
	private TextView hourtextView;
	@ViewInject(R.id.minutetextView)
	private TextView minutetextView;
	@ViewInject(R.id.secondtextView)
	private TextView secondtextView;
	@ViewInject(R.id.timetextView)
	private TextView timetextView;
	@ViewInject(R.id.gouptextView)
	private TextView gouptextView;
	@ViewInject(R.id.locationtextView)
	private TextView locationtextView;
	@ViewInject(R.id.counttextView)
	private TextView counttextView;
	@ViewInject(R.id.numbertextView)
	private TextView numbertextView;
	@ViewInject(R.id.moneytextView)
	private TextView moneytextView;
	@ViewInject(R.id.attendbutton)
	private TextView attendbutton;
	@ViewInject(R.id.attendtextView)
	private TextView attendtextView;
	@ViewInject(R.id.attenduserlayout)
	private LinearLayout attenduserlayout;
	@ViewInject(R.id.attendparentlayout)
	private RelativeLayout attendparentlayout;
	@ViewInject(R.id.attendtitletextView)
	private TextView attendtitletextView;
	@ViewInject(R.id.attendlayout)
	private LinearLayout attendlayout;
	@ViewInject(R.id.timelayout)
	private RelativeLayout timelayout;
	RelativeLayout performlayout;
	Timer timer;
	View parentview;
	// Countdown to the activity start, refreshed every second
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					long time = Long.parseLong(starActive.activity_start + "000");
					long distTime = time - System.currentTimeMillis();
					long day = distTime / 1000 / (60 * 60 * 24);
					long hour = ((distTime / 1000 - (60 * 60 * 24) * day)) / (60 * 60);
					long minute = (distTime / 1000 - (60 * 60 * 24) * day - (60 * 60) * hour) / 60;
					long second = (distTime / 1000 - (60 * 60 * 24) * day - (60 * 60) * hour - 60 * minute);
					daytextView.setText(day + "");
					hourtextView.setText(hour + "");
					minutetextView.setText(minute + "");
					secondtextView.setText(second + "");

				}
			});

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentview = getLayoutInflater().inflate(R.layout.activedetaillayout, null);
		view = getLayoutInflater().inflate(R.layout.otherdetaillayout, null);
		setContentView(parentview);
		activity = this;
		// Annotated fields are resolved from both layouts; myscroll must be injected from
		// parentview before addChild below uses it.
		ViewInjectUtils.inject(this, view);
		ViewInjectUtils.inject(this, parentview);
		myscroll.addChild(view);
		initTitle("活动详情");
		// initViews only attaches a listener, so it may run before starActive is read; the
		// listener reads starActive when clicked.
		initViews();
		// Without the extra, no request is made and starActive stays null.
		if (getIntent().getSerializableExtra("starActive") != null) {
			starActive = (StarActive) getIntent().getSerializableExtra("starActive");
			getDtail();
		}
		attendparentlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OtherDetailActivity.this, HasAttendUserActivity.class);
				intent.putExtra("starActive", starActive);
				startActivity(intent);

			}
		});
		// Makes the share button's container visible in the title area of the content layout.
		parentview.findViewById(R.id.mycar_rl).setVisibility(View.VISIBLE);
		findViewById(R.id.shareimageView2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tap is ignored while detail is null; onSuccess sets it when the full record
				// arrives.
				if (starActive.detail == null) {
					return;
				}
				// The shared image is loaded from the activity's picture URL.
				UMImage image = new UMImage(activity, starActive.pic);
				// strips HTML tags from the shared text
				String reg = "\\<[^\\>]*\\>";  
				  
				// Tags are removed by the pattern, then "&nbsp;" entities, so the shared title and
				// text are plain.
				new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE).withTitle(starActive.title.replaceAll(reg,  "").replace("&nbsp;",  ""))
					.withText(starActive.detail.replaceAll(reg,  "").replace("&nbsp;",  "")+ "@示例应用")
					.withMedia(image)
					.withTargetUrl(Tools.getShareUlr(OtherDetailActivity.this))
					.setListenerList(
							umShareListener,
							umShareListener).open();  
			}
		});
	}

	@Override
	protected void initViews() {
		// performlayout is looked up by hand from the detail layout. Its click passes star_id,
		// which is filled by onSuccess, to the perform list.
		performlayout = (RelativeLayout) view.findViewById(R.id.performlayout);
		performlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, StarPerformListActivity.class);
				PerformBean performBean = new PerformBean();
				performBean.id = starActive.star_id;
				intent.putExtra("performBean", performBean);
				startActivity(intent);
			}
		});

	}

	/**
	 * Requests the full record by the id and type of the StarActive received in the intent.
	 */
	private void getDtail() {
		LinkedHashMap<String, String> http = new LinkedHashMap<String, String>();
		Tools.putToken(http, this);
		http.put("id", starActive.star_activity_id);
		http.put("type", starActive.type);
		Tools.putToken(http, this);
		executorService.execute(new LmbRequestRunabel(this, GET_INFO, Define.host + "/activity/getActivityInfoById", http, this));
	}

	@Override
	public void onStart(int type) {
		// Shows the loading dialog for every request; onSuccess and onFault dismiss it.
		showLoadingDialog(this);

	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params, String result) {
		dismissLoading(this);
		try {
			JSONObject dataJsonObject = new JSONObject(result);
			// getJSONObject throws if "data" or "activity_info" is missing; the catch below then
			// leaves every view unfilled.
			JSONObject recharge = dataJsonObject.getJSONObject("data");
			JSONObject jsonObject = recharge.getJSONObject("activity_info");
			// The intent's object is replaced, so later clicks, shares and the countdown read the
			// server copy.
			starActive = new StarActive();
			starActive.star_activity_id = jsonObject.optString("star_activity_id");
			starActive.title = jsonObject.optString("title");
			starActive.pic = jsonObject.optString("pic");
			starActive.type = jsonObject.optString("type");
			starActive.activity_status = jsonObject.optString("activity_status");
			starActive.end_day = jsonObject.optString("end_day");
			starActive.activity_start = jsonObject.optString("activity_start");
			starActive.activity_num = jsonObject.optString("activity_num");
			starActive.activity_end = jsonObject.optString("activity_end");
			starActive.publish_time = jsonObject.optString("publish_time");
			starActive.star_club_id = jsonObject.optString("star_club_id");
			starActive.price = jsonObject.optString("price");
			starActive.low_money = jsonObject.optString("low_money");
			starActive.use_range = jsonObject.optString("use_range");
			starActive.city_id = jsonObject.optString("city_id");
			starActive.detail = jsonObject.optString("detail");
			starActive.star_id = jsonObject.optString("star_id");
			starActive.is_goods_give = jsonObject.optString("is_goods_give");
			starActive.city_name = jsonObject.optString("city_name");
			starActive.stock = jsonObject.optString("stock");
			starActive.join_num = jsonObject.optString("join_num");
			starActive.already_money = jsonObject.optString("already_money");
			starActive.club_name = jsonObject.optString("club_name");
			starActive.join = jsonObject.optString("join");
			starActive.trip_num = jsonObject.optString("trip_num");
			starActive.venue_name = jsonObject.optString("venue_name");
			starActive.to_end = jsonObject.optString("to_end");
			starActive.binding_phone = jsonObject.optString("binding_phone");
			starActive.is_vip = jsonObject.optString("is_vip");
			if (starActive.detail == null) {
				starActive.detail = "";
			}
			imageLoader.displayImage(starActive.pic, headImageView, newOptions);
			titleTextView.setText(starActive.title);
			timetextView.setText(StringUtils.phpdateformat8(starActive.activity_start));
			gouptextView.setText(starActive.club_name);
			locationtextView.setText(starActive.city_name + " " + starActive.venue_name);
			numbertextView.setText(starActive.join_num + "/" + starActive.activity_num + "人");
			moneytextView.setText(starActive.price);
			// A non-numeric or empty join_num throws here, and the catch skips the status handling
			// and the user list below. A count of 0 hides the attendee row.
			int attendCount = Integer.valueOf(starActive.join_num);
			if (attendCount > 0) {
				attendtextView.setText(starActive.join_num);
				attendparentlayout.setVisibility(View.VISIBLE);
				attendtitletextView.setVisibility(View.VISIBLE);
			} else {
				attendtitletextView.setVisibility(View.GONE);
				attendparentlayout.setVisibility(View.GONE);
			}
			counttextView.setText(starActive.trip_num + "场");
			// The detail HTML is wrapped in a body with 32px line height and loaded with no base
			// URL.
			webView1.loadDataWithBaseURL(null, String.format("%s", "<html><body style='line-height:32px;'>" + starActive.detail + "</body></html>"), "text/html", "utf-8", null);
			// 1: not started yet, 2: open for sign-up, 3: finished
			if (starActive.activity_status.equals("1")) {
				// Status "1" shows the countdown and a greyed, unclickable button; the timer fires
				// immediately and then every 1000 ms.
				timelayout.setVisibility(View.VISIBLE);
				attendbutton.setText("即将开始");
				attendlayout.setBackgroundColor(Color.parseColor("#cccccc"));
				attendlayout.setClickable(false);
				timer = new Timer();
				timer.schedule(task, 0, 1000);
			} else if (starActive.activity_status.equals("2")) {
				timelayout.setVisibility(View.GONE);
				// When join is "1", the button is greyed and made unclickable.
				if (starActive.join.equals("1")) {
					attendlayout.setBackgroundColor(Color.parseColor("#cccccc"));
					attendbutton.setText("已参加");
					attendbutton.setClickable(false);
				} else if (starActive.use_range.equals("1") && starActive.is_vip.equals("0")) {
					attendbutton.setText("仅限会员参与");
					attendlayout.setBackgroundColor(Color.parseColor("#cccccc"));
					attendbutton.setClickable(false);
				} else {
					attendbutton.setText("立即报名");
					// A sign-up listener is attached only in this open, not-yet-joined case.
					attendlayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// For any login type other than 1, a bound phone (binding_phone "1")
							// is required before the pay screen; otherwise the phone-binding
							// screen opens. Login type 1 goes straight to payment.
							if (Login.getLoginType(OtherDetailActivity.this) != 1) {
								if (starActive.binding_phone.equals("1")) {
									ActiveAttendPayActivity.startActiveAttendActivity(OtherDetailActivity.this, starActive.star_activity_id, "", starActive.price, starActive.title, starActive.pic, starActive, "4");
								} else {
									Intent intent = new Intent(OtherDetailActivity.this, PhoneBindActivity.class);
									startActivity(intent);
								}
							} else {
								ActiveAttendPayActivity.startActiveAttendActivity(OtherDetailActivity.this, starActive.star_activity_id, "", starActive.price, starActive.title, starActive.pic, starActive, "4");
							}

						}
					});
				}
			} else if (starActive.activity_status.equals("3")) {
				timelayout.setVisibility(View.GONE);
				attendlayout.setBackgroundColor(Color.parseColor("#cccccc"));
				attendbutton.setText("已结束");
				attendbutton.setClickable(false);
			}
			// Each entry inflates a user item and loads its photo into the round image; the items
			// are appended to attenduserlayout in array order.
			JSONArray userListArray = recharge.optJSONArray("user_list");
			if (userListArray != null && userListArray.length() > 0) {
				for (int i = 0; i < userListArray.length(); i++) {
					JSONObject jsonObject2 = userListArray.optJSONObject(i);
					User user = new User();
					user.face = jsonObject2.optString("photo");
					user.nick_name = jsonObject2.optString("nick_name");
					user.id = jsonObject2.optString("id");
					View picitemView = getLayoutInflater().inflate(R.layout.useritem, null);
					RoundImageView roundImageView = (RoundImageView) picitemView.findViewById(R.id.roundImageView1);
					imageLoader.displayImage(user.face, roundImageView, options);
					attenduserlayout.addView(picitemView);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFault(int type, String url, String result) {
		// A failed request only closes the dialog, and the views keep whatever they showed.
		dismissLoading(this);
	}

	@Override
	protected void onDestroy() {
		// timer is non-null only when status "1" started the countdown; cancelling it stops
		// updates after the views are gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
