/*
 * Shows a goods list for a category or a search keyword, with sales and price sorting, an
 * attribute filter panel and paged loading. Data arrives on two paths. The first load and
 * pull-to-refresh go through getGoodsListActivity, whose LmbRequestRunabel reports to onStart,
 * onSuccess and onFault, and fill GListAdapter using arrayList, currentpage and isLastPage.
 * Sorting and filter confirmation go through getGoodsList, which posts to mHandler, swaps in a
 * GoodsListAdapter and pages with page and isScroll; once that adapter exists, reaching the end of
 * the list follows this second path. Filter attributes are fetched in the background into
 * condition and read when the filter panel opens.
 */
package com.garvotec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.GenericAdapter;

import com.garvotec.adapter.GListAdapter;
import com.garvotec.bean.GoodsDetail;
import com.garvotec.bean.LmbRequestResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.DataHolder.GoodsListAttrChildDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.GoodsListAttrParentDataHolder;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsCategory;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsListAttrChoice;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsListCondition;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsListCondition.AttrConditionList;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsListCondition.GoodsListAttrCondition;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsListInfo;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaMall.ui.LMListView;
import com.lanravo.mallLib.Mall.adapter.GoodsListAdapter;
import com.lanravo.mallLib.utils.AnalyticsEvent;
import com.lanravo.mallLib.view.ClickScreenToReload;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Implements OnScrollListener for the GoodsListAdapter paging path and LmbRequestCallBack for the
 * GListAdapter path; the scroll listener set in initViews forwards to both. Every view registered
 * with setOnClickListener(this) is handled in onClick.
 */
public class GoodsListActivity extends BaseActivity implements OnScrollListener,LmbRequestCallBack {

	/**
	 * Intent action and extra keys used between screens; EXTRA_TITLE_NAME and EXTRA_ACTION are
	 * read in initViews and also sent to the search screen, and ACTION_FINISH_GOODSLISTACTIVITY is
	 * the broadcast that closes this screen.
	 */
	public static final String ACTION_GET_GOODSLISTCONDITION="android.intent.action.GetGoodsListCondition";
	public static final String EXTRA_TITLE_NAME="android.intent.extra.TITLE_NAME";
	public static final String EXTRA_ACTION="android.intent.extra.ACTION";
	public static final String EXTRA_BOX="android.intent.extra.box";
	public static final String ACTION_FINISH_GOODSLISTACTIVITY="android.intent.action.FinishGoodsListActivity";

