/*
 * Shows one mall promotion: it fetches the activity's title, banner image, background color and
 * goods over HTTP, 20 goods per page, and lists them under a header holding the banner and a
 * search bar. loadSpecial runs getSpecial on a worker thread, which fills temp_list and the
 * activity fields, then posts a message that handler turns into list updates on the main thread.
 * Scrolling to the bottom after a full page raises p and repeats the load. A right-side sliding
 * menu holds a shopping-cart fragment, which is rebuilt on resume and when the menu closes. Two
 * broadcast receivers either close the screen or update the cart badge and close the menu.
 */
package com.garvotec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.MallCategory;
import com.lanravo.mallLib.MaMaHelp.slidingmenu.SlidingMenu;
import com.lanravo.mallLib.MaMaHelp.utils.AsyncImageLoader;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.Mall.adapter.MallSpecialAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallSpecialStore extends BaseActivity {
	/**
	 * Message codes posted by the loading thread; they only need to differ so handler can tell
	 * success from failure.
	 */
	private static final int LOAD_SPECIAL_SUCCESS = 1154;
	private static final int LOAD_SPECIAL_ERROR = 1155;

	private Button backBtn;
	private Button shopping_cat_iv;
	private PullToRefreshListView lv;
	private MallSpecialAdapter adapter;
	/**
	 * Page number sent as the "p" query parameter; starts at 1 and is raised before each later
	 * page is requested.
	 */
	private int p = 1;
	private TextView title_tv;
	private LinearLayout progress_ll;
	private ArrayList<MallCategory> special_list;

	private LayoutInflater mInflater;
	private ImageView act_img_iv;
	private ImageButton circleBtn;
	private Animation mAnimation;
	/**
	 * Holds only the most recently fetched page, while special_list gathers every page and backs
	 * the adapter.
	 */
	private ArrayList<MallCategory> temp_list;
	private int screenWidth;
	private String act_img = "", bgcolor = "";
	/**
	 * True until the first scroll-triggered load, so handler builds the adapter and header only
	 * once and afterwards just refreshes the list.
	 */
	private boolean isfirstGet = true;
	private RelativeLayout search_rl;
	private String special_id = "", act_name = "";
	private int screenHeight;
	private Boolean isRefreshing = false;
	private String tag = "MallSpecialStore";
	private BroadcastReceiver mRrfresgCarNumReceiver;
	private boolean isTop = false;
	private RefreshListener mRefreshListener;
	private SlidingMenu menu;
	String pushtype;
	private closeHomePageAct mReceiver02;

	public interface RefreshListener {
		public void onRefresh();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_mall_special_store);
		// The "normalid" extra, when present, replaces "special_id" as the promotion id sent to
		// the server.
		special_id = getIntent().getStringExtra("special_id");
		if (getIntent().getStringExtra("normalid") != null)
			special_id = getIntent().getStringExtra("normalid");
		if (getIntent().getStringExtra("pushtype") != null)
			pushtype = getIntent().getStringExtra("pushtype");
		mInflater = LayoutInflater.from(this);
		special_list = new ArrayList<MallCategory>();
		temp_list = new ArrayList<MallCategory>();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Views must exist before loadSpecial starts, because handler writes the result into
		// title_tv and lv.
		initViews();
		loadSpecial();
		initSlideMenu();
		IntentFilter mFilter02 = new IntentFilter();
		mFilter02.addAction("close_mall_homepage_activity");
		mReceiver02 = new closeHomePageAct();
		// Registered here and unregistered in onDestroy; any "close_mall_homepage_activity"
		// broadcast finishes this screen.
		registerReceiver(mReceiver02, mFilter02);
		initRefreshCarNumReceiver();

	}

	@Override
	protected void initViews() {
		backBtn = (Button) findViewById(R.id.back_button);
		backBtn.setOnClickListener(this);
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		lv.setOnScrollListener(new OnScrollListener());
		lv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Shows the header's search bar when the finger moves down while the list's first
				// row is visible, as tracked by isTop.
				int mY = 0;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mY = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					if (event.getY() > mY && isTop) {
						search_rl.setVisibility(View.VISIBLE);
					}
				default:
					break;
				}
				return false;
			}
		});

		title_tv = (TextView) findViewById(R.id.tvName);
		title_tv.setText("");
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch blocks the list underneath until hideProgress hides this
				// overlay.
				return true;
			}
		});
		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		LinearLayout headView = (LinearLayout) mInflater.inflate(R.layout.lmall_mall_special_store_listview_headview, null);
		act_img_iv = (ImageView) headView.findViewById(R.id.act_img_iv);
		// The header sits at position 0, so firstVisibleItem 0 in onScroll means the banner and
		// search bar are on screen.
		lv.addHeaderView(headView);
		shopping_cat_iv = (Button) findViewById(R.id.mycar);
		shopping_cat_iv.setOnClickListener(this);
		search_rl = (RelativeLayout) headView.findViewById(R.id.search_rl);
		search_rl.setOnClickListener(this);
	}

	private void loadSpecial() {
		// Cleared on the calling thread before the worker starts, so when handler runs, temp_list
		// holds only the page just fetched.
		if (temp_list != null) {
			temp_list.clear();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The outcome goes through handler because this runs off the main thread and views
				// may only be touched on the main thread.
				boolean success = getSpecial();
				if (success) {
					Message msg = handler.obtainMessage();
					msg.what = LOAD_SPECIAL_SUCCESS;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = LOAD_SPECIAL_ERROR;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 请求专题,获取设置界面
	 */
	private boolean getSpecial() {
		// Returns true only when the server answers ret "0"; every other path shows a toast
		// through runOnUiThread and ends at the final return false, and no network returns false
		// before any request.
		try {
			if (!Tools.checkInternetConnection(MallSpecialStore.this)) {
				MallSpecialStore.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MallSpecialStore.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
		} catch (OutOfMemoryError e1) {
			System.gc();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		String uriAPI = Define.mall_host + "/api-activity/detail";
		LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
		hashmap.put("id", special_id);
		hashmap.put("p", p + "");
		// Page size 20 must match the 20 used in onScrollStateChanged to decide whether another
		// page exists.
		hashmap.put("ps", "20");

		try {
			System.out.println("uriAPI" + uriAPI + "");
			String strResult = HttpRequest.sendGetRequestWithMd5(MallSpecialStore.this, uriAPI, hashmap);
			Logcat.v("specialStore_list" + strResult);
			System.out.println("specialStore_list" + strResult);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				MallSpecialStore.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MallSpecialStore.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
			String ret = jsonObject.optString("ret");
			String msg = jsonObject.optString("msg");
			jsonObject.optString("timestamp");
			// ret is compared as a string; "0" means success and the data object is parsed.
			if (ret.equalsIgnoreCase("0")) {

				try {
					JSONObject dataObject = jsonObject.optJSONObject("data");
					// The activity fields are overwritten on every page, but handler only reads
					// them on the first load.
					JSONObject actObject = dataObject.optJSONObject("activity");
					act_img = actObject.optString("act_img");
					act_name = actObject.optString("act_name");
					bgcolor = actObject.optString("bgcolor");
					JSONArray goodsArr = dataObject.optJSONArray("goods");

					for (int i = 0; i < goodsArr.length(); i++) {
						JSONObject goodsObject = goodsArr.optJSONObject(i);
						String goods_id = goodsObject.optString("goods_id");
						String goods_name = goodsObject.optString("goods_name");
						String goods_thumb = goodsObject.optString("goods_thumb");
						String sold_number = goodsObject.optString("sold_number");
						String shop_price = goodsObject.optString("shop_price");
						String comment_number = "";
						String country_img = goodsObject.optString("country_img");
						String is_sale = goodsObject.optString("is_sale");
						MallCategory category = new MallCategory(goods_id, goods_thumb, goods_name, shop_price, sold_number, comment_number, country_img, is_sale);
						// Goods go into temp_list, not special_list; handler appends them on the
						// main thread.
						temp_list.add(category);
					}
					return true;
				} catch (OutOfMemoryError e) {
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A failure while parsing still counts as success, so any goods added before the
				// exception are shown.
				return true;
			} else if (ret.equals("261101")) {
				MallSpecialStore.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MallSpecialStore.this, "没有登录或登录超时", Toast.LENGTH_LONG).show();
					}
				});
				// Code 261101 closes this screen and opens Login, then falls through to return
				// false.
				finish();
				startActivity(new Intent(this, Login.class));
			} else if (ret.equals("261701")) {
				MallSpecialStore.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MallSpecialStore.this, "缺少参数diary_id", Toast.LENGTH_LONG).show();
					}
				});

			} else {
				// Any other code shows the server's own msg text.
				MallSpecialStore.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MallSpecialStore.this, msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
			MallSpecialStore.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MallSpecialStore.this, "请求失败", Toast.LENGTH_LONG).show();
				}
			});
		}
		return false;
	}

	/**
	 * Lets any component finish this screen by broadcasting "close_mall_homepage_activity".
	 */
	public class closeHomePageAct extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("close_mall_homepage_activity".equals(action)) {
				finish();
			}
		}
	}

	/**
	 * 点击触发事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == backBtn) {
			// When the "pushtype" extra was given, back first starts MallMainActivity and then
			// finishes this screen.
			if (pushtype != null) {
				Intent it = new Intent(this, MallMainActivity.class);
				startActivity(it);
			}
			finish();
		} else if (v == shopping_cat_iv) {
			// The cart menu opens only for logged-in users; otherwise the login dialog appears,
			// and toggle both opens and closes the menu.
			if (isNoLogin(getApplicationContext())) {
				showNologinDialog(MallSpecialStore.this);
			} else {
				menu.toggle();
			}
		}else if(v == search_rl){
			//搜索用品
			Intent intent = new Intent(this, GoodsListSearchActivity.class);
			// Opens the search screen with an empty Action and the keyword prompt as its title.
			Action action = new Action();
			intent.putExtra("android.intent.extra.TITLE_NAME", getResources().getString(R.string.goodslist_please_input_keyword));
			intent.putExtra("android.intent.extra.ACTION", action);
			startActivity(intent);
		}
	}

	/**
	 * 初始化menu
	 */
	private void initSlideMenu() {
		try {
			menu = new SlidingMenu(this);
			// The menu slides in from the right and can be opened by a swipe anywhere on the
			// content.
			menu.setMode(SlidingMenu.RIGHT);
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			// 滑动菜单后方留出屏幕宽度1/10的偏移
			menu.setBehindOffset(Math.round((float)getWindowManager().getDefaultDisplay().getWidth() / 10));
			menu.setFadeDegree(0.35f);
			// 把滑动菜单附加到当前Activity的内容区
			menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
			menu.setMenu(R.layout.lmall_shoppingcar_menu);
			menu.requestFocus();
			menu.setFocusable(true);
			menu.setFocusableInTouchMode(true);
			// Scale 0 keeps the menu still behind the content while the content slides away.
			menu.setBehindScrollScale(0);
			menu.setScrollbarFadingEnabled(true);
			menu.setScrollContainer(true);
			menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
				@Override
				public void onClosed() {
					// On close, an existing "shoppingcar" fragment is swapped for a new instance
					// so the cart is rebuilt; if none is found, nothing changes.
					try {
						FragmentManager fm = MallSpecialStore.this.getSupportFragmentManager();
						if (fm != null) {
							Fragment fragment = fm.findFragmentByTag("shoppingcar");
							if (fragment != null) {
								FragmentTransaction ft = fm.beginTransaction();
								ShoppingCarFragment carFragment = new ShoppingCarFragment();
								ft.replace(R.id.shoppingcarContent, carFragment, "shoppingcar");
								ft.commit();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
		}
	}

	public void setOnRefreshListener(RefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for both success and error, so the loading overlay always disappears after a
			// load.
			hideProgress();
			switch (msg.what) {
			case LOAD_SPECIAL_SUCCESS:

				try {

					// Appends the new page to the list the adapter already holds.
					if (temp_list != null && temp_list.size() > 0) {
						special_list.addAll(temp_list);
					}
					if (isfirstGet) {
						title_tv.setText(act_name);
						try {
							// parseColor throws on an empty or malformed bgcolor; the exception is
							// caught and the list keeps its default background.
							lv.setBackgroundColor(Color.parseColor(bgcolor));
						} catch (Exception e1) {

							e1.printStackTrace();

						}
						// The adapter keeps a reference to special_list, so later pages need only
						// notifyDataSetChanged.
						adapter = new MallSpecialAdapter(MallSpecialStore.this, special_list, fb, screenWidth);
						lv.setAdapter(adapter);
						// 设置图片
						if (act_img != null && !"".equals(act_img)
								&& !act_img.equals(Define.host)) {
							// loadDrawable returns a bitmap at once when it has one, otherwise
							// null and the callback fires after download; both paths size the
							// header the same way.
							Bitmap mAsyncdrawable = MallSpecialStore.getAsyncImageLoader(getApplicationContext())
									.loadDrawable(act_img, act_img, new AsyncImageLoader.ImageCallback11() {

										@Override
										public void imageLoaded(Bitmap imageDrawable, String imageKey, String url) {
											if (imageDrawable != null) {
												int width = imageDrawable.getWidth();
												int height = imageDrawable.getHeight();

												// Keeps the image's aspect ratio across the full
												// screen width, using integer arithmetic: width 1080
												// and a 750x300 image give 1080*300/750 = 432 px.
												float newheight = screenWidth * height / width;
												Bitmap n = Tools.adDeflate(imageDrawable, screenWidth, screenHeight);

												LinearLayout.LayoutParams bannerRLParams = (LinearLayout.LayoutParams) act_img_iv.getLayoutParams();

												bannerRLParams.height = (int) newheight;
												act_img_iv.setBackgroundDrawable((new BitmapDrawable(n)));
											}
										}

									}, false);
							if (mAsyncdrawable != null) {
								int width = mAsyncdrawable.getWidth();
								int height = mAsyncdrawable.getHeight();

								float newheight = screenWidth * height / width;
								mAsyncdrawable = Tools.adDeflate(mAsyncdrawable, screenWidth, screenHeight);
								LinearLayout.LayoutParams bannerRLParams = (LinearLayout.LayoutParams) act_img_iv.getLayoutParams();
								bannerRLParams.height = (int) newheight;
								act_img_iv.setBackgroundDrawable((new BitmapDrawable(mAsyncdrawable)));
							}

						}
					} else {
						// Later pages only refresh the existing adapter; title, color and banner
						// stay as first set.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}

					break;
				} catch (Exception e) {

				}
			default:
				break;
			}
		}
	};

	class OnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 判断当前adapter是否有数据，防止程序错误
			if (adapter != null) {
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				// getCount includes the header row, so the last index is count - 1 when the final
				// goods row is visible.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					scrollEnd = true;
				}

				if (scrollEnd & !isRefreshing) {
					// A full page of 20 suggests more goods exist: a page of 20 moves p to 2 and
					// loads again, while 13 or 0 stop paging.
					if (temp_list.size() % 20 == 0 && temp_list.size() > 0) {
						lv.showFootView();
						isRefreshing = true;
						isfirstGet = false;
						p++;
						loadSpecial();
						isRefreshing = false;
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Recorded for the touch listener, which reveals the search bar only at the top of the
			// list.
			if (firstVisibleItem == 0 ){
				isTop = true;
			}else{
				isTop = false;
			}
		}
	}

	/**
	 * 隐藏进度条
	 */
	private void hideProgress() {
		// Hides the overlay 200 ms later, posted on the main thread whatever thread calls this.
		runOnUiThread(new Runnable() {
			public void run() {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						progress_ll.destroyDrawingCache();
						progress_ll.setVisibility(View.GONE);
					}
				}, 200);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records this screen's tag in CrashHandler each time it comes to the front.
		CrashHandler.current_classname = tag;
	}

	/**
	 * 初始化购物车数量
	 */
	public void initCarNum(String carNum) {
		TextView tvNumber = (TextView) findViewById(R.id.tv_rolla);
		// The badge is hidden when logged out, empty or "0"; counts above 99 show "99", so "150"
		// shows "99" and "7" shows "7".
		if (isNoLogin(getApplicationContext())) {
			tvNumber.setVisibility(View.GONE);
		} else if(!TextUtils.isEmpty(carNum)&&!"0".equals(carNum)){
			tvNumber.setVisibility(View.VISIBLE);
			int no = 0;
			try {
				no = Integer.valueOf(carNum);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (no > 99) {
				tvNumber.setText("99");
			} else {
				tvNumber.setText(carNum);
			}
		}else{
			tvNumber.setVisibility(View.GONE);
		}
	}

	private void initRefreshCarNumReceiver() {
		mRrfresgCarNumReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// RefreshCarNum carries the count in the "carnum" extra; ToggleShoppingCarFragment
				// only closes the menu, and only if it is showing.
				if ("android.intent.action.RefreshCarNum".equals(action)) {
					String num = intent.getStringExtra("carnum");
					initCarNum(num);
				}else if("android.intent.action.ToggleShoppingCarFragment".equals(action)){
					if(menu!=null){
						if(menu.isMenuShowing()){
							menu.toggle();
						}
					}
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.RefreshCarNum");
		intentFilter.addAction("android.intent.action.ToggleShoppingCarFragment");
		registerReceiver(mRrfresgCarNumReceiver, intentFilter);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// On every resume a new cart fragment goes into shoppingcarContent, replacing the tagged
		// one or adding it the first time.
		try {
			FragmentManager fm = getSupportFragmentManager();
			if (fm != null) {
				Fragment fragment = fm.findFragmentByTag("shoppingcar");
				FragmentTransaction ft = fm.beginTransaction();
				ShoppingCarFragment carFragment = new ShoppingCarFragment();
				if (fragment != null) {
					ft.replace(R.id.shoppingcarContent, carFragment, "shoppingcar");
					ft.commit();
				} else {
					ft.add(R.id.shoppingcarContent, carFragment, "shoppingcar");
					ft.commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers from onCreate are released; the cart receiver is also set to null after
		// unregistering.
		if (mRrfresgCarNumReceiver != null) {
			unregisterReceiver(mRrfresgCarNumReceiver);
			mRrfresgCarNumReceiver = null;
		}
		unregisterReceiver(mReceiver02);
	}
}
