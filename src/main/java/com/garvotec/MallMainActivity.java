/*
 * Hosts a five-tab bottom navigation in which each tab launches its own activity, with custom
 * indicator views that setBottomIcon repaints whenever the selected tab changes. onCreate sets up
 * the database helper, the screen size and the tabs, starts a background region fetch, registers a
 * receiver that toggles a badge dot, and sends two token-bearing requests whose replies come back
 * through onSuccess, keyed by message tag. Background work runs on one shared five-thread pool.
 * onDestroy shuts that pool down along with the receivers, the async tasks and the database
 * helper. A back press exits only when it repeats a first press within a three-second window.
 */
package com.garvotec;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.util.AsyncWeakTask;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garvotec.bean.AccountInfo;
import com.garvotec.bean.StarRecommend;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsCommentStatistic;
import com.lanravo.mallLib.MaMaHelp.domain.MallConfig;
import com.lanravo.mallLib.MaMaHelp.domain.User;
import com.lanravo.mallLib.MaMaHelp.manager.DataBaseManager;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.manager.SPManager;
import com.lanravo.mallLib.MaMaHelp.manager.UpgradeManager;
import com.lanravo.mallLib.MaMaHelp.manager.entity.UpgradeInfo;
import com.lanravo.mallLib.MaMaHelp.slidingmenu.SlidingMenu;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.mine.MallMineActivity;
import com.lanravo.mallLib.db.OpenHelper;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements LmbRequestCallBack so that each LmbRequestRunabel submitted here reports back through
 * onStart, onSuccess or onFault, carrying the message tag it was created with.
 */
public class MallMainActivity extends TabActivity implements View.OnClickListener,LmbRequestCallBack {
	/**
	 * 未读消息数
	 */
	public static int unread_notify_count = 0;
	/**
	 * Static counters, so their values are shared by every instance of this class rather than held
	 * per activity.
	 */
	public static int unread_pm_count = 0;
	public static int unread_notpay_count = 0;
	/** 所有的底部的Tab指示器 */
	public static final String TAB_TAG_home = "主页";
	/**
	 * Each tag serves both as the TabSpec id and as the key that onTabChanged maps back to an
	 * index, so all five strings must stay distinct.
	 */
	public static final String TAB_TAG_mark = "演出";
	public static final String TAB_TAG_find= "活动";
	public static final String TAB_TAG_zhibo = "周边";
	public static final String TAB_TAG_mine = "我的";

	/**
	 * 侧边滑出菜单
	 */
	private SlidingMenu menu;

	/**
	 * Static and null until MyLocationListenner receives its first non-null fix.
	 */
	public static BDLocation location;

	/**
	 * Both screen dimensions are written once in onCreate from the default display.
	 */
	public static int screenWidth;
	public static int screenHeight;

	private BroadcastReceiver mRrfresgMyOrderReceiver;
	/**
	 * Static and assigned in setupIntent from getTabHost, so it refers to the tab host of the most
	 * recently created instance.
	 */
	public static TabHost tabHost;
	TabWidget tabWidget;
	private BroadcastReceiver mGotoWhichTabReceiver;
	private LinearLayout rbCategorylayout;
	private LinearLayout rbSellWelllayout;
	private LinearLayout rbMinelayout;
	private LinearLayout foundlayout;
	private LinearLayout carlayout;

	ImageView tvSellWell = null;
	TextView SellWelltextview;
	ImageView tvLaMall = null;
	TextView LaMalltextview = null;
	ImageView tvFound = null;
	ImageView tvShoppingCar = null;
	TextView ShoppingCartextview = null;
	ImageView tvMine = null;
	TextView Minetextview = null;
	// Fragment内容框架
	FrameLayout foundFrameLayout;
	FrameLayout sellWellContent;
	FrameLayout lamallContent;
	FrameLayout carContent;
	FrameLayout mineContent;

	/**
	 * Message tags passed to LmbRequestRunabel and compared in onSuccess; they must stay distinct
	 * from each other and from GET_LOCATION_CITY.
	 */
	private static final int GETACCOUNT = 3;
	//获取用户详细信息
	private static final int DO_GET_USER_Detail_INFO = 11;
	ShoppingCarFragment carFragment;