	private View lin_bar;
	private LMListView mListView;
	private TextView tvValueName;
	/**
	 * Filter attributes loaded on a worker thread by getconditions; they stay null until that
	 * request returns, and showScreeningLayout treats null as having no attributes.
	 */
	private GoodsListCondition condition;
	private ImageView btnBack;
	private EditText etSearch;
	private View view_filter;
	private View valueLayout;
	private RelativeLayout rl_filter_style;
	private RelativeLayout rl_only_layout;
	private ImageView iv_style;
	/**
	 * Passed to MallNetManager.loadGoodsList; the Action extra's only entry replaces the default.
	 */
	private String onlyGoods = "0";
	private boolean isOnly = false;
	private ClickScreenToReload clickScreenToReload;
	/**
	 * Confirmed attribute choices sent with each getGoodsList request; taken from the Action extra
	 * in initViews, rebuilt by the filter panel's OK button and cleared by Reset.
	 */
	private ArrayList<GoodsListAttrChoice> attrChoicesAll = new ArrayList<GoodsListAttrChoice>();
	private GoodsListAdapter goodsListAdapter;
	/**
	 * Comes from the category or the isVirtualGoods entry of the Action and is passed to both the
	 * condition request and the getGoodsList request.
	 */
	private boolean isVirtualGoods;
	private String order = "4"; // 1、价格  2、销量
	/**
	 * Sort direction paired with order; the sort buttons set it to desc or asc, and the Action
	 * extra may set both in initViews.
	 */
	private String orderby = "desc";
	/**
	 * Page counter of the getGoodsList path, starting at 1; each sort or filter change resets it
	 * and onScrollStateChanged advances it.
	 */
	private int page = 1;
	/**
	 * The LOAD_GOODS_LIST_* values are Message.what codes for mHandler, while GET_GOODS_LIST is a
	 * request actionId; the shared value 1 does not clash because each is checked only in its own
	 * channel.
	 */
	private static final int LOAD_GOODS_LIST_FAILURE = 0;
	private static final int LOAD_GOODS_LIST_SUCCESS = 1;
	private static final int GET_GOODS_LIST = 1;
	/**
	 * Index of the last visible row, updated in onScroll; onScrollStateChanged compares it with
	 * the row count to detect the end of the list.
	 */
	private int visibleLastIndex = 1;
	/**
	 * Whether the getGoodsList path may load another page; mHandler sets it false once a page is
	 * short, empty or failed.
	 */
	private boolean isScroll = true;
	/**
	 * Toggle states of the sales and price sort buttons; choosing one clears the other, so only
	 * one sort is highlighted.
	 */
	private boolean isSaleDown = false;
	private boolean isPriceDown = false;
	private ImageView iv_goto_top,iv_filter;
	private TextView popularity_text;
	private TextView price_text;
	private ImageView price_icon;
	private Action action;
	/**
	 * Display mode copied from goodsListAdapter after each style switch, so the new adapter
	 * mHandler builds for page 1 starts in the same mode.
	 */
	private boolean isListOrBigImg = false;
	private RelativeLayout rl_filter_price;
	/**
	 * Y of the previous touch event, used by dispatchTouchEvent to measure movement; set back to 0
	 * when jumping to the top.
	 */
	private float lastY = 0; 
	/**
	 * Whether lin_bar was last hidden by dispatchTouchEvent; it flips only when a hide or show
	 * actually happens.
	 */
	private boolean mIsTitleHide = false;  
	/**
	 * Category id from the Action's id entry, sent as cat_id in category mode.
	 */
	private String cid;
	private String keyword;
	/**
	 * In search mode getGoodsListActivity sends keyword to the search endpoint instead of sending
	 * cid.
	 */
	private boolean isSearch = false;
	private TranslateAnimation translateAnimationOpen;
	private TranslateAnimation translateAnimationClose;
	private RelativeLayout filter_filter;
	private RelativeLayout title_ll_bg;
	/**
	 * First visible position recorded by onScroll, used to keep the place in the list when the
	 * style switches.
	 */
	private int itemSelection=0;
	private TextView txt_only_goods;
	private ImageView iv_only_goods;
	private static final String TAG = "GoodsListActivity";
	private BroadcastReceiver mRrfresgReceiver;
	/**
	 * Set only when the launching intent carries a pushtype extra; the back button then also opens
	 * MallMainActivity.
	 */
	private String pushtype;
	/**
	 * Page counter of the getGoodsListActivity path; page 1 shows the loading overlay and replaces
	 * the list, later pages append.
	 */
	private int currentpage=1;
	private int pageSize=20;
	/**
	 * Set from the latest response on the getGoodsListActivity path; a page shorter than pageSize
	 * ends paging.
	 */
	boolean isLastPage=false;
	/**
	 * Blocks a second page request on the GListAdapter path while one is in flight; onSuccess and
	 * onFault clear it.
	 */
	private boolean isLoading = false;
	/**
	 * From and brandId come from the Action extra and are passed to loadGoodsList.
	 */
	private String from;
	private String brandId;
    GListAdapter adapter;
    /**
     * Items shown by GListAdapter; page 1 replaces this reference with the response list, and
     * later pages append to it.
     */
    private ArrayList<GoodsDetail> arrayList = new ArrayList<>();
	/**
	 * Created with the no-argument Handler constructor while the activity is built on the main
	 * thread, so handleMessage runs there and may touch views; it receives the results that
	 * getGoodsList posts.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			noShowLoading();
			if(msg.what == LOAD_GOODS_LIST_SUCCESS){
				List<GoodsListInfo> goodsList = (List<GoodsListInfo>) msg.obj;
				if(goodsList != null && goodsList.size() != 0){
					// Page 1 means a new sort or filter, so a fresh GoodsListAdapter replaces
					// whatever the list held, GListAdapter included; from then on the scroll
					// listener pages through this path.
					if(page == 1){
						goodsListAdapter = new GoodsListAdapter(GoodsListActivity.this,goodsList,isListOrBigImg);
						mListView.setAdapter(goodsListAdapter);
					}else{
						goodsListAdapter.addMoreData(goodsList);
					}
					// A page with fewer than 20 items is the last one: 20 items keep isScroll
					// true, while 13 items stop further loads.
					if(goodsList.size() < 20){
						mListView.showFootViewWhenNoMore();
						isScroll = false;
					}
				}else{
					isScroll = false;
					if(page == 1){
						emptyData("咦，没有找到呢");
					}
				}
			}else if(msg.what == LOAD_GOODS_LIST_FAILURE){
				// This code covers both an exception and an empty or null list, since getGoodsList
				// sends it in either case.
				isScroll = false;
				mListView.showFootViewWhenNoMore();
				if(page == 1){
					emptyData("咦，没有找到呢");
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tells CrashHandler which screen is current.
		CrashHandler.current_classname = TAG;
		setContentView(R.layout.lmall_goodslist_activity);
		overridePendingTransition(R.anim.lmall_from_right_to_left,
				R.anim.lmall_out_right_to_left);
		if(getIntent().getStringExtra("pushtype") != null){
			pushtype = getIntent().getStringExtra("pushtype");
		}
		// initViews must run first, because it reads cid, keyword, isVirtualGoods and isSearch
		// from the intent, and both requests below use them.
		initViews();
		// Both requests run on executorService with no order between them, so condition may still
		// be null when the first page arrives.
		getconditions(cid, keyword, isVirtualGoods);
		getGoodsListActivity();
	}

	/**
	 * Requests one page of pageSize items with actionId GET_GOODS_LIST, the only id onSuccess handles.
	 * LinkedHashMap keeps the parameters in insertion order: ps, p, then name or cat_id. Search
	 * mode sends the keyword to the search endpoint; otherwise cid goes to the category endpoint.
	 */
	private void getGoodsListActivity() {
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("ps", pageSize+"");
		hashMap.put("p", currentpage+"");
		if (isSearch) {
          hashMap.put("name", keyword);
          String url=Define.host+"/goods-main/search";
          executorService.execute(new LmbRequestRunabel(this, GET_GOODS_LIST, url, hashMap, this));
		} else {
		  hashMap.put("cat_id", cid);
		  String url=Define.host+"/category-main/goodsList";
		  executorService.execute(new LmbRequestRunabel(this, GET_GOODS_LIST, url, hashMap, this));
		}
	}
	
