/*
 * Shows the flash-sale sessions as a row of tabs above a paged goods list, with a countdown header
 * for the selected session. onCreate reads the seckillId and goods_id extras, then fetches the
 * sessions on executorService and posts the result to mHandler; the handler picks the tab, builds
 * the tab row and requests page 1 of goods. Each goods result updates the header through
 * seckillTopTitle and either creates the adapter (page 1) or appends to it. Scrolling to the
 * bottom, a tab click and the end of the TimeBeat countdown all request pages through
 * getSeckillDataList. The shared fields page, seckillId, isScroll and isRefresh carry paging and
 * refresh state between these paths.
 */
package com.lanravo.mallLib.MaMaMall.Seckill;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.ui.LMListView;
import com.lanravo.mallLib.view.ClickScreenToReload;
import com.lanravo.mallLib.view.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 每日一秒
 */
public class IntegralPointSeckill extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	/** 返回上一层 */
	private ImageView btnBack;
	private TextView tvName;
	private RelativeLayout rlTopTipsLayout, rlTimes;
	// 图标时间
	private ImageView ivClock;
	private TextView txtGrabTime, txtTimeTips, txtH, txtM, txtS;
	// 顶部标题
	private ColumnHorizontalScrollView columnHScrollView;
	private LinearLayout mRadioGroup_content;
	private LMListView mListView;

	/**
	 * Index of the highlighted tab, set by the handler when the incoming seckillId matches a
	 * session and read by initTabColumn when it builds the tabs.
	 */
	private int columnSelectIndex = 0;
	/**
	 * Tab width in pixels, computed in initTabColumn from the screen width and the session count.
	 */
	private int mItemWidth = 0;	
	/**
	 * 1-based page of the goods list; page 1 results create a new adapter, while later pages are
	 * appended to the existing one.
	 */
	private int page = 1;
	/**
	 * Position of the last visible list row, kept current by onScroll and compared in
	 * onScrollStateChanged to detect the bottom.
	 */
	private int visibleLastIndex = 1;
	/**
	 * Whether another page may be requested; cleared when a page returns fewer than 5 goods, no
	 * goods or fails, and set again on a tab click.
	 */
	private boolean isScroll = true;

	/**
	 * Message codes posted to mHandler by the background loads (event and list) and by TimeBeat
	 * (refresh).
	 */
	private static final int LOAD_DATA_EVENT_SUCCESS = 1;
	private static final int LOAD_DATA_EVENT_FAILURE = 0;
	private static final int LOAD_DATA_REFRESH = 4;
	private static final int LOAD_DATA_LIST_SUCCESS = 3;
	private static final int LOAD_DATA_LIST_FAILURE = 2;

	private BroadcastReceiver mRrfresgReceiver;
	/**
	 * Loading dialog created only on tab clicks; every list or event result dismisses it if
	 * present.
	 */
	private Dialog dialog = null;
	private ClickScreenToReload clickScreenToReload;
	/** 传递过来的秒杀id */
	private String seckillId;
	/** 点击的item goods_id */
	private String goods_id;
	/** 头部tab */
	private List<SeckillScreenings> screenings;
	/**
	 * Created from the first page's results and extended by later pages; a tab click clears its
	 * data before the new page 1 replaces it.
	 */
	private SeckillProductsAdapter seckillProductsAdapter;

	/**
	 * Compared with the same literal in onResume, so the tracking call there runs on every resume.
	 */
	private static final String amamall_tracker_pre = "lamall";
	private View vTops;
	/**
	 * Lets TimeBeat.onFinish post the reload only once; a tab click sets it back to 0.
	 */
	private int isRefresh = 0;// 0初始状态，1倒计时结束当前状态
	/**
	 * At most one countdown runs at a time: timeBeatReduce cancels the old one before starting a
	 * new one, and onDestroy and status "2" cancel it.
	 */
	private TimeBeat timeBeat;

	/** 刷新页面广播 */
	private void refreshCarReceiver() {
		// Only the RefreshCarNum action is added to the filter below, and its "carnum" extra is
		// passed to initCarNum to update the cart badge.
		mRrfresgReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("android.intent.action.RefreshCarNum".equals(action)) {
					String num = intent.getStringExtra("carnum");
					initCarNum(num);
				} else if ("android.intent.action.ToggleShoppingCarFragment".equals(action)) {
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.RefreshCarNum");
		registerReceiver(mRrfresgReceiver, intentFilter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_integral_point_seckill);
		// setContentView must come first so findViewById succeeds, and initViews must run before
		// getSeckillEvent because the handler uses the views and the seckillId read from the
		// extras.
		initViews();
		getSeckillEvent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (amamall_tracker_pre.equals("lamall")) { // 妈妈商城跟踪
			Tools.collectMamaMallPageStringData(IntegralPointSeckill.this, "seckilling_goodslist|null");
		}
	}
	
	@Override
	protected void initViews() {
		btnBack = (ImageView) findViewById(R.id.back_button);
		tvName = (TextView) findViewById(R.id.txt_title_text);
		tvName.setText("每日一秒");

		rlTopTipsLayout = (RelativeLayout) findViewById(R.id.rl_top_tips);
		rlTimes = (RelativeLayout) findViewById(R.id.rl_times);
		ivClock = (ImageView) findViewById(R.id.iv_clock);
		txtGrabTime = (TextView) findViewById(R.id.txt_grab_time);
		txtTimeTips = (TextView) findViewById(R.id.txt_time_tips);
		txtH = (TextView) findViewById(R.id.txt_h);
		txtM = (TextView) findViewById(R.id.txt_m);
		txtS = (TextView) findViewById(R.id.txt_s);

		columnHScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.lin_items);

		mListView = (LMListView) findViewById(R.id.mListView);
		vTops = findViewById(R.id.in_tops);
		// Pull-to-refresh is off; paging is driven by the scroll listener set below instead.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);

		clickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload);
		btnBack.setOnClickListener(this);
		mListView.setOnScrollListener(this);
		// Keeps the header and list hidden behind the loading view until the first result reaches
		// the handler.
		showLoading();
		// seckillId may be absent, in which case the handler adopts the first session's id;
		// goods_id is handed to the adapter on page 1.
		if (getIntent() != null) {
			seckillId = getIntent().getStringExtra("seckillId");
			goods_id = getIntent().getStringExtra("goods_id");
		}
	}

	/** 显示加载中 */
	private void showLoading() {
		clickScreenToReload.setLoading();
		clickScreenToReload.setVisibility(View.VISIBLE);
		vTops.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
	}

	/**
	 * Reverses showLoading; the handler calls it for every list result and for event failures
	 * before it decides what to show.
	 */
	private void noShowLoading() {
		clickScreenToReload.setloadEnd();
		clickScreenToReload.setVisibility(View.GONE);
		vTops.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.VISIBLE);
	}

	/** 秒杀数据 */
	private void getSeckillDataList(final int pageNum, final String seckillId) {
		// Runs the network call off the UI thread and posts its result to mHandler; a null result
		// becomes LOAD_DATA_LIST_FAILURE, otherwise LOAD_DATA_LIST_SUCCESS.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				SeckillProductObj seckillProductObj = MallNetManager.getSeckillScreeningList(IntegralPointSeckill.this, pageNum + "", seckillId);
				Message message = new Message();
				if (seckillProductObj != null) {
					message.what = LOAD_DATA_LIST_SUCCESS;// 成功
				} else {
					message.what = LOAD_DATA_LIST_FAILURE;// 失败
				}
				message.obj = seckillProductObj;
				mHandler.sendMessage(message);
			}
		});
	}

	/** 秒杀event */
	private void getSeckillEvent() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// Stored in the field as well as in the message, because the tab click listeners
				// later index into screenings by tab position, and the tabs are built from this
				// same list.
				screenings = MallNetManager.getSeckillScreeningEvent(IntegralPointSeckill.this);
				Message message = new Message();
				if (screenings != null) {
					message.what = LOAD_DATA_EVENT_SUCCESS;// 成功
				} else {
					message.what = LOAD_DATA_EVENT_FAILURE;// 失败
				}
				message.obj = screenings;
				mHandler.sendMessage(message);
			}
		});
	}

	/** list 加载失败 */
	private void redListLoad() {
		// Failure screen for the goods list; its reload asks for page 1 of the current seckillId.
		mListView.setVisibility(View.GONE);
		vTops.setVisibility(View.GONE);
		clickScreenToReload.setVisibility(View.VISIBLE);
		clickScreenToReload.setloadfail();
		clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
			public void OnReloadClick(View v) {
				getSeckillDataList(1, seckillId);
			}
		});
	}

	/** event 加载失败 */
	private void redEventLoad() {
		// Failure screen for the session list; its reload fetches the sessions again.
		mListView.setVisibility(View.GONE);
		vTops.setVisibility(View.GONE);
		clickScreenToReload.setVisibility(View.VISIBLE);
		clickScreenToReload.setloadfail();
		clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
			public void OnReloadClick(View v) {
				getSeckillEvent();
			}
		});
	}

	/**
	 * Created on the UI thread without a looper argument, so handleMessage runs there and may
	 * touch views posted from the executor threads.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == LOAD_DATA_EVENT_SUCCESS) {// 成功
				if (msg.obj != null) {
					List<SeckillScreenings> seckillScreenings = (List<SeckillScreenings>) msg.obj;
					// A success message always carries a non-null list, so only the empty case
					// reaches here, and it is shown as an event failure.
					if (seckillScreenings == null || seckillScreenings.size() == 0) {
						
						noShowLoading();
						if (dialog != null)
							dialog.dismiss();
						redEventLoad();
					} else {
						// Without an incoming id the first session is adopted and
						// columnSelectIndex stays 0; otherwise the matching index is taken, e.g.
						// ids [a, b, c] with seckillId "b" gives index 1, and with no match both
						// values are left unchanged.
						for(int i = 0; i < seckillScreenings.size(); i++){
							if(StringUtils.isEmpty(seckillId)){
								seckillId = seckillScreenings.get(i).getSeckill_id();
								break;
							}
							
							if(seckillId.equals(seckillScreenings.get(i).getSeckill_id())){
								columnSelectIndex = i;
								break;
							}
						}
						
						initTabColumn(seckillScreenings);
						// Goods are requested only once a session id is known, with the no-more
						// footer hidden first.
						if(!StringUtils.isEmpty(seckillId)){
							mListView.hideFootViewWhenNoMore();
							getSeckillDataList(1, seckillId);
						}
					}
				}
			} else if (msg.what == LOAD_DATA_EVENT_FAILURE) {// 失败
				noShowLoading();
				if (dialog != null)
					dialog.dismiss();
				redEventLoad();
			} else if (msg.what == LOAD_DATA_LIST_SUCCESS) {// 成功
				noShowLoading();
				if (dialog != null)
					dialog.dismiss();
				if (msg.obj != null) {
					SeckillProductObj seckillProduct  = (SeckillProductObj) msg.obj;
					if(seckillProduct.seckill != null){
						seckillTopTitle(seckillProduct.seckill);
					}
					if (seckillProduct.goods != null && seckillProduct.goods.size() != 0) {
						// A page with fewer than 5 goods counts as the last one: e.g. page 2
						// returning 3 goods shows the no-more footer and clears isScroll, so page
						// 3 is never requested.
						if (seckillProduct.goods.size() < 5) {
							mListView.showFootViewWhenNoMore();
							isScroll = false;
						}
						// On page 1 the list jumps to the adapter's defaultposition.
						if (page == 1) {
							seckillProductsAdapter = new SeckillProductsAdapter(IntegralPointSeckill.this,
									seckillProduct.seckill.status, seckillId, seckillProduct.goods, goods_id);
							mListView.setAdapter(seckillProductsAdapter);
							mListView.getRefreshableView().setSelection(seckillProductsAdapter.defaultposition);
						} else {
							seckillProductsAdapter.addMoreData(seckillProduct.seckill.status, seckillId, seckillProduct.goods);
						}
					} else {
						// An empty page ends paging; on a later page it only shows the no-more
						// footer, but on page 1 it shows the reload screen.
						isScroll = false;
						if (page != 1) {
							mListView.showFootViewWhenNoMore();
						} else {
							redListLoad();
						}
					}
				}
			} else if (msg.what == LOAD_DATA_LIST_FAILURE) {// 失败
				noShowLoading();
				if (dialog != null) {
					dialog.dismiss();
				}
				// Any failure ends paging, and only a first-page failure replaces the list with
				// the reload screen.
				isScroll = false;
				mListView.showFootViewWhenNoMore();
				if (page == 1) {
					redListLoad();
				}
			} else if (msg.what == LOAD_DATA_REFRESH) {
				page = 1;
				getSeckillDataList(1, seckillId);
			}
		}
	};

	/** 秒杀头部标题 & 时间 */
	@SuppressLint("NewApi")
	private void seckillTopTitle(SeckillTop seckill) {
		// Status "0" shows a red header counting down with the 距开始 label, "1" the same with 距结束,
		// and "2" greys the header, hides the timer and cancels it; any other status only updates
		// the title.
		if ("0".equals(seckill.status) || "2".equals(seckill.status)) {
			if ("2".equals(seckill.status)) {
				ivClock.setBackgroundDrawable(getResources().getDrawable(R.drawable.lmall_seckill_tops_black_clock));
				rlTopTipsLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.lmall_seckill_top_grey_background));
				txtGrabTime.setTextColor(Color.parseColor("#56595e"));
				rlTimes.setVisibility(View.GONE);
				if (timeBeat != null) {
					timeBeat.cancel();
				}
			} else if ("0".equals(seckill.status)) {
				txtTimeTips.setText("距开始");
				txtGrabTime.setTextColor(Color.parseColor("#ffffff"));
				ivClock.setBackgroundDrawable(getResources().getDrawable(R.drawable.lmall_seckill_tops_white_clock));
				rlTopTipsLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.lmall_seckill_top_red_background));
				txtH.setBackgroundDrawable(getResources().getDrawable(R.drawable.lmall_seckill_top_to_time_red));
				txtM.setBackgroundDrawable(getResources().getDrawable(R.drawable.lmall_seckill_top_to_time_red));
				txtS.setBackgroundDrawable(getResources().getDrawable(R.drawable.lmall_seckill_top_to_time_red));
				rlTimes.setVisibility(View.VISIBLE);
				timeBeatReduce(seckill.have_time);
			}
		} else if ("1".equals(seckill.status)) {
			rlTimes.setVisibility(View.VISIBLE);
			txtTimeTips.setText("距结束");
			rlTopTipsLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.lmall_seckill_top_red_background));
			ivClock.setBackgroundDrawable(getResources().getDrawable(R.drawable.lmall_seckill_tops_white_clock));
			txtGrabTime.setTextColor(Color.parseColor("#ffffff"));
			txtH.setBackgroundDrawable(getResources().getDrawable(R.drawable.lmall_seckill_top_to_time_red));
			txtM.setBackgroundDrawable(getResources().getDrawable(R.drawable.lmall_seckill_top_to_time_red));
			txtS.setBackgroundDrawable(getResources().getDrawable(R.drawable.lmall_seckill_top_to_time_red));
			timeBeatReduce(seckill.have_time);
		}
		txtGrabTime.setText(seckill.title);
	}

	/** 秒杀倒计时 */
	private void timeBeatReduce(long have_time) {
		// have_time is in seconds, e.g. 90 becomes 90000 ms, ticking every 1000 ms.
		long millis = have_time * 1000;
		if (timeBeat != null) {
			timeBeat.cancel();
		}
		timeBeat = new TimeBeat(millis, 1000);
		timeBeat.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered only when refreshCarReceiver has run and left the receiver non-null.
		if (mRrfresgReceiver != null) {
			unregisterReceiver(mRrfresgReceiver);
		}
		if (timeBeat != null) {
			timeBeat.cancel();
		}
	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button:// 返回
				finish();
				break;
			default:
				break;
		}
	}

	/** 选择tab */
	private void selectTab(int tab_postion) {
		// Scrolls the tab row so the chosen tab's centre sits at the screen centre: scrollX = left
		// + width/2 - screenWidth/2, e.g. left 600, width 200, screen 1080 gives 160.
		columnSelectIndex = tab_postion;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int tabWidth = checkView.getMeasuredWidth();
			int tabLeft = checkView.getLeft();
			int scrollX = tabLeft + tabWidth / 2 - mScreenWidth / 2;
			columnHScrollView.smoothScrollTo(scrollX, 0);
		}
		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
				checkView.setBackgroundResource(R.drawable.lmall_seckill_top_title_bottom_background);
			} else {
				ischeck = false;
				checkView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			checkView.setSelected(ischeck);
		}
	}

	/** 初始化秒杀头部标签 */
	private void initTabColumn(final List<SeckillScreenings> seckillScreenings) {
		// Clearing first keeps a repeated session load from adding a second set of tabs.
		mRadioGroup_content.removeAllViews();
		int count = seckillScreenings.size();
		columnHScrollView.setParam(this, mScreenWidth, mRadioGroup_content, null, null, null, null);
		
		// Fewer than 5 sessions split the screen evenly (1080 / 3 = 360); 5 or more get 20 extra
		// pixels each (1080 / 6 + 20 = 200) so the row overflows and scrolls; the handler never
		// calls this with an empty list.
		if(count < 5){
			mItemWidth = mScreenWidth / count;
		} else {
			mItemWidth = mScreenWidth / count + 20;
		}
		
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			params.leftMargin = 3;
			params.rightMargin = 3;
			TextView columnTextView = new TextView(this);
			columnTextView.setTextSize(14);
			columnTextView.setGravity(Gravity.CENTER);
			// The view id is the tab index.
			columnTextView.setId(i);
			columnTextView.setText(seckillScreenings.get(i).getTitle());

			columnTextView.setTextColor(getResources().getColorStateList(R.color.lmall_seckill_top_title_selector));
			if (columnSelectIndex == i) {
				columnTextView.setBackgroundResource(R.drawable.lmall_seckill_top_title_bottom_background);
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The clicked tab is found by identity; it resets paging and refresh state,
					// clears the old goods and fetches page 1 of its session behind a loading
					// dialog.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View tabView = mRadioGroup_content.getChildAt(i);
						if (tabView != v) {
							tabView.setSelected(false);
							tabView.setBackgroundColor(Color.parseColor("#FFFFFF"));
						} else {
							tabView.setSelected(true);
							selectTab(i);
							seckillId = screenings.get(i).getSeckill_id();
							page = 1;
							isRefresh = 0;
							isScroll = true;
							if(seckillProductsAdapter != null){
								seckillProductsAdapter.clearDataList();
							}
							dialog = LoadingDialog.createLoadingDialog(IntegralPointSeckill.this, "加载中");
							dialog.show();
							mListView.hideFootViewWhenNoMore();
							getSeckillDataList(page, seckillId);
							tabView.setBackgroundResource(R.drawable.lmall_seckill_top_title_bottom_background);
						}
					}
				}
			});
			mRadioGroup_content.addView(columnTextView, i, params);
		}
	}

	// 购物车数量
	public void initCarNum(String num) {
		TextView tvNumber = (TextView) findViewById(R.id.tv_rolla);
		// An empty value or "0" hides the badge, counts above 99 show "99", and an unparsable
		// value leaves no at 0, so the raw text is shown.
		if (TextUtils.isEmpty(num) || "0".equals(num)) {
			tvNumber.setVisibility(View.GONE);
			return;
		} else {
			tvNumber.setVisibility(View.VISIBLE);
			int no = 0;
			try {
				no = Integer.valueOf(num).intValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (no > 99) {
				tvNumber.setText("99");
			} else {
				tvNumber.setText(num);
			}
		}
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// E.g. firstVisibleItem 5 with 5 visible rows gives 9.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is requested only when scrolling stops with the last row visible and
		// isScroll set, e.g. visibleLastIndex 9 with a count of 10.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == view.getCount() - 1) {
			if(isScroll){
				page++;
				mListView.showFootView();
				getSeckillDataList(page, seckillId);
			} 
		}
	}

	/**
	 * Countdown that writes the remaining time into the hour, minute and second boxes every second
	 * and triggers one reload when it ends.
	 */
	class TimeBeat extends CountDownTimer {
		public TimeBeat(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The isRefresh check stops a second reload until a tab click resets the flag.
			if (isRefresh == 0) {
				isRefresh = 1;
				Message message = new Message();
				message.what = LOAD_DATA_REFRESH;
				mHandler.sendMessage(message);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The formatted time is split on ':' and must yield exactly three parts (hours,
			// minutes, seconds), otherwise the boxes keep their previous text; single digits are
			// zero-padded, so "5" shows as "05".
			String countTime = Tools.calS(millisUntilFinished);
			StringTokenizer st = new StringTokenizer(countTime, ":");
			List<String> data = new ArrayList<String>();
			while (st.hasMoreElements()) {
				data.add(st.nextToken());
			}

			if (data.size() == 0 || data.size() != 3) {
				return;
			} else {
				txtH.setText(data.get(0).length() < 2 ? "0" + data.get(0) : data.get(0));
				txtM.setText(data.get(1).length() < 2 ? "0" + data.get(1) : data.get(1));
				txtS.setText(data.get(2).length() < 2 ? "0" + data.get(2) : data.get(2));
			}
		}
	}
}
