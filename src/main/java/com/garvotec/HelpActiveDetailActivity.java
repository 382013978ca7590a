/*
 * Shows one support activity in detail, starting from a StarActive passed in the launching Intent.
 * onCreate inflates an outer page layout (the content view) and an inner detail layout, and
 * injects views from both. It then asks the server for the activity's full record. onSuccess
 * parses the reply into a new StarActive and fills the screen: attendee avatars, gift packages,
 * progress toward the target amount, the HTML description, and an action button chosen by activity
 * status. The click listeners read the starActive field when they run, so they act on whatever
 * record was loaded last.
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
import android.widget.Toast;

import com.base.view.NumberSeekBar;
import com.garvotec.adapter.PresentAdapter;
import com.garvotec.bean.PerformBean;
import com.garvotec.bean.Present;
import com.garvotec.bean.PresentPic;
import com.garvotec.bean.StarActive;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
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
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.MyListView;
import com.lanravo.mallLib.view.MyScroll;
import com.lanravo.mallLib.view.RoundImageView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpActiveDetailActivity extends BaseActivity implements
		LmbRequestCallBack {
	/**
	 * Outer layout used as the content view; it holds the title bar, share icon and the MyScroll
	 * container.
	 */
	View parentview;
	/**
	 * Inner detail layout; it is not part of the window until onCreate adds it into myscroll.
	 */
	View view;
	@ViewInject(R.id.myscroll)
	private MyScroll myscroll;
	/**
	 * Request code handed to LmbRequestRunabel and echoed back as the callbacks' type argument;
	 * the callbacks here never branch on it.
	 */
	private final int GET_INFO = 11;
	@ViewInject(R.id.title_textView)
	private TextView titleTextView;
	@ViewInject(R.id.imageView1)
	private ImageView headImageView;
	@ViewInject(R.id.subtitletextView)
	private TextView gouptextView;
	@ViewInject(R.id.lvPromote)
	private MyListView lvPromote;
	@ViewInject(R.id.endtimetextView)
	private TextView endtimetextView;
	@ViewInject(R.id.seekBar1)
	private NumberSeekBar seekBar;
	@ViewInject(R.id.nowtextView)
	private TextView nowtextView;
	@ViewInject(R.id.distextView)
	private TextView distextView;
	@ViewInject(R.id.attendparentlayout)
	private RelativeLayout attendparentlayout;
	@ViewInject(R.id.attendlayout)
	private LinearLayout attendlayout;
	@ViewInject(R.id.attendbutton)
	private TextView attendbutton;
	@ViewInject(R.id.attendtextView3)
	private TextView attendtextView;
	@ViewInject(R.id.attendtitletextView)
	private TextView attendtitletextView;
	@ViewInject(R.id.attenduserlayout)
	private LinearLayout attenduserlayout;
	@ViewInject(R.id.counttextView)
	private TextView counttextView;
	@ViewInject(R.id.webView1)
	private WebView webView1;
	/**
	 * Set to this in onCreate; the share listener uses it as the Toast context.
	 */
	Activity activity;
	@ViewInject(R.id.presentlayout)
	private LinearLayout presentlayout;
	@ViewInject(R.id.lookalltextView)
	private TextView lookalltextView;
	@ViewInject(R.id.looklayout)
	private RelativeLayout looklayout;
	/**
	 * Starts as the Intent extra and is replaced by a freshly parsed object in onSuccess.
	 */
	StarActive starActive;
	@ViewInject(R.id.weblayout)
	private RelativeLayout weblayout;
	/**
	 * Passed twice to setListenerList and shows a toast with the platform name for success,
	 * failure or cancel.
	 */
	public UMShareListener umShareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA platform) {

			Toast.makeText(activity, platform + " 分享成功啦", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {

			Toast.makeText(activity, platform + " 分享失败啦", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {

			Toast.makeText(activity, platform + " 分享取消了", Toast.LENGTH_SHORT)
					.show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentview = getLayoutInflater()
				.inflate(R.layout.helpdetaillayout, null);
		view = getLayoutInflater().inflate(
				R.layout.activedetail, null);
		// Only parentview is attached directly; view joins the hierarchy later through
		// myscroll.addChild.
		setContentView(parentview);
		activity = this;
		parentview.findViewById(R.id.mycar_rl).setVisibility(View.VISIBLE);
		// Injection runs on both inflated trees because the annotated fields are split between the
		// two layouts.
		ViewInjectUtils.inject(this, view);
		ViewInjectUtils.inject(this, parentview);

		findViewById(R.id.shareimageView2).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Before the details load, title and detail may be null; nothing is shared then.
						if (starActive.detail == null) {
							return;
						}
						// The activity's cover picture URL becomes the share image.
						UMImage image = new UMImage(activity, starActive.pic);
						// strips HTML tags from the shared title and text
						final String reg = "\\<[^\\>]*\\>";
						// Title and text lose every tag and each "&nbsp;", and the text gets a
						// fixed suffix; for example "<p>Hi&nbsp;all</p>" becomes "Hiall". The
						// share target URL comes from Tools.getShareUlr.
						new ShareAction(activity)
								.setDisplayList(SHARE_MEDIA.WEIXIN,
										SHARE_MEDIA.WEIXIN_CIRCLE,
										SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
										SHARE_MEDIA.QZONE)
								.withTitle(
										starActive.title.replaceAll(reg, "")
												.replace("&nbsp;", ""))
								.withText(
										starActive.detail.replaceAll(reg, "")
												.replace("&nbsp;", "")
												+ "@饭咖")
								.withMedia(image)
								.withTargetUrl(Tools.getShareUlr(HelpActiveDetailActivity.this))
								.setListenerList(umShareListener,
										umShareListener).open();
					}
				});
		// This must come after injection: the fields bound from view are already set, and from
		// here the inner layout shows inside the scroll container.
		myscroll.addChild(view);
		seekBar.setTextSize(20);
		seekBar.setTextColor(Color.parseColor("#fb3556"));
		seekBar.setMyPadding(10, 10, 10, 10);
		seekBar.setImagePadding(0, 1);
		seekBar.setTextPadding(-10, 0);
		// initViews runs before any data arrives, so its listeners read starActive only when
		// clicked.
		initTitle("活动详情");
		initViews();
		// The network fetch starts only when the Intent carries a "starActive" extra; without it
		// the screen keeps its layout defaults.
		if (getIntent().getSerializableExtra("starActive") != null) {
			starActive = (StarActive) getIntent().getSerializableExtra(
					"starActive");
			getDtail();
		}
		// Scrolls back to the top after the inner layout has been added.
		myscroll.smoothScrollTo(0, 0);
	}

	RelativeLayout performlayout;

	@Override
	protected void initViews() {
		// Looked up in the inner layout, because performlayout belongs to activedetail and not to
		// the content view.
		performlayout = (RelativeLayout) view
				.findViewById(R.id.performlayout);
		performlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HelpActiveDetailActivity.this,
						StarPerformListActivity.class);
				PerformBean performBean = new PerformBean();
				// The StarPerformListActivity screen receives the star's id packed into a
				// PerformBean.
				performBean.id = starActive.star_id;
				intent.putExtra("performBean", performBean);
				startActivity(intent);
			}
		});
		findViewById(R.id.lookalltextView).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The cast requires weblayout's parent to be a LinearLayout. Switching the
						// height to WRAP_CONTENT expands the web area to its full content, and the
						// "look all" bar is then hidden.
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) weblayout
								.getLayoutParams();
						params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
						weblayout.requestLayout();
						looklayout.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Builds the request parameters (token, activity id, type) in a LinkedHashMap, which keeps
	 * insertion order. The request runs on executorService and reports back through onStart,
	 * onSuccess and onFault.
	 */
	private void getDtail() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		Tools.putToken(map, this);
		map.put("id", starActive.star_activity_id);
		map.put("type", starActive.type);
		Tools.putToken(map, this);
		executorService.execute(new LmbRequestRunabel(this, GET_INFO, Define.host
				+ "/activity/getActivityInfoById", map, this));
	}

	@Override
	public void onStart(int type) {
		// The loading dialog shown here is dismissed in both onSuccess and onFault.
		showLoadingDialog(this);
	}

	@Override
	public void onSuccess(int type, String requestUrl,
			Map<String, String> map, String result) {
		dismissLoading(this);
		try {
			// Expects the layout {"data": {"activity_info": {...}, "user_list": [...]}}. If data
			// or activity_info is missing, getJSONObject throws and the catch below skips all UI
			// updates.
			JSONObject object = new JSONObject(result);
			JSONObject jDatalist = object.getJSONObject("data");
			JSONObject subObject = jDatalist.getJSONObject("activity_info");
			starActive = null;
			// optString returns "" for any missing key, so the new object's fields hold an empty
			// string rather than null when the server omits them.
			starActive = new StarActive();
				starActive.star_activity_id = subObject
						.optString("star_activity_id");
				starActive.title = subObject.optString("title");
				starActive.pic = subObject.optString("pic");
				starActive.type = subObject.optString("type");
				starActive.activity_start = subObject
						.optString("activity_start");
				starActive.activity_num = subObject.optString("activity_num");
				starActive.activity_end = subObject.optString("activity_end");
				starActive.publish_time = subObject.optString("publish_time");

				starActive.star_club_id = subObject.optString("star_club_id");
				starActive.price = subObject.optString("price");
				starActive.low_money = subObject.optString("low_money");
				starActive.activity_status = subObject
						.optString("activity_status");
				starActive.end_day = subObject.optString("end_day");
				starActive.use_range = subObject.optString("use_range");
				starActive.city_id = subObject.optString("city_id");
				starActive.detail = subObject.optString("detail");
				starActive.star_id = subObject.optString("star_id");
				starActive.is_goods_give = subObject
						.optString("is_goods_give");
				starActive.city_name = subObject.optString("city_name");
				starActive.stock = subObject.optString("stock");
				starActive.join_num = subObject.optString("join_num");
				starActive.is_vip = subObject.optString("is_vip");
				// Integer.valueOf throws on an empty or non-numeric join_num. The catch then
				// abandons every later step, including the presents, progress bar and button.
				if (Integer.valueOf(starActive.join_num) > 0) {
					attendtextView.setText(starActive.join_num);
					attendparentlayout.setVisibility(View.VISIBLE);
					attendtitletextView.setVisibility(View.VISIBLE);
				} else {
					attendtitletextView.setVisibility(View.GONE);
					attendparentlayout.setVisibility(View.GONE);
				}
				starActive.already_money = subObject
						.optString("already_money");
				starActive.club_name = subObject.optString("club_name");
				starActive.join = subObject.optString("join");
				starActive.trip_num = subObject.optString("trip_num");
				starActive.to_end = subObject.optString("to_end");
				starActive.binding_phone = subObject.optString("binding_phone");
				if (starActive.detail == null) {
					starActive.detail = "";
				}

			// When user_list has entries, its length overrides the join_num count shown above. For
			// example, join_num "5" with 3 users displays 3. An empty or absent list hides the
			// attendee section even when join_num is positive.
			JSONArray jsonArray = jDatalist.optJSONArray("user_list");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					// Of the parsed user fields, only the photo URL is used, loaded into a round
					// avatar inflated from useritem.
					User user = new User();
					user.face = jsonObject.optString("photo");
					user.nick_name = jsonObject.optString("nick_name");
					user.id = jsonObject.optString("id");
					View picitemview = getLayoutInflater().inflate(
							R.layout.useritem, null);
					RoundImageView roundImageView = (RoundImageView) picitemview
							.findViewById(R.id.roundImageView1);
					imageLoader.displayImage(user.face, roundImageView, options);
					// Avatars are appended without clearing attenduserlayout first.
					attenduserlayout.addView(picitemview);
				}
				attenduserlayout.setVisibility(View.VISIBLE);
				attendtextView.setText(new StringBuilder().append(jsonArray.length())
						.toString());

				attendparentlayout.setVisibility(View.VISIBLE);
				attendtitletextView.setVisibility(View.VISIBLE);
			} else {
				attendtitletextView.setVisibility(View.GONE);
				attendparentlayout.setVisibility(View.GONE);
				attenduserlayout.setVisibility(View.GONE);
			}
			// Gift packages sit inside activity_info, not at the data level. Each one is copied
			// into a Present along with its pic_list entries.
			JSONArray jsonArray2 = subObject.optJSONArray("present");
			if (jsonArray2 != null && jsonArray2.length() > 0) {
				for (int i = 0; i < jsonArray2.length(); i++) {
					JSONObject jsonObject = jsonArray2.optJSONObject(i);
					Present present = new Present();
					present.total = jsonObject.optString("total");
					present.detail = jsonObject.optString("detail");
					present.join_num = jsonObject.optString("join_num");
					present.stock = jsonObject.optString("stock");
					present.package_name = jsonObject.optString("package_name");
					present.support_max = jsonObject.optString("support_max");
					present.support_min = jsonObject.optString("support_min");
					present.star_package_id = jsonObject
							.optString("star_package_id");
					JSONArray picarray = jsonObject.optJSONArray("pic_list");
					// The null check in the loop condition lets a package with no pic_list produce
					// an empty picture list.
					for (int j = 0; picarray != null && j < picarray.length(); j++) {
						PresentPic presentPic = new PresentPic();
						JSONObject js = picarray.optJSONObject(j);
						presentPic.product_pic = js.optString("product_pic");
						presentPic.star_package_product_id = js
								.optString("star_package_product_id");
						present.pic_list.add(presentPic);
					}
					starActive.presentarraylist.add(present);
				}
			}
			// The gift section is shown and given a PresentAdapter only when at least one package
			// was collected.
			if (starActive.presentarraylist.size() < 1) {
				presentlayout.setVisibility(View.GONE);
			} else {
				presentlayout.setVisibility(View.VISIBLE);
				PresentAdapter presentAdapter = new PresentAdapter(
						starActive.presentarraylist, this);
				lvPromote.setAdapter(presentAdapter);
			}

			endtimetextView.setText(starActive.to_end + "天");
			distextView.setText("目标¥" + starActive.low_money);
			nowtextView.setText("¥" + starActive.already_money);
			// parseDouble throws on an empty amount, which lands in the catch. Progress is the
			// truncated percentage of the target reached; for example, 350 of 1000 gives 35.
			// Amounts above the target give values over 100, such as 1500 of 1000 giving 150.
			double alreadymoney = Double.parseDouble(starActive.already_money);
			double lowmoney = Double.parseDouble(starActive.low_money);
			// A zero target is shown as full progress, which also avoids dividing by zero (in
			// double math that yields Infinity or NaN).
			if (lowmoney == 0) {
				seekBar.setProgress(100);
			} else {
				seekBar.setProgress((int) (alreadymoney / lowmoney * 100));
			}
			imageLoader.displayImage(starActive.pic, headImageView, newOptions);
			titleTextView.setText(starActive.title);
			gouptextView.setText(starActive.club_name);

			// The attendee row opens HasAttendUserActivity with the record just parsed.
			attendparentlayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HelpActiveDetailActivity.this,
							HasAttendUserActivity.class);
					intent.putExtra("starActive", starActive);
					startActivity(intent);
				}
			});
			counttextView.setText(new StringBuilder().append(starActive.trip_num)
					.append("场").toString());

			// The description HTML is wrapped in a body with 32px line height and loaded with no
			// base URL. String.format with "%s" returns its argument unchanged.
			webView1.loadDataWithBaseURL(
					null,
					String.format("%s",
							"<html><body style='line-height:32px;'>"
									+ starActive.detail + "</body></html>"),
					"text/html", "utf-8", null);
			// The action button depends on status. "1" shows a grey, disabled "即将开始" (starting
			// soon). "2" depends on join, membership and login. "3" opens the report. Any other
			// value leaves the button as the layout defines it.
			if (starActive.activity_status.equals("1")) {
				attendbutton.setText("即将开始");
				attendlayout.setBackgroundColor(Color.parseColor("#cccccc"));
				attendlayout.setClickable(false);
			} else if (starActive.activity_status.equals("2")) {
				// A join value of "1" marks the user as already joined, so the button turns grey
				// and inactive.
				if (starActive.join.equals("1")) {
					attendlayout
							.setBackgroundColor(Color.parseColor("#cccccc"));
					attendbutton.setText("已参加");
					attendlayout.setClickable(false);
				} else {
					// When use_range is "1" and is_vip is "0", the activity is limited to members
					// and the user is not a VIP, so the button shows the members-only notice.
					if (starActive.use_range.equals("1")
							&& starActive.is_vip.equals("0")) {
						attendbutton.setText("仅限会员参与");
						attendlayout.setBackgroundColor(Color
								.parseColor("#cccccc"));
						attendbutton.setClickable(false);
					} else {
						attendbutton.setText("立即支持");
						attendlayout.setClickable(true);
						attendlayout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Login type 1 goes straight to the payment screen. For any other
								// login type, the user must have a bound phone (binding_phone "1")
								// first, otherwise PhoneBindActivity opens instead.
								if (Login.getLoginType(HelpActiveDetailActivity.this) == 1
										) {
									ActiveAttendPayActivity
											.startActiveAttendActivity(
													HelpActiveDetailActivity.this,
													starActive.star_activity_id,
													"", starActive.price,
													starActive.title,
													starActive.pic,
													starActive, "3");
								} else {
									if(starActive.binding_phone.equals("1"))
									{
										ActiveAttendPayActivity
										.startActiveAttendActivity(
												HelpActiveDetailActivity.this,
												starActive.star_activity_id,
												"", starActive.price,
												starActive.title,
												starActive.pic,
												starActive, "3");
									}else{
										Intent intent = new Intent(HelpActiveDetailActivity.this, PhoneBindActivity.class);
										startActivity(intent);
									}
								}
							}
						});
					}
				}

			} else if (starActive.activity_status.equals("3")) {
				// Both the layout and the button open HelpResultActivity, so a tap on either part
				// reaches the report.
				attendlayout.setBackgroundColor(Color.parseColor("#cccccc"));
				attendbutton.setText("应援报告");
				attendlayout.setClickable(true);
				attendlayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HelpActiveDetailActivity.this,
								HelpResultActivity.class);
						intent.putExtra("starActive", starActive);
						startActivity(intent);
					}
				});
				attendbutton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HelpActiveDetailActivity.this,
								HelpResultActivity.class);
						intent.putExtra("starActive", starActive);
						startActivity(intent);
					}
				});
			}

		} catch (Exception e) {
			// A parse failure is only logged; any views already filled before the exception keep
			// their new values.
			e.printStackTrace();
		}
	}

	@Override
	public void onFault(int type, String requestUrl, String faultMessage) {
		// On failure only the loading dialog is closed; the screen keeps whatever it showed before
		// the request.
		dismissLoading(this);

	}

}