	@Override
	public void onStart(int actionId) {
		// Only the first page covers the screen with the loading overlay; later pages keep the
		// list visible.
		if (currentpage==1) {
			showLoading();	
		}
	}

	@Override
	public void onSuccess(int actionId, String url, Map<String, String> params,String json) {
		// The overlay, the in-flight flag and the pull-to-refresh indicator are cleared before the
		// actionId is checked, so paging can resume whatever the response.
		noShowLoading();
		isLoading = false;
		mListView.onRefreshComplete();
		if (actionId==GET_GOODS_LIST) {
			Gson gson=new Gson();
			// TypeToken keeps the nested generic type, so Gson builds an LmbRequestResult that
			// holds an ArrayList<GoodsDetail>.
			Type type=new TypeToken<LmbRequestResult<ArrayList<GoodsDetail>>>(){}.getType();
			LmbRequestResult<ArrayList<GoodsDetail>> requestResult= gson.fromJson(json, type);
			if (requestResult.data!=null) {
				ArrayList<GoodsDetail> arrayList=requestResult.data;
				// Page 1 replaces the list, for example after pull-to-refresh, while page 3
				// appends to the rows of pages 1 and 2.
				if (currentpage==1) {
					this.arrayList=arrayList;
				}else {
					this.arrayList.addAll(arrayList);
				}
				adapter.setList(this.arrayList);
				adapter.notifyDataSetChanged();
				// With pageSize 20, a response of 20 items allows another page and a response of 7
				// items marks the last page.
				if(arrayList.size()<pageSize){	
					isLastPage=true;
					mListView.showFootViewWhenNoMore();
				}else {
					isLastPage=false;
				}
			}else {
				// A null data field means an empty screen on page 1, but on later pages only the
				// end of the list.
				if(currentpage == 1){
					emptyData("咦，没有找到呢");
				}else {
					mListView.showFootViewWhenNoMore();
				}
			}
		}
	}

	@Override
	public void onFault(int actionId, String url, String json) {
		noShowLoading();
		isLoading = false;
		mListView.onRefreshComplete();
		// When a later page fails, the rows already loaded stay on screen; only page 1 falls back
		// to the empty view.
		if (currentpage == 1) {
			emptyData("咦，没有找到呢");
		}
	}
	
