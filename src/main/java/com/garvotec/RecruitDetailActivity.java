/*
 * Shows one recruitment activity: the StarActive passed in the Intent supplies the id and type for
 * a detail request, and the server reply replaces that object and fills the header, counts, price,
 * an HTML body in a WebView and an attend button. Two layouts are inflated: the outer one becomes
 * the content view, and the inner detail one is added into a MyScroll. Both trees are injected so
 * that annotated fields resolve in either. The reply's activity_status chooses one of three
 * outcomes: a per-second countdown, a signup button, or a greyed ended state. Sharing and the
 * perform link read whatever starActive holds at click time, and onDestroy stops the countdown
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
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.MyScroll;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Title: 招募详情
 */
public class RecruitDetailActivity extends BaseActivity implements LmbRequestCallBack {
	@ViewInject(R.id.myscroll)
	private MyScroll myscroll;
	@ViewInject(R.id.webView1)
	private WebView webView1;
	@ViewInject(R.id.textView1)
	private TextView titleTextView;
	Activity activity;
	@ViewInject(R.id.imageView1)
	private ImageView headImageView;
	@ViewInject(R.id.gouptextView)
	private TextView gouptextView;
	@ViewInject(R.id.numbertextView)
	private TextView numbertextView;
	@ViewInject(R.id.moneytextView)
	private TextView moneytextView;
	@ViewInject(R.id.counttextView)
	private TextView counttextView;
	@ViewInject(R.id.daytextView)
	private TextView daytextView;
	@ViewInject(R.id.hourtextView)
	private TextView hourtextView;
	@ViewInject(R.id.minutetextView)
	private TextView minutetextView;
	@ViewInject(R.id.secondtextView)
	private TextView secondtextView;
	@ViewInject(R.id.attendlayout)
	private LinearLayout attendlayout;
	@ViewInject(R.id.attendbutton)
	private TextView attendbutton;
	@ViewInject(R.id.timelayout)
	private RelativeLayout timelayout;
	RelativeLayout performlayout;
	StarActive starActive;
	Timer timer;
	private final int GET_INFO = 11;
	View view;
	View parentview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		parentview = getLayoutInflater().inflate(R.layout.activedetaillayout,
				null);
		view = getLayoutInflater().inflate(R.layout.allactivedetail, null);