	private CountDownTimer timer;

	public static final String FROM_LMB_FOUND = "fromlmfound";

	/**
	 * 切换Tab及打开侧边菜单的广播action
	 */
	public static final String GOTOTABACTION = "android.intent.action.GotoTabAction";
	/**
	 * Broadcast action strings exposed as public constants.
	 */
	public static final String OPENSLIDINGMENUACTION = "android.intent.action.OpenSlidingMenuAction";
	private SDKReceiver mReceiver;
	/**
	 * Registered as an action in onCreate; SDKReceiver reads the int extra "my" to show or hide
	 * the dot on the last tab.
	 */
	public static final String SHOWORHIDEREDME = "SHOWORHIDEREDME";

	/**
	 * Starts at 1. The first tap on the guide raises it to 2 and swaps the images, and any later
	 * tap fades the overlay out.
	 */
	private int guideNum = 1;// 引导页用的当前页数
	private View guideLayout;
	private ImageView iv_guide1;
	private ImageView iv_guide2;
	private ImageView iv_tab_icon,iv_tab_icon1,iv_tab_icon3,iv_tab_icon4;
	private TextView tv_tab_title,tv_tab_title1,tv_tab_title3,tv_tab_title4;
	private RelativeLayout homebglayout;
	private ImageView iv_home;

	// 当前选中的Tab下标
	public int currentindex = 2;

	/**
	 * Default shared preferences, assigned in onCreate and written by the region fetch and the
	 * guide.
	 */
	private SharedPreferences sp;
	/**
	 * Shared by every background request in this activity. Because onDestroy calls shutdown, work
	 * submitted after that point is rejected rather than run.
	 */
	ExecutorService executorService = Executors.newFixedThreadPool(5);

	// 未读消息提示
	ImageView unreadNumTextView;
	ImageView imageFoundImageView;
	boolean ismineclick = false;

	public LocationClient mLocClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	private AsyncWeakTask<Object, Object, String[]> orderTask;

	private AsyncWeakTask<Object, Object, MallConfig> loadConfigTask;

	/**
	 * Indicator root views assigned in buildIndicator. setBottomIcon looks child views up inside
	 * them, so the indicators must be built before it runs.
	 */
	View recommendview,findView,dynamicView,wodeView,homeview;
	ImageView mydotimageView;

	String entertype;
	String pushid;
	String pushtype;
	private int mCurPage;
	private StarRecommend starrecommend;

	/**
	 * Tag for the city lookup in getLocationCityData.
	 */
	private static final int GET_LOCATION_CITY = 20; // 获取城市名称

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Tabs are built before the receiver is registered, because SDKReceiver uses
		// mydotimageView, which is only found once setBottomIcon has run inside setupIntent.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintab);
		// 数据库初始化
		OpenHelper.createDataBaseHelper(this);
		// Must be set before getRegion, whose background task writes through sp.
		sp = PreferenceManager.getDefaultSharedPreferences(MallMainActivity.this);
		// 获取屏幕的宽高
		MallMainActivity.screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		// Uses the deprecated Display getters; both values are in pixels.
		MallMainActivity.screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		// 初始化Tab标签
		setupIntent();
		// 获取地址信息
		getRegion();

		// The first three actions are accepted but have empty branches in SDKReceiver; only
		// SHOWORHIDEREDME changes the UI.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check ok");
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		iFilter.addAction(SHOWORHIDEREDME);
		mReceiver = new SDKReceiver();
		// Paired with the unconditional unregisterReceiver in onDestroy.
		registerReceiver(mReceiver, iFilter);