	@Override
	protected void initViews() {
		mListView = (LMListView) findViewById(R.id.listView);
		// GListAdapter starts on the empty arrayList, and the first onSuccess fills it.
		adapter = new GListAdapter(arrayList, GoodsListActivity.this);
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(new OnScrollListener() {
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires on every scroll state change while the last row is visible, and requests
				// the next page whenever isLastPage is false and no page request is in flight.
				// Once a sorted or filtered list is shown, paging follows the activity's page path.
				if (goodsListAdapter != null) {
					GoodsListActivity.this.onScrollStateChanged(view, scrollState);
					return;
				}
				// The end of the list is reached when the last visible position equals the index
				// of the last row.
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					if (!isLastPage && !isLoading) {
						isLoading = true;
						// currentpage is advanced before the request so that onSuccess appends;
						// isLoading stays true until onSuccess or onFault.
						currentpage++;
						getGoodsListActivity();	
					}
				} 
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Forwarded so that the back-to-top button and itemSelection follow scrolling on
				// both paths.
				GoodsListActivity.this.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Empties the field list before reloading page 1; onSuccess then replaces it with
				// the fresh response.
				arrayList.clear();
				// 下拉刷新从第一页重新加载
				currentpage = 1;
			 getGoodsListActivity();
			}
		});
		title_ll_bg = (RelativeLayout) findViewById(R.id.title_ll);
		iv_goto_top = (ImageView) findViewById(R.id.iv_goto_top);
		tvValueName = (TextView) findViewById(R.id.filter_text);  // 属性文字
		filter_filter = (RelativeLayout) findViewById(R.id.filter_filter); // 筛选
		iv_filter = (ImageView) findViewById(R.id.icon2); // 筛选图标
		lin_bar = findViewById(R.id.lin_bar);
		// 默认title背景色
		title_ll_bg.setBackgroundColor(Color.parseColor("#F9F9F9"));
		
		valueLayout = findViewById(R.id.valueLayout);
		clickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload);
		view_filter = findViewById(R.id.view_filter);
		rl_filter_style = (RelativeLayout) findViewById(R.id.filter_style);
		iv_style = (ImageView) findViewById(R.id.iv_style);
		btnBack = (ImageView) findViewById(R.id.back_button);
		etSearch = (EditText) findViewById(R.id.search_content_et);
		
		rl_only_layout = (RelativeLayout) findViewById(R.id.rl_only_layout);
		iv_only_goods= (ImageView) findViewById(R.id.iv_only_goods);
		txt_only_goods = (TextView) findViewById(R.id.txt_only_goods);
		popularity_text = (TextView) findViewById(R.id.filter_textView); // 总人气
		price_icon = (ImageView) findViewById(R.id.icon1); // 价钱升降序icon
		price_text = (TextView) findViewById(R.id.price_text);
		rl_filter_price = (RelativeLayout) findViewById(R.id.filter_price);
		
		btnBack.setOnClickListener(this);
		rl_filter_style.setOnClickListener(this);
		// The search field acts as a button: it is not focusable, so no keyboard opens, and its
		// clicks go to onClick, which opens the search screen.
		etSearch.setClickable(false);
		etSearch.setFocusable(false);
		etSearch.setOnClickListener(this);
		filter_filter.setOnClickListener(this);
		valueLayout.setOnClickListener(this);
		iv_goto_top.setOnClickListener(this);
		popularity_text.setOnClickListener(this);
		price_text.setOnClickListener(this);
		rl_filter_price.setOnClickListener(this);
		Intent intent = getIntent();
		String titleName = intent.getStringExtra(GoodsListActivity.EXTRA_TITLE_NAME);

		// The text colour shows whether the title is a search keyword or a category name; an
		// isSearch extra of false leaves the layout's colour.
		if(intent.hasExtra("isSearch")){
			isSearch = intent.getBooleanExtra("isSearch", false);
			if(isSearch){
				etSearch.setTextColor(getResources().getColor(R.color.lmall_midBlack));
			}
		}else {
			etSearch.setTextColor(Color.parseColor("#c8c6c7"));
		}
		if(titleName != null){
			etSearch.setText(titleName);
		}
		// The Action extra is a key-value bag, and each entry below replaces a default only when
		// it is present.
		Serializable serial = intent
				.getSerializableExtra(GoodsListActivity.EXTRA_ACTION);
		if(serial instanceof Action){

			action = (Action) serial;

			// A category entry supplies both the title text and isVirtualGoods; without one,
			// isVirtualGoods may come as its own entry.
			Object obj = action.get("category");
			if (obj != null) {
				GoodsCategory category = (GoodsCategory) obj;
				String data = category.cat_name;
				isVirtualGoods = category.isVirtualGoods;
				etSearch.setText(data);
				if(!(data.length() <= 4)){
					StringBuffer buffer = new StringBuffer(data.subSequence(0, 1).toString()).append("...");
					buffer.append(data.substring(data.length()-2,data.length()).toString());
				}
			} else {
				Object object = action.get("isVirtualGoods");
				if(object != null){
					isVirtualGoods=(Boolean) object;
				}
			}

			Object object_only = action.get("only");
			if(object_only != null){
				onlyGoods = (String) object_only;
			}
			Object object_id = action.get("id");
			if(object_id != null){
				cid = (String) object_id;
			}
			Object object_attr = action.get("AttrChoice");
			if(object_attr != null){
				attrChoicesAll = (ArrayList<GoodsListAttrChoice>) object_attr;				
			}
			// orderby is read only when order is present, so the two always come from the same
			// source.
			Object object_order = action.get("order");
			if(object_order != null){
				order = (String) object_order;	
				orderby = (String) action.get("orderby");
			}
			Object object_keyword = action.get("keyword");
			if(object_keyword != null){
				keyword = (String) object_keyword;
			}
			// Without a From entry, the Action gets the current condition stored under
			// GoodsListCondition; with one, From and brandId become request parameters.
			Object object_from = action.get("From");
			if(object_from==null){
				action.put("GoodsListCondition", condition);	
			}else {	
				from = (String) object_from;
				brandId = (String) action.get("brandId");
			}
			
		}
		// Lets other screens close this one by broadcasting ACTION_FINISH_GOODSLISTACTIVITY;
		// onDestroy unregisters it.
		mRrfresgReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (ACTION_FINISH_GOODSLISTACTIVITY.equals(action)) {
					GoodsListActivity.this.finish();
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_FINISH_GOODSLISTACTIVITY);
		registerReceiver(mRrfresgReceiver, intentFilter);
	}
	
	/**
	 * The event always reaches the children once through super. While the filter panel is
	 * visible, the result of that dispatch is returned; otherwise this returns false. Title
	 * hiding only runs once the list adapter holds more than 8 items, because fewer rows do not
	 * fill the screen.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean dispatchTouchEvent = false;
		boolean handled = super.dispatchTouchEvent(ev);

		if(valueLayout.getVisibility() == View.VISIBLE){
			dispatchTouchEvent = handled;
		} else if(goodsListAdapter != null && goodsListAdapter.getCount() > 8) {
			// item数量不足以填满时无需隐藏title
			int action = ev.getAction();
			float y = ev.getY();
			// For example, a press at y 300 and a move to 290 give dY 10 and an upward drag, so a
			// shown bar hides; a 5-pixel move changes nothing but still updates lastY.
			if (action == MotionEvent.ACTION_DOWN) {
				lastY = y;
			} else if (action == MotionEvent.ACTION_MOVE) {
				// 加个偏移值，当滑动距离大于8像素才开始执行动画
				float dY = Math.abs(y - lastY);    
				boolean down = y > lastY;               //方向
				lastY = y;
				if (dY > 8 && !mIsTitleHide && !down) {
					lin_bar.setVisibility(View.GONE);
				} else if (dY > 8 && mIsTitleHide && down) {
					lin_bar.setVisibility(View.VISIBLE);
				} else {
					return dispatchTouchEvent;
				}
				// Flipped only after a change, so the next change needs a drag in the other
				// direction.
				mIsTitleHide = !mIsTitleHide;
			}
		}

		return dispatchTouchEvent;
	}
	
	/*
	 * 显示正在加载的时候加层
	 */
	private void showLoading() {
		// Replaces the list with the loading overlay; noShowLoading undoes it and emptyData
		// replaces it.
		clickScreenToReload.setLoading();
		clickScreenToReload.setVisibility(View.VISIBLE);
		view_filter.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
	}

	/*
	 * 没有显示正在加载的时候，去掉加层
	 */
	private void noShowLoading() {
		clickScreenToReload.setloadEnd();
		clickScreenToReload.setVisibility(View.GONE);
		view_filter.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 开启线程获取筛选属性
	 * @param cid
	 * @param keyword
	 * @param isVirtualGoods
	 */
	private void getconditions(final String cid, final String keyword,
			final boolean isVirtualGoods) {
		// Any exception is only printed and leaves condition as it was, so the filter panel then
		// has no attributes to list.
		executorService.execute(new Runnable() {

			public void run() {
				try {
					condition = MallNetManager.loadGoodsListCondition(
							GoodsListActivity.this, cid, keyword, isVirtualGoods);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 开启线程获取商品列表信息
	 * @param page
	 * @param cid
	 * @param keyword
	 * @param isVirtualGoods
	 */
	private void getGoodsList(final int page,final String cid, final String keyword, final boolean isVirtualGoods){
		// Runs the request on executorService and posts the result to mHandler. Only a non-empty
		// list is reported as success. If an exception is thrown, a failure message is sent.
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					// order, orderby, onlyGoods, attrChoicesAll, from and brandId are fields, so
					// they are read on the worker thread when the request runs, not when it is
					// queued.
					List<GoodsListInfo> goodsList = MallNetManager.loadGoodsList(GoodsListActivity.this,
							cid, String.valueOf(page), order,orderby,onlyGoods,attrChoicesAll,keyword,isVirtualGoods,from,brandId);
					Message msg = new Message();
					if(goodsList != null && goodsList.size() != 0){
						msg.what = LOAD_GOODS_LIST_SUCCESS;
					}else{
						msg.what = LOAD_GOODS_LIST_FAILURE;
					}
					msg.obj = goodsList;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(LOAD_GOODS_LIST_FAILURE);
				}
			}
		});
	}
	/**
	 * 如果是第一次请求没有数据的时候调用
	 */
	private void emptyData(String txtMsg){
		// Reload does not retry the request: it opens MallMainActivity and closes this screen.
		clickScreenToReload.setEmptyData(txtMsg);
		clickScreenToReload.setVisibility(View.VISIBLE);
		view_filter.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
			
			@Override
			public void OnReloadClick(View view) {
				startActivity(new Intent(GoodsListActivity.this, MallMainActivity.class));
				GoodsListActivity.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			// When the screen was launched with a pushtype extra, back goes to MallMainActivity
			// instead of only closing this screen.
			if(pushtype != null){
				Intent intent = new Intent(GoodsListActivity.this, MallMainActivity.class);
				startActivity(intent);
			}
			this.finish();
		}else if(v == etSearch){
			// 转向搜索页面
			Intent intent = new Intent(GoodsListActivity.this, GoodsListSearchActivity.class);
			// The search screen gets a new empty Action, and the current text is passed only in
			// search mode, so a category name is not sent as a search term.
			Action action=new Action();
			intent.putExtra("isSearch", true);
			intent.putExtra(GoodsListActivity.EXTRA_TITLE_NAME, isSearch ? etSearch.getText().toString().trim() : "");
			intent.putExtra(GoodsListActivity.EXTRA_ACTION, action);
			startActivity(intent);
		}else if(v == rl_filter_style){
			// Style switching works only on the GoodsListAdapter path; before any sort or filter
			// has run, a click does nothing.
			if(goodsListAdapter != null){
				// 切换列表/大图样式
				goodsListAdapter.isSwitch();                                              
				iv_style.setImageResource(goodsListAdapter.isListOrBigImg() ? R.drawable.lmall_special_list_img : R.drawable.lmall_special_big_img );      
				isListOrBigImg = goodsListAdapter.isListOrBigImg();                         
				// itemSelection is halved when the adapter reports isListOrBigImg() true and
				// doubled otherwise, so first visible position 10 becomes 5 or 20.
				if(goodsListAdapter.isListOrBigImg()){
					mListView.getRefreshableView().setSelection(itemSelection/2);
				}else{
					mListView.getRefreshableView().setSelection(itemSelection*2);
				}
			}
		}else if(v==filter_filter){
			// 筛选框
			showScreeningLayout();
		} else if (v == valueLayout) {
			// 如果已显示
			if (valueLayout.getVisibility() == View.VISIBLE) {
				closeAnimation(valueLayout);
			}
		} else if (v == iv_goto_top) {
			mListView.getRefreshableView().setSelection(0);
			lastY = 0; // 回顶部后需要将偏移量归零
			lin_bar.setVisibility(View.VISIBLE);

		} else if (v == popularity_text) {
			// Sales sort: each click flips between desc and asc, clears the price toggle and
			// reloads from page 1 with order 2.
			isPriceDown = false;
			isSaleDown = !isSaleDown;
			if (isSaleDown) {
				popularity_text.setTextColor(getResources().getColor(
						R.color.lmall_fense));
				price_text.setTextColor(getResources().getColor(
						R.color.lmall_special));
				price_icon
						.setImageResource(R.drawable.lmall_special_price_default);
			} else {
				popularity_text.setTextColor(getResources().getColor(
						R.color.lmall_special));
				price_text.setTextColor(getResources().getColor(
						R.color.lmall_special));
				price_icon
						.setImageResource(R.drawable.lmall_special_price_default);
			}
			page = 1;
			order = "2";
            orderby = isSaleDown ? "desc" : "asc";
            getGoodsList(page, cid, keyword, isVirtualGoods);
		} else if (v == rl_filter_price || v == price_text) {
			// Price sort: each click flips the direction, highlights the price label and its
			// arrow, clears the sales toggle and reloads page 1 with order 1.
			isPriceDown = !isPriceDown;
			isSaleDown = false;
			popularity_text.setTextColor(getResources().getColor(
					R.color.lmall_special));
			price_text.setTextColor(getResources().getColor(
					R.color.lmall_fense));
			
			price_icon
					.setImageResource(isPriceDown ? R.drawable.lmall_special_price_down
							: R.drawable.lmall_special_price_up);
			page = 1;
			order = "1"; // 按价格
            orderby = isPriceDown ? "desc" : "asc";
            getGoodsList(page, cid, keyword, isVirtualGoods);
		}
	}

	private void closeAnimation(final View v) {

		// 参数依次为相对自身的x轴开始位置、x轴结束位置、y轴开始位置、y轴结束位置
		translateAnimationClose = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 1.0f);
		// Slides the view down by its own height over 500 ms, and onAnimationEnd then sets it to
		// GONE.
		translateAnimationClose.setDuration(500);

		// 监听动画的开始、重复、结束
		translateAnimationClose.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// 动画开始时背景设置为透明
				v.setBackgroundColor(Color.parseColor("#00000000"));
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
			}
		});
		v.startAnimation(translateAnimationClose);
	}

	private void openAnimation(final  View v) {

		// 参数依次为相对自身的x轴开始位置、x轴结束位置、y轴开始位置、y轴结束位置
		translateAnimationOpen = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f); 
		// Slides the view up from one own height below into place over 300 ms; the dim background
		// is applied only when the slide ends.
		translateAnimationOpen.setDuration(300);   

		// 监听动画的开始、重复、结束    
		translateAnimationOpen.setAnimationListener(new Animation.AnimationListener() {  

			@Override
			public void onAnimationStart(Animation animation) {
				// 动画开始时背景设置为透明，结束时设置为暗色
				v.setBackgroundColor(Color.parseColor("#00000000"));
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			} 

			@Override
			public void onAnimationEnd(Animation animation) {    
				v.setBackgroundColor(Color.parseColor("#88000000"));
			}    
		});

		v.startAnimation(translateAnimationOpen);
	}
	private void showScreeningLayout() {
		// An open panel is hidden at once without closeAnimation; otherwise the panel opens and
		// its lists are rebuilt from condition.
		if(valueLayout.getVisibility()==View.VISIBLE){
			valueLayout.setVisibility(View.GONE);
		}else {
			openAnimation(valueLayout);
			valueLayout.setVisibility(View.VISIBLE);
			// Made clickable so that taps on the dim area reach onClick, which closes the panel.
			valueLayout.setClickable(true);

			final ListView lvParent = (ListView) valueLayout
					.findViewById(R.id.lvParent);
			final TextView tvChoiceText = (TextView) valueLayout
					.findViewById(R.id.tvChoiceText);
			// Draft choices for this opening of the panel; child clicks edit them, and they feed
			// only the summary text, while OK reads each attribute's childId.
			final List<GoodsListAttrChoice> attrChoices = new ArrayList<GoodsListAttrChoice>();
			ArrayList<GoodsListAttrCondition> arrs = condition == null ? null : condition.attr;
			// This return comes after the panel is shown, so with no attributes the panel stays
			// open without new lists.
			if (arrs == null || arrs.isEmpty()) {
				// 没有属性直接退出
				return;
			}

			final List<DataHolder> pHolders = new ArrayList<DataHolder>();
			final List<DataHolder> cHolders = new ArrayList<DataHolder>();
			final GenericAdapter pAdapter = new GenericAdapter(
					getApplicationContext());
			final ListView lvChild = (ListView) valueLayout.findViewById(R.id.lvChild);
			final GenericAdapter cAdapter = new GenericAdapter(
					getApplicationContext());
			for (GoodsListAttrCondition pAttr : arrs) {
				// 清空上次未确认的选择
				pAttr.childId = null;
				pAttr.childText = null;
				GoodsListAttrParentDataHolder pHolder = new GoodsListAttrParentDataHolder(
						pAttr);
				pHolders.add(pHolder);

				// tvValueName's tag holds the confirmed choices as a HashMap keyed by attribute
				// key; the first opening creates it and Reset sets it back to null.
				HashMap<String, GoodsListAttrChoice> tag = null;
				if (tvValueName.getTag() == null) {
					tag = new HashMap<String, GoodsListAttrChoice>();
					tvValueName.setTag(tag);
				} else {
					tag = (HashMap<String, GoodsListAttrChoice>) tvValueName
							.getTag();
					GoodsListAttrChoice attrChoice = tag.get(pAttr.key);
					if (attrChoice != null) {
						// 复制一份，避免修改已确认的选择
						attrChoices.add(attrChoice.clone());
					}
				}
				// cHolders is empty only on the first pass, so only the first attribute starts
				// selected and fills the child list; with attributes A, B and C, the values of A
				// are shown.
				if(cHolders.isEmpty()){
					pHolder.isChoice = true;
					for (AttrConditionList cAttr : pAttr.list) {
						cAttr.parent = pAttr;
						GoodsListAttrChildDataHolder cHolder = new GoodsListAttrChildDataHolder(
								cAttr);
						GoodsListAttrChoice attrChoice = tag.get(pAttr.key);
						// A value is marked when it matches the confirmed choice for its
						// attribute.
						if (attrChoice != null
								&& cAttr.id.equals(attrChoice.childId)) {
							cHolder.isChoice = true;
						} else {
							cHolder.isChoice = false;
						}
						cHolders.add(cHolder);
					}
				}
			}

			StringBuffer sbText = new StringBuffer();

			int count = attrChoices.size();
			for (int i = 0; i < count; i++) {
				GoodsListAttrChoice choice = attrChoices.get(i);
				sbText.append(choice.childText);
				sbText.append("    ");
			}
			tvChoiceText.setText(sbText.toString());
			pAdapter.addDataHolders(pHolders);
			// 父listView
			lvParent.setAdapter(pAdapter);
			// 子listView
			cAdapter.addDataHolders(cHolders);
			lvChild.setAdapter(cAdapter);

			// 父listview item点击事件
			lvParent.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					GoodsListAttrParentDataHolder pCurHolder = (GoodsListAttrParentDataHolder) pAdapter
							.queryDataHolder(position);

					// A click on the attribute already selected does nothing; any other attribute
					// becomes the only selected parent, and its values replace the child list.
					if (!pCurHolder.isChoice) {
						for (DataHolder dataHolder : pHolders) {
							GoodsListAttrParentDataHolder pHolder = (GoodsListAttrParentDataHolder) dataHolder;
							if (pHolder == pCurHolder) {
								pHolder.isChoice = true;
							} else {
								pHolder.isChoice = false;
							}
						}
						pAdapter.notifyDataSetChanged();

						HashMap<String, GoodsListAttrChoice> tag = (HashMap<String, GoodsListAttrChoice>) tvValueName
								.getTag();

						GoodsListAttrCondition pAttr = (GoodsListAttrCondition) pCurHolder
								.getData();
						GoodsListAttrChoice attrChoice = tag.get(pAttr.key);
						cAdapter.clearDataHolders();
						List<DataHolder> cHolders = new ArrayList<DataHolder>();
						ArrayList<AttrConditionList> cAttrs = pAttr.list;
						// With no draft pick for this attribute the confirmed choice is marked;
						// otherwise the draft pick made in this opening is marked.
						if (TextUtils.isEmpty(pAttr.childId)) {
							for (AttrConditionList cAttr : cAttrs) {
								cAttr.parent = pAttr;
								GoodsListAttrChildDataHolder cHolder = new GoodsListAttrChildDataHolder(cAttr);

								if (attrChoice != null && cAttr.id.equals(attrChoice.childId)) {
									cHolder.isChoice = true;
								} else {
									cHolder.isChoice = false;
								}
								cHolders.add(cHolder);
							}
						} else {
							for (AttrConditionList cAttr : cAttrs) {
								cAttr.parent = pAttr;
								GoodsListAttrChildDataHolder cHolder = new GoodsListAttrChildDataHolder(cAttr);

								if (cAttr.id.equals(pAttr.childId)) {
									cHolder.isChoice = true;
								} else {
									cHolder.isChoice = false;
								}
								cHolders.add(cHolder);
							}
						}

						cAdapter.addDataHolders(cHolders);
						// 刷新Adapter	
						cAdapter.notifyDataSetChanged();
					}
				}
			});

			// 子listview item点击事件
			lvChild.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					GoodsListAttrChildDataHolder cCurHolder = (GoodsListAttrChildDataHolder) cAdapter
							.queryDataHolder(position);

					// A click on the value already marked is ignored, so a choice can be changed
					// here but not cleared.
					if (!cCurHolder.isChoice) {
						AttrConditionList cAttr = (AttrConditionList) cCurHolder
								.getData();
						GoodsListAttrCondition pAttr = cAttr.parent;

						/*
						 * 将所属父属性也选择上
						 */
						pAttr.childId = cAttr.id;
						pAttr.childText = cAttr.text;

						// 改变子管理器的状态，使其点击变色
						int count = cAdapter.getCount();
						for (int i = 0; i < count; i++) {
							GoodsListAttrChildDataHolder cHolder = (GoodsListAttrChildDataHolder) cAdapter
									.queryDataHolder(i);
							if (cHolder == cCurHolder) {
								cHolder.isChoice = true;
							} else {
								cHolder.isChoice = false;
							}
						}
						cAdapter.notifyDataSetChanged();

						// 原先已存在有该属性的，则修改下即可
						boolean flag = false;
						// 将这个属性、属性值加入attrChoices暂存
						StringBuffer sbText = new StringBuffer();
						// Updates the draft with the same key or appends a new one, then rebuilds
						// the summary from all drafts; drafts A=red followed by a click on B=large
						// give "red    large".
						for (GoodsListAttrChoice attrChoice : attrChoices) {
							// 修改
							if (pAttr.key.equals(attrChoice.key)) {
								flag = true;
								attrChoice.childId = cAttr.id;
								attrChoice.childText = cAttr.text;
							}
							// 都获取
							sbText.append(attrChoice.childText);
							sbText.append("    ");
						}
						// 不存在就添加
						if (!flag) {
							GoodsListAttrChoice attrChoice = new GoodsListAttrChoice(
									pAttr.key, pAttr.childId, pAttr.childText);
							attrChoices.add(attrChoice);
							sbText.append(pAttr.childText);
						}

						// 填入TextView中
						tvChoiceText.setText(sbText.toString());
					}
				}
			});

			Button btnOk = (Button) valueLayout.findViewById(R.id.btnOk);
			btnOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// OK键，把选中的属性存入tvValueName的Tag中并重新请求列表
					// Tag中存入数据形式为：HashMap<String, GoodsListAttrChoice>

					HashMap<String, GoodsListAttrChoice> tag = (HashMap<String, GoodsListAttrChoice>) tvValueName
							.getTag();
					// Only attributes with a draft pick in this opening overwrite their key in the
					// tag; the others keep the choice confirmed earlier.
					for (DataHolder dataHolder : pHolders) {
						GoodsListAttrParentDataHolder pHolder = (GoodsListAttrParentDataHolder) dataHolder;
						// 点击Ok，把属性存入准备好的请求数据中
						GoodsListAttrCondition pAttr = (GoodsListAttrCondition) pHolder
								.getData();

						if (!TextUtils.isEmpty(pAttr.childId)) {
							GoodsListAttrChoice attrChoice = new GoodsListAttrChoice(
									pAttr.key, pAttr.childId, pAttr.childText);
							// 做好数据，存入请求体中
							tag.put(pAttr.key, attrChoice);
						}
					}

					valueLayout.setVisibility(View.GONE);
					page = 1;
					Object tagValueObj = tvValueName.getTag();
					if(tagValueObj != null){
						// 把选中的属性加入请求用的attrChoicesAll
						HashMap<String, GoodsListAttrChoice> tagValue = (HashMap<String, GoodsListAttrChoice>) tagValueObj;
						// An empty map leaves attrChoicesAll as it was, including choices that
						// came from the Action extra.
						if(!tagValue.isEmpty()){
							attrChoicesAll.clear();
							Set<Entry<String, GoodsListAttrChoice>> set = tagValue.entrySet();
							Iterator<Entry<String, GoodsListAttrChoice>> it = set.iterator();
							while(it.hasNext()){
								Entry<String, GoodsListAttrChoice> entry = it.next();
								GoodsListAttrChoice attrChoice = entry.getValue();
								// attrChoicesAll is rebuilt from the confirmed choices on each
								// OK.
								attrChoicesAll.add(attrChoice);
							}
						}
					}
					// Reloads from page 1 with the new choices through the getGoodsList path.
					getGoodsList(page, cid, keyword, isVirtualGoods);
					AnalyticsEvent.mallCategoryTopFilter(GoodsListActivity.this, 9);
					closeAnimation(valueLayout);
					//结束后有属性存在 的字体颜色变化
					if(tvValueName.getTag() != null){
						tvValueName.setTextColor(getResources().getColor(R.color.lmall_fense));
						iv_filter.setImageResource(R.drawable.lmall_special_filter_hi);
					}else {
						tvValueName.setTextColor(getResources().getColor(R.color.lmall_special));
						iv_filter.setImageResource(R.drawable.lmall_special_filter_de);
					}
				}
			});
			Button btnReset = (Button) valueLayout.findViewById(R.id.btnReset);
			btnReset.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reset键，将tvValueName的Tag数据清空并重新请求列表
					// Tag中存入数据形式为：HashMap<String, GoodsListAttrChoice>
					tvValueName.setTag(null);
					valueLayout.setVisibility(View.GONE);
					page = 1;
					// Clearing attrChoicesAll also drops the choices that came from the Action
					// extra.
					attrChoicesAll.clear();
					getGoodsList(page, cid, keyword, isVirtualGoods);
					closeAnimation(valueLayout);
					// The tag was just set to null, so this check always selects the default
					// colours.
					if(tvValueName.getTag() != null){
						tvValueName.setTextColor(getResources().getColor(R.color.lmall_fense));
						iv_filter.setImageResource(R.drawable.lmall_special_filter_hi);
					}else {
						tvValueName.setTextColor(getResources().getColor(R.color.lmall_special));
						iv_filter.setImageResource(R.drawable.lmall_special_filter_de);
					}
				}
			});
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		overridePendingTransition(R.anim.lmall_out_left_to_right,
				R.anim.lmall_from_left_to_right);
		// Set to null after unregistering, so a second pass does not unregister it again.
		if (mRrfresgReceiver != null) {
			unregisterReceiver(mRrfresgReceiver);
			mRrfresgReceiver = null;
		}			
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the filter panel is open, back closes it instead of going through the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && valueLayout.getVisibility() == View.VISIBLE){
			closeAnimation(valueLayout);
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, a first visible position of 12 with 6 visible rows gives visibleLastIndex
		// 17, and since 12 is above 10 the back-to-top button shows.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		itemSelection = firstVisibleItem;
		if(firstVisibleItem > 10){
			if(iv_goto_top.getVisibility() != View.VISIBLE ){
				iv_goto_top.setVisibility(View.VISIBLE);
			}
		}else {
			if(iv_goto_top.getVisibility() != View.GONE ){
				iv_goto_top.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when scrolling stops on the last row and isScroll still allows
		// it; the footer shows while that page loads.
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == view.getCount() -1 && isScroll){
			page++;
			mListView.showFootView();

			getGoodsList(page, cid, keyword, isVirtualGoods);
		}
	}
}
