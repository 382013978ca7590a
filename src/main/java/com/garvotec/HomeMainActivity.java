/*
 * Shows a home screen for one followed star and lets the user switch stars, send flowers and open
 * the star's sub-pages. onCreate picks the current star from saved preferences, a cache entry or
 * the launching intent, with later sources overriding earlier ones. getUserAttendStarInfo then
 * saves that star and requests its index data, while getUserAttendStarList requests the
 * followed-star list on create and on every resume. Both requests run on executorService and
 * report back through onStart, onSuccess and onFault, keyed by the request-type constants, and
 * onSuccess fills the lists and views. The starrecommend field is the shared selection that
 * onClick, sendFlower and the popup of star heads all read.
 */
package com.garvotec;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.view.AdvPagerView;
import com.garvotec.adapter.VedioAdapter;
import com.garvotec.bean.PerformBean;
import com.garvotec.bean.PicListBean;
import com.garvotec.bean.StarActive;
import com.garvotec.bean.StarRecommend;
import com.garvotec.bean.StarTrip;
import com.garvotec.bean.VedioInfo;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.utils.Cache;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.SharePersistent;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;
import com.lanravo.mallLib.domain.Banner;
import com.lanravo.mallLib.view.MyListView;
import com.lanravo.mallLib.view.RoundImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is both the click listener for its own views and the callback for its network
 * requests. Every request passes this as the LmbRequestCallBack, so the type int is the only thing
 * that tells the responses apart.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HomeMainActivity extends BaseActivity implements
		OnClickListener, LmbRequestCallBack {

	@ViewInject(R.id.banner_rl)
	private AdvPagerView mAdvPager;
	@ViewInject(R.id.more_view)
	private ImageView more_imageview;
	@ViewInject(R.id.name_textView)
	private TextView name_textView;
	@ViewInject(R.id.contenttextView2)
	private TextView triptitleTextView;
	@ViewInject(R.id.adress_textView)
	private TextView locationTextView;
	@ViewInject(R.id.timetextView)
	private TextView timetextView;
	@ViewInject(R.id.active_go_textView)
	private TextView active_go_textView;
	@ViewInject(R.id.active_name_textView)
	private TextView active_name_textView;
	@ViewInject(R.id.activeadress_textView)
	private TextView activeadress_textView;
	@ViewInject(R.id.activetimetextView)
	private TextView activetimetextView;
	@ViewInject(R.id.other_imageView)
	private ImageView other_imageView;
	@ViewInject(R.id.activelayout)
	private LinearLayout activelayout;
	@ViewInject(R.id.active_imageview)
	private ImageView active_imageview;
	@ViewInject(R.id.active_subtitle_textView)
	private TextView active_subtitle_textView;
	@ViewInject(R.id.startriplayout)
	private LinearLayout startriplayout;
	@ViewInject(R.id.dotactiveimageView)
	private ImageView dotactiveimageView;
	@ViewInject(R.id.dotaroundimageView)
	private ImageView dotaroundimageView;
	@ViewInject(R.id.attenddotimageView)
	private ImageView attenddotimageView;
	@ViewInject(R.id.listView1)
	private MyListView listView;
	@ViewInject(R.id.scrollView1)
	private ScrollView scrollView1;
	@ViewInject(R.id.pictitletextView)
	private TextView pictitletextView;

	@ViewInject(R.id.ivPicOne)
	private ImageView ivPicOne;

	@ViewInject(R.id.ivPicTwo)
	private ImageView ivPicTwo;

	@ViewInject(R.id.ivPicThree)
	private ImageView ivPicThree;

	@ViewInject(R.id.picgallerylayout)
	private LinearLayout picgallerylayout;

	@ViewInject(R.id.piclayout)
	private LinearLayout piclayout;

	@ViewInject(R.id.headimageView)
	private RoundImageView headimageView;
	@ViewInject(R.id.tvmember)
	private TextView tvmember;
	@ViewInject(R.id.tvactive)
	private TextView tvactive;
	@ViewInject(R.id.linear_more)
	private LinearLayout more_button;
	@ViewInject(R.id.flower_textview)
	private TextView flower_textview;

	@ViewInject(R.id.tvdiary)
	private TextView tvdiary;

	@ViewInject(R.id.tvnews)
	private TextView tvnews;

	@ViewInject(R.id.tvvideo)
	private TextView tvvideo;

	@ViewInject(R.id.tvaround)
	private TextView tvaround;

	@ViewInject(R.id.tvfensiqiang)
	private TextView tvfensiqiang;

	@ViewInject(R.id.tvpic)
	private TextView tvpic;

	@ViewInject(R.id.titlelayout)
	private RelativeLayout titlelayout;

	@ViewInject(R.id.triptextView1)
	private TextView triptextView;

	/**
	 * Same object as this, set in onCreate. Requests, intents and inflation use it as their
	 * context, including from inner listeners where this would mean the listener.
	 */
	private Activity activity;

	/**
	 * Time of the first back press, taken from System.currentTimeMillis.
	 */
	private long lastTime;
	
	private int backTime =0;
	/**
	 * Request-type codes passed to LmbRequestRunabel and echoed back to onStart and onSuccess;
	 * GET_PIC's case in onSuccess does nothing.
	 */
	private static final int GET_ATTEND_STAR = 11;
	private static final int GET_ATTEND_STAR_Info = 12;
	private static final int SEND_FLOWER = 13;
	private static final int GET_PIC = 14;
	/**
	 * Stars from the star_list field of the starIndex response, refilled on each
	 * GET_ATTEND_STAR_Info success.
	 */
	private ArrayList<StarRecommend> starattendList = new ArrayList<StarRecommend>();
	/**
	 * Followed stars from attentionStarList. The popup of star heads is built from this list, so
	 * it shows the result of the last list request.
	 */
	private ArrayList<StarRecommend> starattendsecondList = new ArrayList<StarRecommend>();
	/**
	 * getUserAttendStarInfo clears these content lists before each index request, and onSuccess
	 * clears each one again before parsing its section.
	 */
	private ArrayList<StarTrip> startrpiList = new ArrayList<StarTrip>();
	private ArrayList<StarActive> staractiveList = new ArrayList<StarActive>();
	private ArrayList<Banner> bannerList = new ArrayList<Banner>();
	private ArrayList<Object> stararraylist = new ArrayList<Object>();
	private ArrayList<PicListBean> stargalleryArrayList = new ArrayList<PicListBean>();
	private ArrayList<VedioInfo> vediolist = new ArrayList<VedioInfo>();
	View view;
	/**
	 * The star currently shown; it stays null only until onCreate finds a stored one or the
	 * followed-star list returns.
	 */
	StarRecommend starrecommend;
	/**
	 * First activity of the last starIndex response, assigned in onSuccess and read when
	 * activelayout is tapped.
	 */
	StarActive starActive;
	PopupWindow popupWindow;
	/**
	 * onCreate sets this when no star was found, so the first list response either picks the first
	 * followed star or sends the user to StarAttendActivity. It is cleared once a star has been
	 * picked.
	 */
	boolean isstarcommendempty = false;
	/**
	 * Scrolls the page to y = 20 for any message it receives; the message contents are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			scrollView1.smoothScrollTo(0, 20);
		}

	};
	private CountDownTimer timer;

	@Override
	protected void initViews() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root is inflated by hand and kept in view because ViewInjectUtils.inject resolves
		// the annotated fields against it.
		view = getLayoutInflater().inflate(R.layout.starperform, null);
		setContentView(view);
		activity = this;
		// This must run before any annotated field is used; the setOnClickListener calls below
		// depend on the fields being filled.
		ViewInjectUtils.inject(this, view);
		// All these views share onClick, which tells them apart by identity.
		tvdiary.setOnClickListener(this);
		tvactive.setOnClickListener(this);
		activelayout.setOnClickListener(this);
		startriplayout.setOnClickListener(this);
		more_button.setOnClickListener(this);
		flower_textview.setOnClickListener(this);
		more_imageview.setOnClickListener(this);
		tvmember.setOnClickListener(this);
		tvnews.setOnClickListener(this);
		tvaround.setOnClickListener(this);
		tvvideo.setOnClickListener(this);
		tvfensiqiang.setOnClickListener(this);
		tvpic.setOnClickListener(this);
		// 设置用户默认粉的明星
		SharedPreferences userinfo = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Preference keys are prefixed with the user id: uid 42 gives 42_star_id and 42_starname,
		// the same keys getUserAttendStarInfo writes.
		String userid = Login.getUid(this);
		if (!StringUtils.isEmpty(userinfo.getString(userid + "_star_id",
				""))) {
			String star_id = userinfo.getString(userid + "_star_id",
					"");
			Logcat.v("test", userid+"_star_id         " + star_id);
			// A star rebuilt from preferences carries only its id and, when saved, its cn_name;
			// pic and total_flowers come later from the list response.
			starrecommend = new StarRecommend();
			starrecommend.id = star_id;
			if(!StringUtils.isEmpty(userinfo.getString(userid + "_starname",
					""))){
			String starname = userinfo.getString(userid + "_starname",
					"");
				starrecommend.cn_name = starname;
				name_textView.setText(starrecommend.cn_name);
			}

		}
		// Later sources win: a cached star replaces the one from preferences, and an intent extra
		// replaces both.
		if (Cache.getCache("starrecommend") != null) {
			starrecommend = (StarRecommend) Cache.getCache("starrecommend");
			name_textView.setText(starrecommend.cn_name);
		}
		if (getIntent().getSerializableExtra("starrecommend") != null) {
			starrecommend = (StarRecommend) getIntent()
					.getSerializableExtra("starrecommend");
			name_textView.setText(starrecommend.cn_name);
		}
		// With a star, its index is loaded directly. Without one, the followed list is fetched and
		// its handler picks the first entry. onResume fetches the list again in either case.
		if (starrecommend != null)
			getUserAttendStarInfo(starrecommend.id);
		else {
			isstarcommendempty = true;
			getUserAttendStarList();
		}
	}
	@Override
	public void onBackPressed() {	
		long curTime = System.currentTimeMillis(); 
		// Exits only on a second press while backTime is still 1 and less than 3000 ms has passed
		// since the first press. The timer started below resets backTime to 0 once it finishes
		// after 3000 ms, with the window.
		if (backTime==1 && ((curTime - lastTime) < 3000) ) {
			exit(this);
		} else { 
			showLongToast("再按一次退出");
			// Each press that does not exit starts a new three-second timer.
			backTime++;
			lastTime = curTime;
			// millisInFuture is 3000 and the tick interval is 1000; onTick does nothing and only
			// onFinish matters.
			timer = new CountDownTimer(3000, 1000){
				
				@Override
				public void onTick(long millisUntilFinished) {
				}					
				@Override
				public void onFinish() {
					backTime = 0;
				}
			};
			timer.start();
		}
	}

	/**
	 * Posts a flower for the current star, sending its id and name plus the token that
	 * Tools.putToken adds. Nothing is sent while no star is selected, and the reply arrives in
	 * onSuccess as SEND_FLOWER.
	 */
	private void sendFlower() {
		if (starrecommend == null)
			return;
		LinkedHashMap<String, String> urlparmap = new LinkedHashMap<String, String>();
		String url = Define.host + "/star/sendFlower";
		urlparmap.put("star_id", starrecommend.id);
		urlparmap.put("star_name", starrecommend.cn_name);
		Tools.putToken(urlparmap, activity);
		executorService.execute(new LmbRequestRunabel(activity, SEND_FLOWER,
				url, 1, urlparmap, this));
	}

	/**
	 * Requests the followed-star list with only the token as a parameter. onStart skips the
	 * loading dialog for this type, so the refresh on every resume shows no dialog.
	 */
	private void getUserAttendStarList() {
		LinkedHashMap<String, String> urlparmap = new LinkedHashMap<String, String>();
		String url = Define.host + "/star/attentionStarList";
		
		Tools.putToken(urlparmap, activity);
		executorService.execute(new LmbRequestRunabel(activity,
				GET_ATTEND_STAR, url, urlparmap, this));
	}

	/**
	 * Clears every content list and saves the star id and starrecommend.cn_name under the
	 * user-prefixed keys that onCreate reads, then requests the star's index. It reads
	 * starrecommend, so callers must assign the new star first; each caller in this class does.
	 */
	private void getUserAttendStarInfo(final String starid) {
		starattendList.clear();
		startrpiList.clear();
		staractiveList.clear();
		bannerList.clear();
		stararraylist.clear();
		stargalleryArrayList.clear();
		vediolist.clear();
		LinkedHashMap<String, String> urlparmap = new LinkedHashMap<String, String>();
		String url = Define.host + "/star/starIndex";
		urlparmap.put("star_id", starid);
		SharedPreferences userinfo = PreferenceManager
				.getDefaultSharedPreferences(this);
		Editor editor = userinfo.edit();
		String userid = Login.getUid(this);
		editor.putString(userid + "_star_id", starid);
		editor.putString(userid + "_starname", starrecommend.cn_name);
		Log.i("test", "SAVE STAR_ID" + starid);
		// commit writes synchronously, so the saved star is stored before the request is queued.
		editor.commit();
		Tools.putToken(urlparmap, activity);
		executorService.execute(new LmbRequestRunabel(activity, GET_ATTEND_STAR_Info,
					url, urlparmap, this));
	}

	/**
	 * Every type except GET_ATTEND_STAR shows the loading dialog; onSuccess and onFault dismiss it
	 * for all types.
	 */
	@Override
	public void onStart(int type) {
		if (type != GET_ATTEND_STAR)
			showLoadingDialog(activity);
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		dismissLoading(activity);
		switch (type) {
	
		// Parses the followed-star list into starattendsecondList and copies total_flowers onto
		// the current star when the ids match, so a refreshed count of 12 for the shown star
		// replaces its old count. A missing data array throws before the clear, so the previous
		// list is kept.
		case GET_ATTEND_STAR:
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.optString("code");
				JSONArray array = jsonObject.getJSONArray("data");
				starattendsecondList.clear();
				for (int i = 0; i < array.length(); i++) {
					// This local shadows the field, so the code below reaches the field through
					// this.starrecommend.
					StarRecommend starrecommend = new StarRecommend();
					jsonObject = array.optJSONObject(i);
					starrecommend.id = jsonObject.optString("id");
					starrecommend.cn_name = jsonObject.optString("cn_name");
					starrecommend.en_name = jsonObject.optString("en_name");
					starrecommend.add_time = jsonObject.optString("add_time");
					starrecommend.total_flowers = jsonObject
							.optString("total_flowers");
					starrecommend.pic = jsonObject.optString("pic");
					starattendsecondList.add(starrecommend);
					if (this.starrecommend != null
							&& this.starrecommend.id != null) {
						if (starrecommend.id.equals(this.starrecommend.id)) {
							this.starrecommend.total_flowers = starrecommend.total_flowers;
						}
					}

				}
				// With no current star, the first followed star becomes current, so the header
				// below can show its name and picture.
				if (this.starrecommend == null && starattendsecondList != null
						&& starattendsecondList.size() > 0) {
					this.starrecommend = starattendsecondList.get(0);
				}
				// no star followed yet: nothing to show in the header
				if (this.starrecommend != null) {
					name_textView.setText(this.starrecommend.cn_name);
					imageLoader.displayImage(this.starrecommend.pic, headimageView);
				}
				// Runs only on the first load without a saved star. The first followed star is
				// selected and its index requested; an empty list instead opens StarAttendActivity
				// with noAttendStartYet set.
				if (isstarcommendempty == true) {
					if (starattendsecondList != null
							&& starattendsecondList.size() > 0) {
						this.starrecommend = starattendsecondList.get(0);
						getUserAttendStarInfo(this.starrecommend.id);
						isstarcommendempty = false;

					} else {
						Intent intent = new Intent(this,
								StarAttendActivity.class);
						intent.putExtra("noAttendStartYet", true);
						startActivity(intent);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;		

		// The star index is handled only when code is "200". Each section clears its list, parses
		// it, shows the first entry and hides its layout when the array is missing or empty. An
		// exception in any section jumps to the catch, so later sections keep their previous
		// state.
		case GET_ATTEND_STAR_Info:
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.optString("code");
				if ("200".equals(code)) {
					JSONObject dataJsonObject = jsonObject
							.getJSONObject("data");
					JSONArray jsonArray = dataJsonObject
							.optJSONArray("star_list");
					starattendList.clear();
					StarRecommend starAttend;
					JSONObject jsonObject2;
					// A missing star_list leaves starattendList empty.
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject2 = jsonArray.optJSONObject(i);
							starAttend = new StarRecommend();
							starAttend.id = jsonObject2.optString("id");
							starAttend.cn_name = jsonObject2
									.optString("cn_name");
							starAttend.en_name = jsonObject2
									.optString("en_name");
							starAttend.add_time = jsonObject2
									.optString("add_time");
							starAttend.pic = jsonObject2.optString("pic");
							starattendList.add(starAttend);
						}
					}

					startrpiList.clear();
					StarTrip starTrip;
					JSONArray starArray = dataJsonObject
							.optJSONArray("star_trip");
					if (starArray != null && starArray.length() > 0) {
						for (int i = 0; i < starArray.length(); i++) {
							jsonObject2 = starArray.optJSONObject(i);
							starTrip = new StarTrip();
							starTrip.city_name = jsonObject2
									.optString("city_name");
							starTrip.activity_start = jsonObject2
									.optString("activity_start");
							starTrip.title = jsonObject2.optString("title");
							starTrip.star_trip_id = jsonObject2
									.optString("star_trip_id");
							starTrip.place = jsonObject2.optString("place");
							starTrip.temps = jsonObject2.optString("temps");
							startrpiList.add(starTrip);
						}
						// Only the first trip is shown; StringUtils.phpdateformat4 formats its
						// start time.
						if (startrpiList != null && startrpiList.size() > 0) {
							starTrip = startrpiList.get(0);
							triptitleTextView.setText(starTrip.title);
							timetextView
									.setText(StringUtils
											.phpdateformat4(starTrip.activity_start));
							locationTextView.setText(starTrip.city_name);
						}
						startriplayout.setVisibility(View.VISIBLE);
					} else {
						startriplayout.setVisibility(View.GONE);
					}

					staractiveList.clear();
					JSONArray staractiveArray = dataJsonObject
							.optJSONArray("activity");
					if (staractiveArray != null && staractiveArray.length() > 0) {
						for (int i = 0; i < staractiveArray.length(); i++) {
							jsonObject2 = staractiveArray.optJSONObject(i);
							StarActive starActive = new StarActive();
							starActive.activity_start = jsonObject2
									.optString("activity_start");
							starActive.title = jsonObject2.optString("title");
							starActive.price = jsonObject2.optString("price");
							starActive.city_name = jsonObject2
									.optString("city_name");
							starActive.star_activity_id = jsonObject2
									.optString("star_activity_id");
							starActive.club_name = jsonObject2
									.optString("club_name");
							starActive.activity_end = jsonObject2
									.optString("activity_end");
							starActive.pic = jsonObject2.optString("pic");
							starActive.type = jsonObject2.optString("type");
							starActive.star_club_id = jsonObject2
									.optString("star_club_id");
							staractiveList.add(starActive);
						}
						if (staractiveList != null && staractiveList.size() > 0) {
							starActive = staractiveList.get(0);
							// type picks the badge icon for "1" to "4". Any other value, including
							// the empty string that optString returns for a missing key, keeps the
							// previous image.
							if (starActive.type.equals("1")) {
								other_imageView
										.setImageResource(R.drawable.mu);
							} else if (starActive.type.equals("2")) {
								other_imageView
										.setImageResource(R.drawable.yuan);
							} else if (starActive.type.equals("3")) {
								other_imageView
										.setImageResource(R.drawable.chou);
							} else if (starActive.type.equals("4")) {
								other_imageView.setImageResource(R.drawable.ta);
							}

							activeadress_textView.setText(starActive.city_name);
							// Timestamps arrive as seconds in strings, and appending "000" turns
							// them into milliseconds without arithmetic, so "1700000000" becomes
							// 1700000000000. An empty value becomes "000", which is 0; a
							// non-numeric one throws into the catch.
							long start = Long.valueOf(starActive.activity_start
									+ "000");
							activetimetextView.setText(StringUtils
									.phpdateformat2(starActive.activity_start));
							long nowtime = System.currentTimeMillis();
							long end = Long.valueOf(starActive.activity_end
									+ "000");
							// The status text says the activity is about to start before start, in
							// progress between start and end inclusive, and ended after a positive
							// end. With end 0 and the current time past start, no case matches and
							// the text is left as it was.
							if (nowtime < start) {
								active_go_textView.setText("即将开始");
							} else if (end >= nowtime && nowtime >= start) {
								active_go_textView.setText("进行中");
							} else if (end > 0 && nowtime > end) {
								active_go_textView.setText("已结束");
							}
							active_name_textView.setText(starActive.club_name);
							active_subtitle_textView.setText(starActive.title);
							imageLoader.displayImage(starActive.pic,
									active_imageview, newOptions);
						}
						activelayout.setVisibility(View.VISIBLE);
					} else {
						activelayout.setVisibility(View.GONE);
					}
					// The flower count falls back to 0 when it does not parse, so "abc" or ""
					// shows as 0+ and "15" shows as 15+.
					if (dataJsonObject.optString("flower") != null) {
						int flower = 0;
						try {
							flower = Integer.parseInt(dataJsonObject
									.optString("flower"));
						} catch (Exception e) {
							flower = 0;
						}
						flower_textview.setText(flower + "+");
					}
					bannerList.clear();
					JSONArray bannerArray = dataJsonObject
							.optJSONArray("banner");
					Banner banner;
					// A present array, even an empty one, is bound as a list with dot alignment 1;
					// a missing array binds null.
					if (bannerArray != null) {
						for (int i = 0; i < bannerArray.length(); i++) {
							jsonObject2 = bannerArray.optJSONObject(i);
							banner = new Banner();
							banner.desc = jsonObject2.optString("desc");
							banner.sort = jsonObject2.optString("sort");
							banner.pic = jsonObject2.optString("pic");
							banner.url = jsonObject2.optString("url");
							bannerList.add(banner);
						}
						mAdvPager.setDotAlign(1);
						mAdvPager.bindData(bannerList);
						mAdvPager.invalidate();
					} else {
						mAdvPager.bindData(null);
						mAdvPager.invalidate();
					}

					vediolist.clear();
					JSONArray vedioArray = dataJsonObject
							.optJSONArray("news_videos");
					VedioInfo vedioBean;
					// A new VedioAdapter is built on every load, and the list is hidden when there
					// are no videos.
					if (vedioArray != null && vedioArray.length() > 0) {
						for (int i = 0; i < vedioArray.length(); i++) {
							jsonObject2 = vedioArray.optJSONObject(i);
							vedioBean = new VedioInfo();
							vedioBean.star_video_id = jsonObject2
									.optString("id");
							vedioBean.video_thumb = jsonObject2
									.optString("video_thumb");
							vedioBean.title = jsonObject2.optString("title");
							vedioBean.publish_time = jsonObject2
									.optString("publish_time");
							vedioBean.type = jsonObject2.optString("type");
							vediolist.add(vedioBean);
						}
						VedioAdapter vedioAdapter = new VedioAdapter(vediolist,
								activity);
						listView.setAdapter(vedioAdapter);
						listView.setVisibility(View.VISIBLE);
						listView.invalidate();
					} else {
						listView.setVisibility(View.GONE);
					}

					stargalleryArrayList.clear();
					JSONObject stargalleryJsonObject = dataJsonObject
							.optJSONObject("star_gallery");
					// star_gallery is an object that wraps a data array; if either is absent, the
					// gallery section is hidden.
					JSONArray stargalleryarray = stargalleryJsonObject == null ? null
							: stargalleryJsonObject.optJSONArray("data");
					if (stargalleryarray != null
							&& stargalleryarray.length() > 0) {
						for (int i = 0; i < stargalleryarray.length(); i++) {
							PicListBean picListBean = new PicListBean();
							jsonObject2 = stargalleryarray.optJSONObject(i);
							picListBean.star_gallery_group_id = jsonObject2
									.optString("star_gallery_group_id");
							picListBean.title = jsonObject2.optString("title");
							picListBean.pic_num = jsonObject2
									.optString("pic_num");
							picListBean.cover_url = jsonObject2
									.optString("cover_url");
							picListBean.pic_two = jsonObject2
									.optString("pic_two");
							picListBean.pic_three = jsonObject2
									.optString("pic_three");
							stargalleryArrayList.add(picListBean);
						}
						if (stargalleryArrayList != null
								&& stargalleryArrayList.size() > 0) {
							pictitletextView.setText(stargalleryArrayList.get(0).title);
							if (stargalleryArrayList != null
									&& stargalleryArrayList.size() > 0) {
								final PicListBean picListBean = stargalleryArrayList
										.get(0);
								// Each of the three thumbnails is shown when its URL is non-empty
								// and hidden otherwise, so a gallery entry with fewer pictures
								// keeps none of the previous star's images.
								if (!TextUtils.isEmpty(picListBean.cover_url)) {
									ivPicOne.setVisibility(View.VISIBLE);
									getPictureView(picListBean.cover_url, ivPicOne);
								} else {
									ivPicOne.setVisibility(View.GONE);
								}
								if (!TextUtils.isEmpty(picListBean.pic_two)) {
									ivPicTwo.setVisibility(View.VISIBLE);
									getPictureView(picListBean.pic_two, ivPicTwo);
								} else {
									ivPicTwo.setVisibility(View.GONE);
								}
								if (!TextUtils.isEmpty(picListBean.pic_three)) {
									ivPicThree.setVisibility(View.VISIBLE);
									getPictureView(picListBean.pic_three,
											ivPicThree);
								} else {
									ivPicThree.setVisibility(View.GONE);
								}
								// The listener captures the first gallery entry, so tapping the
								// picture row opens that group; each load replaces the listener.
								piclayout.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										StarPicItemListActivity.startInstance(
												activity,
												picListBean.star_gallery_group_id,
												picListBean.title);
									}
								});
								piclayout.invalidate();
							}
						}
						picgallerylayout.invalidate();
						picgallerylayout.setVisibility(View.VISIBLE);
					} else {
						picgallerylayout.setVisibility(View.GONE);
					}
					// star and my must be integer strings. A missing or non-numeric value throws,
					// and the catch then skips the broadcast and the red dots below. A star count
					// above 0 shows the attend dot.
					if (Integer.valueOf(dataJsonObject.optString("star")) > 0) {
						attenddotimageView.setVisibility(View.VISIBLE);
					} else {
						attenddotimageView.setVisibility(View.GONE);
					}
					int me = Integer.valueOf(dataJsonObject.optString("my"));

					// The my count is sent as an int extra named my in a broadcast with the action
					// SHOWORHIDEREDME.
					Intent intent = new Intent();
					intent.setAction("SHOWORHIDEREDME");
					intent.putExtra("my", me);
					sendBroadcast(intent);

					// Each red_dot entry with is_update "1" shows a dot and "0" hides it. Type "1"
					// drives the activity dot, while types "2" and "3" both drive the around dot,
					// so the later of those entries wins. Other values leave the dot unchanged.
					JSONArray red_dotArray = dataJsonObject
							.optJSONArray("red_dot");
					JSONObject redJsonObject;
					for (int i = 0; i < red_dotArray.length(); i++) {
						redJsonObject = red_dotArray.optJSONObject(i);
						String redtype = redJsonObject.optString("type");
						String isupdate = redJsonObject.optString("is_update");
						if (redtype.equals("1")) {
							if (isupdate.equals("1")) {
								dotactiveimageView.setVisibility(View.VISIBLE);
							} else if (isupdate.equals("0")) {
								dotactiveimageView.setVisibility(View.GONE);
							}
						} else if (redtype.equals("2")) {
							if (isupdate.equals("1")) {
								dotaroundimageView.setVisibility(View.VISIBLE);
							} else if (isupdate.equals("0")) {
								dotaroundimageView.setVisibility(View.GONE);
							}
						} else if (redtype.equals("3")) {
							if (isupdate.equals("1")) {
								dotaroundimageView.setVisibility(View.VISIBLE);
							} else if (isupdate.equals("0")) {
								dotaroundimageView.setVisibility(View.GONE);
							}
						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// This runs after the try, so the page scrolls back to the top whether parsing
			// succeeded or not.
			scrollView1.smoothScrollTo(0, 0);
			break;

		case GET_PIC:

			break;

		// On code "200", the followed list is fetched again so the current star's total_flowers is
		// refreshed; otherwise the server's msg is shown as a toast.
		case SEND_FLOWER:
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.optString("code");
				if ("200".equals(code)) {
					showShortToast("送花成功!");
					getUserAttendStarList();
				} else {
					String msg = jsonObject.optString("msg");
					showShortToast(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * 图片view
	 */
	private void getPictureView(String url, ImageView iv) {
		// Loads url into iv with the shared options when it is non-empty; the caller has already
		// checked for an empty URL and set the visibility.
		View view = activity.getLayoutInflater().inflate(R.layout.homepicitem,
				null);
		if (!TextUtils.isEmpty(url))
			imageLoader.displayImage(url, iv, options);
	}

	@Override
	public void onFault(int type, String url, String result) {
		// A failed request only closes the loading dialog. For the index request, the lists stay
		// cleared by getUserAttendStarInfo while the views keep their old contents.
		dismissLoading(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to this screen refreshes the flower totals and the star heads that the popup
		// is built from.
		getUserAttendStarList();
	}

	@Override
	public void onClick(View v) {

		// Views are matched by identity. The branches that build a PerformBean or read
		// starrecommend.id expect a star to be selected.
		if (v == tvmember) {
			Intent intent = new Intent(activity, MemberSpecialActivity.class);
			intent.putExtra("starrecommend", starrecommend);
			startActivity(intent);
		} else if (v == tvactive) {
			Intent intent = new Intent(activity, StarActiveActivity.class);
			intent.putExtra("starrecommend", starrecommend);
			startActivity(intent);
		} else if (v == activelayout) {
			// Nothing opens until a starIndex response has set starActive. Type "2" goes to
			// HelpActiveDetailActivity and any other type to RecruitDetailActivity.
			if (starActive != null) {
				if (starActive.type.equals("2")) {
					Intent intent2 = new Intent(activity,
							HelpActiveDetailActivity.class);
					intent2.putExtra("starActive", starActive);
					activity.startActivity(intent2);
				} else {
					Intent intent2 = new Intent(activity,
							RecruitDetailActivity.class);
					intent2.putExtra("starActive", starActive);
					activity.startActivity(intent2);
				}
			}
		} else if (v == more_button) {
			Intent intent = new Intent(activity, AllStarPerformListActivity.class);
			PerformBean performBean = new PerformBean();
			performBean.id = starrecommend.id;
			intent.putExtra("performBean", performBean);
			activity.startActivity(intent);
		} else if (v == tvdiary || startriplayout == v) {
			Intent intent = new Intent(activity, AllStarPerformListActivity.class);
			PerformBean performBean = new PerformBean();
			performBean.id = starrecommend.id;
			intent.putExtra("performBean", performBean);
			startActivity(intent);
		} else if (v == tvaround) {
			Intent intent = new Intent(activity, AroundListActivity.class);
			PerformBean performBean = new PerformBean();
			performBean.id = starrecommend.id;
			intent.putExtra("performBean", performBean);
			activity.startActivity(intent);

		} else if (v == tvpic) {
			Intent intent = new Intent(activity, StarPicListActivity.class);
			intent.putExtra("starid", starrecommend.id);
			activity.startActivity(intent);
		} else if (v == more_imageview) {
			// Rotates the menu icon to -45 degrees over 200 ms; the dismiss listener below rotates
			// it back to 0.
			ObjectAnimator.ofFloat(more_imageview, "rotation", 0, -45)
					.setDuration(200).start();
			LayoutInflater inflater = (LayoutInflater) activity
					.getApplicationContext().getSystemService(
							Activity.LAYOUT_INFLATER_SERVICE);

			popupWindow = new PopupWindow(activity);
			// Outside touches reach this interceptor because setOutsideTouchable(true) is set
			// below. They close the popup and are consumed; all other touches pass through.
			popupWindow.setTouchInterceptor(new OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popupWindow.dismiss();
						return true;
					}

					return false;
				}
			});
			View popview = inflater.inflate(R.layout.starpopwindow, null);
			HorizontalScrollView horizontalScrollView = (HorizontalScrollView) popview
					.findViewById(R.id.horizontalScrollView1);
			LinearLayout containlayout = (LinearLayout) popview
					.findViewById(R.id.containlayout);
			RelativeLayout outsidelayout = (RelativeLayout) popview
					.findViewById(R.id.outsidelayout);
			// The row is rebuilt each time the menu opens: one head per star in
			// starattendsecondList, then a final add head.
			containlayout.removeAllViews();
			for (int i = 0; i < starattendsecondList.size(); i++) {
				final View roundView = inflater.inflate(R.layout.starhead, null);
				RoundImageView roundImageView = (RoundImageView) roundView
						.findViewById(R.id.roundedImageView1);
				imageLoader.displayImage(starattendsecondList.get(i).pic,
						roundImageView, options);

				final StarRecommend star = starattendsecondList.get(i);
				// The star is stored as the view's tag and read back on click. Choosing it saves
				// its id under starid, switches starrecommend and reloads the index, then shows
				// the star's picture and total_flowers right away, before the response arrives.
				roundView.setTag(star);
				roundImageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						StarRecommend tag = (StarRecommend) roundView.getTag();
						SharePersistent.getInstance().savePerference(
								HomeMainActivity.this, "starid", tag.id);

						popupWindow.dismiss();
						starrecommend = tag;
						name_textView.setText(tag.cn_name);
						getUserAttendStarInfo(tag.id);

						imageLoader.displayImage(star.pic, headimageView);
						flower_textview.setText(star.total_flowers + "+");

					}
				});
				roundImageView.setAdjustViewBounds(true);
				containlayout.addView(roundView);
			}
			View roundView = inflater.inflate(R.layout.starhead, null);
			ImageView roundImageView = (ImageView) roundView
					.findViewById(R.id.roundedImageView1);
			roundImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.staraddhead));
			roundImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The add head opens StarAttendActivity and closes the popup.
					Intent intent = new Intent(activity, StarAttendActivity.class);
					activity.startActivity(intent);
					popupWindow.dismiss();
				}
			});
			containlayout.addView(roundView);
			// The row width leaves one 60 dp slot per star, one for the add head and one extra;
			// with oneWidth at 120 px and 3 stars, the width is 4 * 120 + 120 = 600 px. The height
			// is 76 dp.
			int oneWidth = Tools.dip2px(activity, 60.0f);
			int width = (starattendsecondList.size() + 1) * oneWidth + oneWidth;
			containlayout.setLayoutParams(new RelativeLayout.LayoutParams(width, Tools
					.dip2px(activity, 76.0f)));
			// The popup gets a background drawable and is made touchable, focusable and
			// outside-touchable before its content is set.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			int phonemScreenWidth = Tools.getScreenSize(activity).x;
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(popview);
			popupWindow.setOnDismissListener(new OnDismissListener() {
				@SuppressLint("NewApi")
				@Override
				public void onDismiss() {
					ObjectAnimator.ofFloat(more_imageview, "rotation", -45, 0)
							.setDuration(200).start();
				}
			});
			// The popup is anchored below titlelayout with an x offset of minus the screen width,
			// and MATCH_PARENT sets its width.
			popupWindow.showAsDropDown(titlelayout, -phonemScreenWidth, 0);
		} else if (v == flower_textview) {
			// sendFlower ignores the tap until a star is selected.
			sendFlower();
		} else if (v == tvnews) {
			// The news, video and follower-wall screens receive the star under the extra name
			// starbean, while the member and activity screens use starrecommend.
			Intent intent = new Intent(activity, StarNewsActivity.class);
			intent.putExtra("starbean", starrecommend);
			activity.startActivity(intent);
		} else if (v == tvvideo) {
			Intent intent = new Intent(activity, VedioListActivity.class);
			intent.putExtra("starbean", starrecommend);
			activity.startActivity(intent);
		} else if (v == tvfensiqiang) {
			Intent intent = new Intent(activity, FollowerWallActivity.class);
			intent.putExtra("starbean", starrecommend);
			activity.startActivity(intent);
		}
	}

	/**
	 * An adapter of star heads with the same click behaviour as the popup heads. getCount follows
	 * the list passed in, while getView reads images and tags from starattendsecondList by
	 * position.
	 */
	class GalleryAdapter extends BaseAdapter {
		ArrayList<StarRecommend> starRecommends;

		public GalleryAdapter(ArrayList<StarRecommend> data) {
			starRecommends = data;
		}

		@Override
		public int getCount() {
			return starRecommends.size();
		}

		@Override
		public Object getItem(int position) {
			return starRecommends.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is inflated only when no view is recycled; a recycled view gets its
			// image, tag and listener replaced.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.starhead,
						null);
			}
			// A position inside the list gets a star head; any other position gets the add head,
			// which opens StarAttendActivity and closes the popup.
			if (position < starRecommends.size()) {
				final RoundImageView roundImageView = (RoundImageView) convertView
						.findViewById(R.id.roundedImageView1);
				imageLoader.displayImage(
						starattendsecondList.get(position).pic, roundImageView,
						options);
				final StarRecommend star = starattendsecondList.get(position);
				roundImageView.setTag(star);
				roundImageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads the star back from the image's tag. The effect matches a popup
						// head click: save starid, switch the star, reload the index, and show its
						// picture and flowers.
						StarRecommend tag = (StarRecommend) roundImageView
								.getTag();
						SharePersistent.getInstance().savePerference(
								HomeMainActivity.this, "starid", tag.id);
						popupWindow.dismiss();
						starrecommend = tag;
						name_textView.setText(tag.cn_name);
						getUserAttendStarInfo(tag.id);

						imageLoader.displayImage(star.pic, headimageView);
						flower_textview.setText(star.total_flowers + "+");

					}
				});
			} else {
				ImageView roundImageView = (ImageView) convertView
						.findViewById(R.id.roundedImageView1);
				roundImageView
						.setImageDrawable(getResources().getDrawable(
								R.drawable.staraddhead));
				roundImageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								StarAttendActivity.class);
						activity.startActivity(intent);
						popupWindow.dismiss();
					}
				});
			}
			return convertView;
		}
	}
}