		setContentView(parentview);
		activity = this;
		// The detail tree is injected separately because it is not part of the content view at
		// this point, so plain findViewById on the activity would not reach its views.
		ViewInjectUtils.inject(this, view);
		ViewInjectUtils.inject(this, parentview);
		parentview.findViewById(R.id.mycar_rl)
				.setVisibility(View.VISIBLE);
		findViewById(R.id.shareimageView2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Before the details load, title and detail may be null; nothing is shared then.
						if (starActive.detail == null) {
							return;
						}
						UMImage image = new UMImage(activity,
								starActive.pic);//网络图片
						String reg = "\\<[^\\>]*\\>";// 除去HTML标签使用的正则表达式
						new ShareAction(activity)
								.setDisplayList(
										SHARE_MEDIA.WEIXIN,
										SHARE_MEDIA.WEIXIN_CIRCLE,
										SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
										SHARE_MEDIA.QZONE)
								.withTitle(
										starActive.title.replaceAll(reg, "")
												.replace("&nbsp;", ""))
								.withText(
										starActive.detail.replaceAll(reg, "")
												.replace("&nbsp;", "") + "@饭咖")
								.withMedia(image)
								.withTargetUrl(Tools.getShareUlr(activity))
								.setListenerList(umShareListener,
										umShareListener).open();
					}
				});
		// The detail layout only becomes visible once it is placed inside the scroll container
		// here.
		myscroll.addChild(view);
		initTitle("活动详情");
		// initViews looks up performlayout inside view, so it must run after view has been
		// inflated above.
		initViews();
		if (getIntent().getSerializableExtra("starActive") != null) {
			starActive = (StarActive) getIntent().getSerializableExtra(
					"starActive");
			getDtail();
		}
	}

	@Override
	protected void initViews() {
		performlayout = (RelativeLayout) view.findViewById(R.id.performlayout);
		performlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecruitDetailActivity.this,
						StarPerformListActivity.class);
				PerformBean performBean = new PerformBean();
				// The perform list receives only the star id, wrapped in a fresh PerformBean.
				performBean.id = starActive.star_id;
				intent.putExtra("performBean", performBean);
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds ordered request parameters with the token, activity id and type, then runs the
	 * request on the shared executor; the reply comes back to onSuccess or onFault tagged with
	 * GET_INFO.
	 */
	private void getDtail() {
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		Tools.putToken(hashMap, this);
		hashMap.put("id", starActive.star_activity_id);
		hashMap.put("type", starActive.type);
		Tools.putToken(hashMap, this);
		executorService.execute(new LmbRequestRunabel(this, GET_INFO, Define.host + "/activity/getActivityInfoById",
				hashMap, this));
	}

	@Override
	public void onStart(int type) {
		showLoadingDialog(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops the task from posting countdown updates after the activity is
		// gone; nulling it marks that no timer is running.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

	}

	// 每秒刷新距离活动开始的倒计时
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// Timer callbacks run on the timer's own thread, so the text updates are posted to the
			// UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// activity_start holds seconds, and appending "000" turns it into
					// milliseconds, e.g. "1234" becomes 1234000.
					long endtime = Long.parseLong(starActive.activity_start + "000");
					long distTime = endtime - System.currentTimeMillis();
					// Splits the remaining milliseconds into whole days, hours, minutes and
					// seconds. For example, 90061000 ms is 90061 s, which gives 1 day,
					// (90061-86400)/3600 = 1 hour, (3661-3600)/60 = 1 minute and 1 second.
					long day = distTime / 1000 / 86400;
					long hour = (distTime / 1000 - day * 86400) / 3600;
					long minute = (distTime / 1000 - day * 86400 - hour * 3600) / 60;
					long second = distTime / 1000 - day * 86400 - hour * 3600 - minute * 60;
					daytextView.setText(day + "");
					hourtextView.setText(hour + "");
					minutetextView.setText(minute + "");
					secondtextView.setText(second + "");
				}
			});
		}
	};

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		// The loading dialog is dismissed before parsing, so it closes even when the reply cannot
		// be parsed.
		dismissLoading(this);
		// Any JSON or number-format failure below is only printed, and the views keep whatever had
		// been set before the failure.
		try {
			JSONObject jsonObject1 = new JSONObject(result);
			JSONObject dataJsonObject = jsonObject1.getJSONObject("data");
			JSONObject jsonObject2 = dataJsonObject.getJSONObject("activity_info");
			// The Intent's object is replaced, so sharing, the perform link and signup all use the
			// server's values from now on.
			starActive = new StarActive();
			starActive.star_activity_id = jsonObject2.optString("star_activity_id");
			starActive.title = jsonObject2.optString("title");
			starActive.pic = jsonObject2.optString("pic");
			starActive.type = jsonObject2.optString("type");
			starActive.activity_start = jsonObject2.optString("activity_start");
			starActive.activity_end = jsonObject2.optString("activity_end");
			starActive.publish_time = jsonObject2.optString("publish_time");
			starActive.star_club_id = jsonObject2.optString("star_club_id");
			starActive.activity_status = jsonObject2.optString("activity_status");
			starActive.end_day = jsonObject2.optString("end_day");
			starActive.price = jsonObject2.optString("price");
			starActive.low_money = jsonObject2.optString("low_money");
			starActive.use_range = jsonObject2.optString("use_range");
			starActive.city_id = jsonObject2.optString("city_id");
			starActive.detail = jsonObject2.optString("detail");
			starActive.star_id = jsonObject2.optString("star_id");
			starActive.is_goods_give = jsonObject2.optString("is_goods_give");
			starActive.city_name = jsonObject2.optString("city_name");
			starActive.activity_num = jsonObject2.optString("activity_num");
			starActive.join_num = jsonObject2.optString("join_num");
			starActive.stock = jsonObject2.optString("stock");
			starActive.already_money = jsonObject2.optString("already_money");
			starActive.club_name = jsonObject2.optString("club_name");
			starActive.join = jsonObject2.optString("join");
			starActive.trip_num = jsonObject2.optString("trip_num");
			starActive.to_end = jsonObject2.optString("to_end");
			starActive.binding_phone = jsonObject2.optString("binding_phone");
			// Keeps detail non-null for the share text and for the WebView body built below.
			if (starActive.detail == null) {
				starActive.detail = "";
			}
			imageLoader.displayImage(starActive.pic, headImageView, newOptions);
			titleTextView.setText(starActive.title);
			gouptextView.setText(starActive.club_name);
			// An empty value or "-1" means there is no participant cap. Because the ||
			// short-circuits, the Integer parsing further down never sees those values.
			boolean unlimited = Tools.isEmpty(starActive.activity_num)
					|| starActive.activity_num.equals("-1");
			if (unlimited) {
				numbertextView.setText("不限制人数");
			} else {
				numbertextView.setText(starActive.join_num + "/"
						+ starActive.activity_num + "人");
			}
			moneytextView.setText(starActive.price);
			counttextView.setText(starActive.trip_num + "场");
			webView1.loadDataWithBaseURL(
					null,
					String.format("%s",
							"<html><body style='line-height:32px;'>"
									+ starActive.detail + "</body></html>"),
					"text/html", "utf-8", null);
			long start = Long.parseLong(starActive.activity_start + "000");
			long end = Long.parseLong(starActive.activity_end + "000");
			long current = System.currentTimeMillis();
			// activity_status "1" means not yet started (countdown, button disabled), "2" means
			// open, and "3" means ended; any other value leaves the button untouched.
			if (starActive.activity_status.equals("1")) {
				timelayout.setVisibility(View.VISIBLE);
				timer = new Timer();
				// The first tick runs immediately and then every 1000 ms, so the countdown shows
				// at once.
				timer.schedule(task, 0, 1000);
				attendbutton.setText("即将开始");
				attendlayout.setBackgroundColor(Color.parseColor("#cccccc"));
				attendlayout.setClickable(false);
			} else if (starActive.activity_status.equals("2")) {
				timelayout.setVisibility(View.GONE);
				// A join value of "1" means the user already takes part, so the button is greyed
				// and disabled regardless of capacity.
				if (starActive.join.equals("1")) {
					attendlayout
							.setBackgroundColor(Color.parseColor("#cccccc"));
					attendbutton.setText("已参加");
					attendlayout.setClickable(false);
				} else {
					// Signup stays open while seats remain; for example, join_num "3" against
					// activity_num "5" opens it, while "5" against "5" shows recruitment complete.
					if (unlimited || Integer.valueOf(starActive.join_num)
							< Integer.valueOf(starActive.activity_num)) {
						attendbutton.setText("立即报名");
						attendlayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// When the login type is anything other than 1, signup needs
								// binding_phone "1"; otherwise the user is sent to
								// PhoneBindActivity first. Login type 1 goes straight to the
								// payment screen.
								if (Login.getLoginType(RecruitDetailActivity.this) != 1) {
									if (starActive.binding_phone.equals("1")) {
										ActiveAttendPayActivity
												.startActiveAttendActivity(
														RecruitDetailActivity.this,
														starActive.star_activity_id,
														"",
														starActive.price,
														starActive.title,
														starActive.pic,
														starActive, "1");
									} else {
										Intent intent = new Intent(
												RecruitDetailActivity.this,
												PhoneBindActivity.class);
										startActivity(intent);
									}
								} else {
									ActiveAttendPayActivity
											.startActiveAttendActivity(
													RecruitDetailActivity.this,
													starActive.star_activity_id,
													"",
													starActive.price,
													starActive.title,
													starActive.pic,
													starActive, "1");
								}
							}
						});
					} else {
						attendbutton.setText("招募完成");
						attendlayout
								.setBackgroundColor(Color.parseColor("#cccccc"));
						attendbutton.setClickable(false);
					}
				}
			} else if (starActive.activity_status.equals("3")) {
				timelayout.setVisibility(View.GONE);
				attendlayout.setBackgroundColor(Color.parseColor("#cccccc"));
				attendbutton.setText("已结束");
				attendlayout.setClickable(false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFault(int type, String url, String result) {
		// On failure only the dialog closes; the screen keeps its unfilled layout.
		dismissLoading(this);
	}
}