		// Both requests run on the pool, so their replies can reach onSuccess in either order.
		getAccount();
		getMineInfo();
	}
	//获取用户详细信息
	private void getMineInfo(){
		String uriAPI = "https://api.starapp.example/User/getUserInfo";
		LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
		Tools.putToken(hashmap, this);
		// Tools.putToken has added the session token to the parameters before the request is
		// queued.
		executorService.execute(new LmbRequestRunabel(MallMainActivity.this, DO_GET_USER_Detail_INFO, uriAPI, 0, hashmap, MallMainActivity.this));
	}

	private void getAccount(){
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		// Unlike getMineInfo, this endpoint is built from Define.host.
		String url=Define.host +"/star/account";
		Tools.putToken(hashMap, this);
		// The reply is parsed in the GETACCOUNT branch of onSuccess, which keeps only the user id.
		executorService.execute(new LmbRequestRunabel(this, GETACCOUNT,url, hashMap, this));
	}

	@Override
	public void setDefaultTab(int index) {

		// Only delegates to TabActivity.
		super.setDefaultTab(index);

	}

	/**
	 * Creates five tab specs. The order of addTab calls fixes the indices 0 to 4, which must match
	 * the id given to buildIndicator and the indices used in onTabChanged.
	 */
	private void setupIntent() {
		tabHost = getTabHost();

		tabWidget = getTabWidget();

		/**
		 * 导航：演出+周边+主页+活动+我的
		 */
		// 演出
		TabHost.TabSpec tabSpec1 = tabHost.newTabSpec(TAB_TAG_mark).setIndicator(buildIndicator("", R.drawable.performnormal, 0)).setContent(new Intent(this, PerformActivity.class));
		// 周边
		TabHost.TabSpec tabSpec2 = tabHost.newTabSpec(TAB_TAG_zhibo).setIndicator(buildIndicator("", R.drawable.aroundnormal, 1)).setContent(new Intent(this, AroundActivity.class));
		// 主页
		TabHost.TabSpec tabSpec3 = tabHost.newTabSpec(TAB_TAG_home).setIndicator(buildIndicator("", R.drawable.starhomeselect, 2)).setContent(new Intent(this, HomeMainActivity.class));
		// 活动
		TabHost.TabSpec tabSpec4 = tabHost.newTabSpec(TAB_TAG_find).setIndicator(buildIndicator("", R.drawable.activenormal, 3)).setContent(new Intent(this, ActiveActivity.class));
		// 我的 
		TabHost.TabSpec tabSpec5 = tabHost.newTabSpec(TAB_TAG_mine).setIndicator(buildIndicator("", R.drawable.personcenternormal, 4)).setContent(new Intent(this, MallMineActivity.class));

		tabHost.addTab(tabSpec1); //第一个
		tabHost.addTab(tabSpec2); //第2个
		tabHost.addTab(tabSpec3); //第三个
		tabHost.addTab(tabSpec4); //第四个
		tabHost.addTab(tabSpec5); //第五个

		// The home tab is selected before the listener is attached, so its icon state is applied
		// directly with setBottomIcon(2).
		tabHost.setCurrentTab(2);
		currentindex = 2;
		setBottomIcon(2);

		// Maps the selected tag back to its index, records it in currentindex and repaints the
		// indicators.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {

				// A tag that matches none of the branches leaves currentindex and the icons
				// unchanged.
				if (tabId.equals(TAB_TAG_mark)) {
					currentindex = 0;
					setBottomIcon(0);
				}else if (tabId.equals(TAB_TAG_home)) {
					currentindex = 2;
					setBottomIcon(2);
				} else if (tabId.equals(TAB_TAG_zhibo)) {
					currentindex = 1;
					setBottomIcon(1);
				} else if (tabId.equals(TAB_TAG_find)) {
					currentindex = 3;
					setBottomIcon(3);
				} else if (tabId.equals(TAB_TAG_mine)) {
					currentindex = 4;
					setBottomIcon(4);
				} 
			}
		});
	}
	/**
	 * Finds the indicator children again on every call, resets every tab to its normal drawable
	 * and the unselected text color, then highlights only the given position. The home tab has no
	 * title, so it switches its icon and background instead. For example, postion 3 sets
	 * activeselect and colors tv_tab_title3, while the other four stay normal. A value outside 0
	 * to 4 leaves every tab in its normal state.
	 */
	private void setBottomIcon(int postion){
		iv_tab_icon = (ImageView) wodeView.findViewById(R.id.iv_tab_icon);
		iv_tab_icon1 = (ImageView) dynamicView.findViewById(R.id.iv_tab_icon1);
		iv_home = (ImageView) homeview.findViewById(R.id.iv_home);
		homebglayout = (RelativeLayout)homeview.findViewById(R.id.homebglayout);
		iv_tab_icon3 = (ImageView) findView.findViewById(R.id.iv_tab_icon3);
		iv_tab_icon4 = (ImageView) recommendview.findViewById(R.id.iv_tab_icon4);

		tv_tab_title = (TextView) wodeView.findViewById(R.id.tv_tab_title);
		// Several indicators reuse the id tv_tab_title; each is looked up under its own root view,
		// so the lookups do not clash.
		tv_tab_title1 = (TextView) dynamicView.findViewById(R.id.tv_tab_title);
		tv_tab_title3 = (TextView) findView.findViewById(R.id.tv_tab_title);
		tv_tab_title4 = (TextView) recommendview.findViewById(R.id.tv_tab_title);
		// SDKReceiver depends on this field, so it is only usable once setBottomIcon has run at
		// least once.
		mydotimageView = (ImageView) recommendview.findViewById(R.id.mydotimageView);


		// Reset pass: every title gets the unselected color before one is highlighted below.
		tv_tab_title.setTextColor(Color.parseColor("#919191"));
		tv_tab_title1.setTextColor(Color.parseColor("#919191"));
		tv_tab_title3.setTextColor(Color.parseColor("#919191"));
		tv_tab_title4.setTextColor(Color.parseColor("#919191"));

		iv_tab_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.performnormal));
		iv_tab_icon1.setBackgroundDrawable(getResources().getDrawable(R.drawable.aroundnormal));
		iv_home.setBackgroundDrawable(getResources().getDrawable(R.drawable.starhome));
		iv_tab_icon3.setBackgroundDrawable(getResources().getDrawable(R.drawable.activenormal));
		iv_tab_icon4.setBackgroundDrawable(getResources().getDrawable(R.drawable.personcenternormal));
		homebglayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.homebground));

		// Exactly one branch runs and overrides the reset values for the chosen tab.
		if(postion == 0){
			iv_tab_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.performselect));
			tv_tab_title.setTextColor(Color.parseColor("#fb3556"));
		}else if(postion == 1){
			iv_tab_icon1.setBackgroundDrawable(getResources().getDrawable(R.drawable.aroundselect));
			tv_tab_title1.setTextColor(Color.parseColor("#fb3556"));
		}else if(postion == 2){
			iv_home.setBackgroundDrawable(getResources().getDrawable(R.drawable.starhomeselect));
			homebglayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.homebgselectround));
		}else if(postion == 3){
			iv_tab_icon3.setBackgroundDrawable(getResources().getDrawable(R.drawable.activeselect));
			tv_tab_title3.setTextColor(Color.parseColor("#fb3556"));
		}else if(postion == 4){
			iv_tab_icon4.setBackgroundDrawable(getResources().getDrawable(R.drawable.personcenterselect));
			tv_tab_title4.setTextColor(Color.parseColor("#fb3556"));
		}

	}

	/**
	 * The id chooses which indicator layout to inflate and which field keeps its root. An id
	 * outside 0 to 4 returns null.
	 */
	private View buildIndicator(String resLabel, int resIcon, int id) {
		View tabIndicator = null;
		switch (id) {
		case 0:
			wodeView = LayoutInflater.from(this).inflate(R.layout.main_tab_indicator_0, null, false);
			tabIndicator = wodeView;
			break;

		case 1:
			dynamicView = LayoutInflater.from(this).inflate(R.layout.main_tab_indicator_1, null, false);
			tabIndicator = dynamicView;

			break;

		case 2:
			// The home indicator layout is cast to LinearLayout, so its root must remain a
			// LinearLayout.
			homeview = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.main_tab_indicator_2, null, false);
			tabIndicator = homeview;
			break;

		case 3:
			findView = LayoutInflater.from(this).inflate(R.layout.main_tab_indicator_3, null, false);
			tabIndicator = findView;
			break;

		case 4:
			recommendview = LayoutInflater.from(this).inflate(R.layout.main_tab_indicator_4, null, false);
			tabIndicator = recommendview;
			break;

		default:
			break;
		}
		return tabIndicator;
	}

	/**
	 * Shows the guide overlay, sets the position of its two images, and handles taps that step
	 * through it.
	 */
	private void initGuide() {
		guideLayout = findViewById(R.id.fm_layGuide);
		guideLayout.setVisibility(View.VISIBLE);
		iv_guide1 = (ImageView) findViewById(R.id.iv_guide1);
		iv_guide2 = (ImageView) findViewById(R.id.iv_guide2);
		int screenX;
		if ("lamall".equals("lamall")) {
			// The left margin is one fifth of the screen width minus 20 pixels; on a
			// 1080-pixel-wide screen that is 1080 / 5 - 20 = 196.
			screenX = Tools.getScreenSize(MallMainActivity.this).x / 5 - 20;
		} else {
			screenX = Tools.getScreenSize(MallMainActivity.this).x / 4 - 20;
		}
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params1.leftMargin = screenX;
		iv_guide1.setLayoutParams(params1);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The second image is pinned to the right edge with a 10-pixel margin.
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params2.rightMargin = 10;
		iv_guide2.setLayoutParams(params2);

		guideLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counts taps. Tap one makes this 2, and tap two or any later tap takes the
				// fade-out branch.
				guideNum += 1;
				if (guideNum == 2) {
					if (iv_guide1.getVisibility() == View.VISIBLE) {
						iv_guide1.setVisibility(View.GONE);
					}
					if (iv_guide2.getVisibility() == View.GONE) {
						iv_guide2.setVisibility(View.VISIBLE);
					}
				} else {
					// Fades the overlay from fully opaque to transparent over 500 ms; it is only
					// hidden when the animation ends.
					AlphaAnimation aa = new AlphaAnimation(1f, 0f);
					aa.setDuration(500);
					guideLayout.startAnimation(aa);
					aa.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// Records in preferences that the guide has been finished, but only
							// after the fade has completed.
							if (guideLayout.getVisibility() == View.VISIBLE) {
								guideLayout.setVisibility(View.GONE);
							}
							sp.edit().putBoolean("is_v2.0_guide", true).commit();
						}
					});
				}
			}
		});
	}

	/**
	 * 加载未读消息数,未付款订单数
	 */
	private void loadUnreadInfo() {
		// The network counts are fetched on a pool thread, and the visibility changes are posted
		// back to the UI thread.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				int count = 0;
				int noticeCount = 0;
				int msgCount = 0;
				if ("lamall".equals("lamall")) {
					noticeCount = MallNetManager.getUnreadNotice(MallMainActivity.this);
					msgCount = MallNetManager.getUnreadMessage(MallMainActivity.this);
				}
				int noPayCount = MallNetManager.getOrderNotPayNum(MallMainActivity.this);
				// The badge shows when the combined total is positive; for example 0 notices + 2
				// messages + 1 unpaid order = 3, so it becomes visible.
				count = noticeCount + msgCount + noPayCount;
				final int fountCount = MallNetManager.getFoundUnreadCount(MallMainActivity.this);
				// A final copy is needed so the UI runnable can capture the total.
				final int count2 = count;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (count2 <= 0) {
							unreadNumTextView.setVisibility(View.GONE);
						} else {
							unreadNumTextView.setVisibility(View.VISIBLE);
						}

						// Only a count of exactly 1 shows the found dot; any other value leaves
						// its current visibility unchanged.
						if (fountCount == 1) {
							imageFoundImageView.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		});
	}

	/**
	 * 获取地址
	 */
	private void getRegion() {
		// An empty response leaves the stored area_string untouched. Any exception, including a
		// null response, is caught and only printed.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String data = MallNetManager.getRegion(MallMainActivity.this);
					if (!data.equals("")) {
						sp.edit().putString("area_string", data).commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 检查客户端版本更新，并获取用户等级，如果有升级就弹框提示
	 */
	private void userLevelUpgrade() {
		// Runs on the pool. If an upgrade dialog is shown it returns early and skips the level
		// check; otherwise it goes on to compare user levels.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				if ("lamall".equals("lamall")) {
					try {
						long lastTime = SPManager.getLastUpgradeTime(getApplicationContext(), 0L);
						long nowTime = new Date().getTime();
						// 距上次检测超过12小时才检测一次有没有新版本
						if (nowTime - lastTime >= 43200000L) {
							// The check time is saved before the fetch, so a failed or empty fetch
							// still waits out the full interval before the next try.
							SPManager.setLastUpgradeTime(getApplicationContext(), nowTime);
							final UpgradeInfo upgradeInfo = MallNetManager.getLastClientInfo(MallMainActivity.this);
							if (upgradeInfo != null) {
								// Integer.valueOf throws on a non-numeric version, and the catch
								// below swallows that, so the check simply ends.
								int lastCode = Integer.valueOf(upgradeInfo.version);
								int curCode = Tools.getVersionCode(getApplicationContext());
								// Any difference between the versions triggers the dialog, not
								// only a higher server version.
								if (curCode != lastCode) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											UpgradeManager mamager = new UpgradeManager(MallMainActivity.this, upgradeInfo);
											mamager.upgradeDesDialog();
										}
									});
									// Ends the task so that the level dialog cannot stack on top
									// of the upgrade dialog.
									return;
								}
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				try {
					// Read as status, old level and new level; for example {"0", "3", "4"} passes
					// the status check, and 4 > 3 shows the level-up prompt.
					String[] data = MallNetManager.getUserLevel(MallMainActivity.this);
					if (data != null && "0".equals(data[0])) {
						String oldLv = data[1];
						final String newLv = data[2];
						if (Integer.parseInt(newLv) > Integer.parseInt(oldLv)) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Tools.showGradeUpgrade(MallMainActivity.this, newLv);
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The listener is registered and the options are set before start, so the first fix reaches
	 * MyLocationListenner with these options already applied.
	 */
	private void getPostion(Context context) {
		// 声明LocationClient类
		mLocClient = new LocationClient(context);
		// 注册监听函数
		mLocClient.registerLocationListener(myListener);
		setLocationOption();
		// 开始定位
		mLocClient.start();
	}

	/**
	 * 设置相关参数
	 */
	private void setLocationOption() {
		// Requests GPS, gcj02 coordinates and periodic scanning, and disables cached fixes.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("gcj02"); // 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setScanSpan(300);
		option.disableCache(true);// 禁止启用缓存定位
		mLocClient.setLocOption(option);
	}

	/**
	 * 根据经纬度获取城市名称
	 */
	private void getLocationCityData(String lat, String lon) {
		// The reply is routed to the GET_LOCATION_CITY branch of onSuccess.
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("latitude", lat);
		hashMap.put("longitude", lon);
		Tools.putToken(hashMap, this);
		executorService.execute(new LmbRequestRunabel(this, GET_LOCATION_CITY, Define.host + "/Show/getLocationCity", hashMap, this));
	}

	/**
	 * 定位结果回调，保存经纬度后停止定位
	 */
	public class MyLocationListenner implements BDLocationListener {
		/**
		 * Null fixes are ignored. A valid fix is stored in the static field and in preferences as
		 * strings, then the client is stopped, so only the first fix is saved.
		 */
		@Override
		public void onReceiveLocation(BDLocation local_location) {
			if (local_location != null) {
				MallMainActivity.location = local_location;
				SharedPreferences sdPreferences = PreferenceManager.getDefaultSharedPreferences(MallMainActivity.this);
				SharedPreferences.Editor editor = sdPreferences.edit();
				editor.putString("lat", MallMainActivity.location.getLatitude() + "");
				editor.putString("lon", MallMainActivity.location.getLongitude() + "");
				Logcat.v("test", "lat " + MallMainActivity.location.getLatitude());
				Logcat.v("test", "lon " + MallMainActivity.location.getLongitude());
				editor.commit();
				// Relies on mLocClient having been created in getPostion.
				mLocClient.stop();
			}
		}
	}
	/**
	 * 网络设置,定位权限检查错误时
	 *
	 */
	public class SDKReceiver extends BroadcastReceiver {
		/**
		 * A dispatch on the intent action; only SHOWORHIDEREDME has any effect.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("permission check error")) {//key验证出错
			} else if (action.equals("permission check ok")) {//key验证成功
			} else if (action.equals("network error")) {//网络出错
			} else if (action.equals(SHOWORHIDEREDME)) {
				// A positive value shows the dot, while zero, a negative value or a missing extra
				// (default 0) hides it.
				int value = intent.getIntExtra("my", 0);
				if (value > 0) {
					mydotimageView.setVisibility(View.VISIBLE);
				} else {
					mydotimageView.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CrashHandler.current_classname = "MallMainActivity";//这个设置为 当前页面的类名,要唯一,不要和其他的重复了
		// The analytics session opened here is closed in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mReceiver is always registered in onCreate, so it is unregistered without a null check;
		// the other two receivers are checked first.
		unregisterReceiver(mReceiver);
		if (null != mRrfresgMyOrderReceiver) {
			unregisterReceiver(mRrfresgMyOrderReceiver);
			mRrfresgMyOrderReceiver = null;
		}
		if (null != mGotoWhichTabReceiver) {
			unregisterReceiver(mGotoWhichTabReceiver);
			mGotoWhichTabReceiver = null;
		}
		// Pending async tasks are cancelled and their references cleared.
		if (orderTask != null) {
			orderTask.cancel(true);
			orderTask = null;
		}
		if (loadConfigTask != null) {
			loadConfigTask.cancel(true);
			loadConfigTask = null;
		}
		// shutdown lets tasks already queued finish but accepts no new ones.
		executorService.shutdown();
		OpenHelper helper = OpenHelper.getInstance();
		if (helper != null) {
			// Closes the shared database helper that onCreate created.
			helper.close();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * backTime counts presses inside the current window, and lastTime holds the time of the latest
	 * press that did not exit.
	 */
	private int backTime = 0;
	private long lastTime;

	/**
	 * Exits only when backTime is 1 and the last press was under 3000 ms ago. The timer's onFinish
	 * resets backTime to 0 once its 3000 ms span ends, with that window.
	 */
	@Override
	public void onBackPressed() {
		// Trace: a press at t=0 shows the toast and sets backTime to 1; a press at t=2000 exits
		// because 2000 < 3000. If the second press comes at t=3500, the timer has already reset
		// backTime to 0, so the toast is shown again instead.
		long curTime = System.currentTimeMillis();
		if (backTime == 1 && (curTime - lastTime) < 3000) {
			BaseActivity.exit(MallMainActivity.this);
		} else {
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			backTime += 1;
			lastTime = curTime;

			// A new timer is created on every press that does not exit.
			timer = new CountDownTimer(3000, 1000) {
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
	 * 上传商品评论量统计
	 */
	private void uploadGoodsCommentStatistic() {
		// Reads the comment statistics from the database, serializes the list to JSON with Gson
		// and uploads it, all in the background; the null result is not used.
		new AsyncWeakTask<Object, Object, Object>() {
			@Override
			protected Object doInBackgroundImpl(Object... params) throws Exception {
				List<GoodsCommentStatistic> statistics = DataBaseManager.getGoodsCommentStatistic();
				Gson gson = new Gson();
				MallNetManager.uploadGoodsCommentStatistic(MallMainActivity.this, gson.toJson(statistics));
				return null;
			}
		}.execute("");
	}

	/**
	 * The stored last-modify value is sent as params[0], so the server can compare it against its
	 * own.
	 */
	private void loadConfig() {
		String last_modify = SPManager.getConfigLastModify(getApplicationContext(), "");
		// Built with the application context; onPostExecute casts the first element of objs to
		// Context and uses it for the preference writes.
		loadConfigTask = new AsyncWeakTask<Object, Object, MallConfig>(getApplicationContext()) {
			@Override
			protected MallConfig doInBackgroundImpl(Object... params) throws Exception {
				return MallNetManager.loadConfig(MallMainActivity.this, (String) params[0]);
			}

			@Override
			protected void onPostExecute(Object[] objs, MallConfig result) {
				super.onPostExecute(objs, result);
				// A null result writes nothing. An empty last_modify keeps the previously stored
				// value, while the spicy-beans flag is written whenever a result arrives.
				if (result != null) {
					Context context = (Context) objs[0];
					String lastModfiy = result.last_modify;
					if (!TextUtils.isEmpty(lastModfiy)) {
						SPManager.setConfigLastModify(context, lastModfiy);
					}
					SPManager.setShowMySpicyBeansEntry(context, result.isShowMySpicyBeans);
				}
			}
		};
		// The stored value becomes params[0] in doInBackgroundImpl.
		loadConfigTask.execute(last_modify);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onStart(int msgTag) {
	}

	@Override
	public void onSuccess(int msgTag, String url, Map<String, String> myParams, String datajString) {
		// Dispatches on the tag that was given to the LmbRequestRunabel when it was submitted.
		if (msgTag == GETACCOUNT) {
			try {
				JSONObject rootJsonObject = new JSONObject(datajString);
				JSONObject dataJsonObject = rootJsonObject.optJSONObject("data");
				AccountInfo accountInfo = new AccountInfo();
				// If the reply has no "data" object, dataJsonObject is null and the exception is
				// caught below, so no uid is stored.
				accountInfo.balance = dataJsonObject.optString("balance");
				accountInfo.ba_ps = dataJsonObject.optString("ba_ps");
				accountInfo.payment_card = dataJsonObject.optString("payment_card");
				accountInfo.pa_ps = dataJsonObject.optString("pa_ps");
				accountInfo.user_id = dataJsonObject.optString("user_id");
				// Of the parsed account fields, only user_id is persisted.
				Login.setUid(this, accountInfo.user_id);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}else if(msgTag == GET_LOCATION_CITY){
			try {
				JSONObject objJsonObject = new JSONObject(datajString);
				objJsonObject.optString("code");

				JSONArray dataJsonArray = objJsonObject.optJSONArray("data");

				if (dataJsonArray !=null) {
					dataJsonArray.optJSONObject(0);
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if(msgTag == DO_GET_USER_Detail_INFO){
			try {
				// Same pattern as the account branch: a missing "data" object ends in the catch
				// and nothing is saved.
				JSONObject rootJsonObject = new JSONObject(datajString);
				JSONObject dataJsonObject = rootJsonObject.optJSONObject("data");
				User user = new User();
				user.id = dataJsonObject.optString("id");
				user.username = dataJsonObject.optString("username");
				user.email = dataJsonObject.optString("email");
				user.mobile = dataJsonObject.optString("mobile");
				user.nick_name = dataJsonObject.optString("nick_name");
				user.gender = dataJsonObject.optString("gender");
				user.logintotal = dataJsonObject.optString("logintotal");
				user.introduce = dataJsonObject.optString("introduce");
				user.scores = dataJsonObject.optString("scores");
				user.grow = dataJsonObject.optString("grow");
				user.user_money = dataJsonObject.optString("user_money");
				user.state = dataJsonObject.optString("state");
				user.emailstatus = dataJsonObject.optString("emailstatus");
				user.mobilestatus = dataJsonObject.optString("mobilestatus");
				user.pay_pwd_status = dataJsonObject.optString("pay_pwd_status");
				user.user_level = dataJsonObject.optString("user_level");
				// The JSON key "photo" is mapped onto the face field.
				user.face = dataJsonObject.optString("photo");

				// Of all the parsed user fields, only the nickname is persisted.
				Login.setNickname(this, user.nick_name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFault(int msgTag, String url, String error) {
	}
}
