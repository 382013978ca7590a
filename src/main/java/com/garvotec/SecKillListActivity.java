/*
 * Shows a paged grid of flash-sale goods for one sale id taken from the launching intent, with a
 * countdown line and a right-hand sliding cart drawer. onCreate wires the views and starts
 * GetSecKillListTask, which fetches one page on a background thread, stores sale-level fields in
 * the activity and returns the goods; onPostExecute then replaces the adapter for page 1 or
 * appends to it, and restarts counterDownHandler. The handler redraws the countdown from
 * milliseconds once a second and reloads page 1 just after the deadline passes. The fields page,
 * isRefreshing and isLastPage are shared by the scroll listener and the task, and together they
 * gate paging.
 */
package com.garvotec;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.slidingmenu.SlidingMenu;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 秒杀列表
 * 
 */

public class SecKillListActivity extends BaseActivity {

	/**
	 * Intent extra keys read in onCreate; the start flag defaults to true and the sold-out flag
	 * defaults to false when absent.
	 */
	public static final String EXTRA_NAME_ID = "id";
	public static final String EXTRA_NAME_TITLE = "title";
	public static final String EXTRA_IS_START = "start";
	public static final String EXTRA_IS_SOLD_OUT = "soldOut";

	private static final String HOST = Define.mall_host;
	private TextView title_tv ;// 标题
	private View loading ;
	private GridView mGridView;
	private PullToRefreshGridView mPullGridView;
	private DetailAdapter mAdapter;
	private TextView endtimeTv;

	private String id ;
	/**
	 * Starts from the intent and is overwritten by each successful fetch; it picks the "starts in"
	 * or "ends in" countdown wording.
	 */
	private Boolean isStarted = true;
	private boolean isSoldOut = false;

	 /**
	  * Sale-level values filled from the "seckill" object of a successful response on the
	  * background thread and read on the main thread in onPostExecute; notice is parsed there as
	  * whole seconds.
	  */
	 private String spec_name ;
	 private String banner;
	 private String bgcolor="#E0E1E6";
	 private String notice;
	 private boolean isFinish=false;
	/**
	 * Target time in epoch milliseconds, compared with System.currentTimeMillis; while it stays 0,
	 * every countdown gap is negative.
	 */
	private long milliseconds=0;

	/**
	 * page is 1-based and is sent as "p", pageSize as "ps"; isRefreshing keeps at most one
	 * scroll-triggered load running, and isLastPage stops further paging.
	 */
	private int pageSize=25;
	private int page=1;
	private boolean isRefreshing=false;
	private boolean isLastPage=false;
	private BroadcastReceiver mRrfresgCarNumReceiver;
	private SlidingMenu menu;

	/**
	 * Non-null only when the activity was launched with a "pushtype" extra; together with the
	 * "ref" extra it decides where back navigation goes.
	 */
	String pushtype;
	View specialList;

	@Override
	public void onBackPressed() {
		// When opened from a push or with a ref extra, back opens MallMainActivity and finishes
		// this screen instead of popping to the previous entry.
		if (getIntent().getStringExtra("ref") == null && pushtype == null) {
			super.onBackPressed();
		} else {
			Intent intent = new Intent(SecKillListActivity.this,
					MallMainActivity.class);
			startActivity(intent);
			finish();
		}
		
	}
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_activity_seckilll_list);
		mPullGridView=(PullToRefreshGridView)findViewById(R.id.pull_refresh_grid);
		mGridView = mPullGridView.getRefreshableView();
	    loading = findViewById(R.id.init_progress_ll);
	    loading.setVisibility(View.VISIBLE);
	    View backBtn=findViewById(R.id.back_button);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getIntent().getStringExtra("ref") == null && pushtype == null) {
					SecKillListActivity.this.finish();
				} else {
					Intent intent = new Intent(SecKillListActivity.this,
							MallMainActivity.class);
					startActivity(intent);
					SecKillListActivity.this.finish();
				}
			}
		});
	    
	    if (getIntent().getStringExtra("pushtype") != null) {
			pushtype = getIntent().getStringExtra("pushtype");
		}
	    
	    View empty = findViewById(R.id.emptyView);
	    mGridView.setEmptyView(empty);
	    specialList=findViewById(R.id.specialList);
	    mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires on any scroll-state change while the last cell is visible; page is bumped
				// before the task starts because the task reads it when building the request.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if (!isRefreshing && !isLastPage) {
						isRefreshing = true;
						page++;
						new GetSecKillListTask(SecKillListActivity.this).execute();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		});
	 	title_tv = (TextView) findViewById(R.id.tvName);
	 	title_tv.setText("");
	    endtimeTv =(TextView) findViewById(R.id.endtimeTv);
	    
		Intent intent=getIntent();
		if(intent!=null)
		{
			// The title is shown at once; onPostExecute later replaces it with the sale name from
			// the server.
			id=intent.getStringExtra(EXTRA_NAME_ID);
			String title=intent.getStringExtra(EXTRA_NAME_TITLE);
			isStarted=intent.getBooleanExtra(EXTRA_IS_START, true);
			isSoldOut=intent.getBooleanExtra(EXTRA_IS_SOLD_OUT, false);
			title_tv.setText(title);
		}
		
		// A "normalid" extra overrides the standard id extra because it is read afterwards.
		if(getIntent().getStringExtra("normalid")!=null){
	 		id = getIntent().getStringExtra("normalid");
	 	}
		// The first load runs with page 1, so onPostExecute builds a fresh adapter.
		new GetSecKillListTask(this).execute();
        initSlideMenu();
        
        // Handles two custom actions: updating the cart badge, and closing the drawer if it is
        // open; the null check covers initSlideMenu failing before menu was assigned.
        mRrfresgCarNumReceiver = new BroadcastReceiver() {
			 @Override
			 public void onReceive(Context context, Intent intent) {
			     String action = intent.getAction();
			     if ("android.intent.action.RefreshCarNum".equals(action))
			     {
			         String num = intent.getStringExtra("carnum");
			         initCarNum(num);
			     }
			     else if ("android.intent.action.ToggleShoppingCarFragment".equals(action))//抽屉
			     {
			    	 if(menu != null ){
			    		 if(menu.isMenuShowing()){
			    			 menu.toggle();
			    		 }
			    	 }
			     }
			 }
		};
		Button mycar=(Button)findViewById(R.id.mycar);
		if(mycar!=null){
			mycar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logged-out users get the login dialog; otherwise the drawer toggles and the
					// click is logged.
					if (isNoLogin(SecKillListActivity.this)) {
						showNologinDialog(SecKillListActivity.this);
					} else {
						menu.toggle();
						Tools.collectMamaMallButtonStringData(SecKillListActivity.this, "cart_list", "null", "seckilling_goodslist_cart");
					}
				}
			});
		}
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.RefreshCarNum");
		intentFilter.addAction("android.intent.action.ToggleShoppingCarFragment");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mRrfresgCarNumReceiver, intentFilter);
	}
	
	 @Override
	protected void onResume() {
	            // Analytics session timing; onPause closes the span.
	            MobclickAgent.onResume(this); // 统计时长
	            super.onResume();
	 }

	 @Override
	protected void onPause() {
	            MobclickAgent.onPause(this);
	            super.onPause();
	 }

	@Override
	protected void initViews() {
		
	}

	/**
	 * Loads one page for the current id and page, holding the activity only weakly so a pending
	 * task does not keep it alive; the delay variant sleeps on the worker thread first and is used
	 * for the post-deadline reload.
	 */
	class GetSecKillListTask extends AsyncTask<String, Void, ArrayList<DetailItem>> {
		private static final String TAG = "GetSecKillListTask";
		private long delay = 0;
		private WeakReference<Activity> activityRef = null;
		public GetSecKillListTask(Activity activity) {
			this.activityRef = new WeakReference<Activity>(activity);
		}
		public GetSecKillListTask(Activity activity, long delay) {
			this.activityRef = new WeakReference<Activity>(activity);
			this.delay = delay;
		}
		@Override
		protected ArrayList<DetailItem> doInBackground(String... params) {
			Activity activity = null;
			if (activityRef != null) {
				activity = activityRef.get();
			}
			ArrayList<DetailItem> slist = new ArrayList<DetailItem>();
			if (delay > 0) {
				try {
					Thread.sleep(delay);
				
				} catch (InterruptedException e) {
					
					e.printStackTrace();
				}
			}
			try {
				LinkedHashMap<String, String> pms = new LinkedHashMap<String, String>();

				// LinkedHashMap keeps the parameters in insertion order (id, p, ps) for the signed
				// GET request.
				pms.put("id", ""+id);
				pms.put("p", ""+page);//页码
				pms.put("ps", ""+pageSize);//每页数
				
				String strResult = HttpRequest.sendGetRequestWithMd5(activity, HOST + "/api-seckill/detail",pms);
				// An empty or null response is retried at most twice, so one load makes at most
				// three requests.
				int reTryCount=2;
				while(reTryCount>0 && TextUtils.isEmpty(strResult)){
					reTryCount--;
					strResult = HttpRequest.sendGetRequestWithMd5(activity, HOST + "/api-seckill/detail",pms);
				}
				JSONObject js = null;
				// A response that is not JSON throws JSONException, which is caught below, and an
				// empty list is returned.
				if (strResult != null) {
					js = new JSONObject(strResult);
				}
				if (js != null) {
					String ret = js.optString("ret");
					// Only ret "0" is parsed; any other value yields an empty list, and a missing
					// data, seckill or goods object ends in the generic catch with whatever items
					// were already added.
					if ("0".equals(ret)) {
						JSONObject data = js.optJSONObject("data");
						JSONObject special=data.optJSONObject("seckill");
						spec_name=special.optString("seckill_name");
						banner=special.optString("banner");
						bgcolor=special.optString("bgcolor");
						notice=special.optString("notice");
						String is_fin = data.optString("is_fin");
						// optString returns an empty string for a missing key, so only a trimmed
						// "1" marks the sale as finished or started.
						isFinish = is_fin != null && "1".equals(is_fin.trim());
						
						
						String is_start = data.optString("is_start");
						isStarted = is_start != null && "1".equals(is_start.trim());
					
							
			
						
						
						JSONArray list = data.optJSONArray("goods");
						{
							for (int i = 0; i < list.length(); i++) {
								JSONObject listObj = list.getJSONObject(i);
								// id, banner and notice here are loop locals that shadow the
								// activity fields, so the sale-level values set above are not
								// overwritten per item.
								String id = listObj.optString("goods_id");
								String name = listObj.optString("goods_name");
								String banner = listObj.optString("goods_thumb");
								String discount = listObj.optString("discount");
								String market_price = listObj.optString("market_price");
								String shop_price = listObj.optString("shop_price");
								String goods_num = listObj.optString("goods_num");
								String is_sale = listObj.optString("is_sale");
								String notice = listObj.optString("notice");
								String is_remind = listObj.optString("is_remind");
								String remind_num = listObj.optString("remind_num");
								String country_img = listObj.optString("country_img");
								
					
								DetailItem si = new DetailItem();
								si.goods_id = id;
								si.goods_name = name;
								si.discount = discount;
								si.country_img = country_img;
								
								si.goods_thumb = banner;
								si.shop_price = shop_price;
								si.market_price = market_price;
								si.goods_num = goods_num ;
								// Any is_sale value other than "1" marks the item sold out, which
								// shows the overlay in getView.
								si.is_sale = is_sale != null && "1".equals(is_sale.trim());

								slist.add(si);
							}
						}
					}
				}
			} catch (JSONException e) {
				
				e.printStackTrace();
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			return slist;
		}

		@Override
		protected void onPostExecute(ArrayList<DetailItem> result) {
			// Cleared before the activity check, so paging is unblocked even when the result is
			// dropped.
			isRefreshing=false;
			Activity activity = null;
			if (activityRef != null) {
				activity = activityRef.get();
			}
			if (activity != null) {
				
				title_tv.setText(spec_name);
				loading.setVisibility(View.GONE);
				try {
					if(!TextUtils.isEmpty(notice)){
						// Assigned to a long before multiplying, so the scaling cannot overflow
						// int; for example "2000000000" becomes 2000000000000 ms. Text that is not
						// a number leaves the previous value.
						milliseconds=Integer.parseInt(notice);
						milliseconds=milliseconds*1000;
					}
				} catch (NumberFormatException e) {
					
					e.printStackTrace();
				}
				// Removing the pending tick before sending a new one keeps a single tick chain
				// after each reload.
				counterDownHandler.removeMessages(0);
				counterDownHandler.sendEmptyMessage(0);
			}

			if (activity != null && mGridView != null && result != null) {
				// Page 1 swaps in a new adapter; this also covers the countdown reload, which
				// resets page to 1.
				if(page==1){
					isLastPage=result.size()<pageSize?true:false;
					mAdapter = new DetailAdapter(result, activity);
					mGridView.setAdapter(mAdapter);
				}else if(page>1){
					if(result.isEmpty()){
						// An empty later page steps page back so it again matches the last page
						// that held items.
						page--;
					}
					// A combined list is built from the current items plus the new page and then
					// swapped into the adapter.
					ArrayList<DetailItem> all=new ArrayList<DetailItem>();
					if(mAdapter!=null){
						all.addAll(mAdapter.getList());
						all.addAll(result);
						// A later page shorter than pageSize is final, an empty one too.
						isLastPage=result.size()<pageSize?true:false;
						mAdapter.setList(all);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Views of one grid cell, cached in the convertView tag so a recycled cell skips findViewById.
	 */
	private class DetailViewHolder {
		private ImageView selling;
		private TextView name ;
		private TextView price ;
		private TextView marketPrice;
		private TextView discountTv;
		private ImageView sold_out_iv;
	}

	// 列表适配器
	 class DetailAdapter extends BaseAdapter
	{
		private List<DetailItem> list;
		private LayoutInflater inflater;
		/**
		 * Shows the same placeholder while loading, on failure and for an empty URI; caches on
		 * disk only and decodes as RGB_565, which uses 2 bytes per pixel instead of 4.
		 */
		private DisplayImageOptions mOptions;

		public DetailAdapter(List<DetailItem> list, Context context)
		{
			this.list = list;
			this.inflater = LayoutInflater.from(context);
			
			mOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.lmall_goodspicloadinglit).showImageForEmptyUri(R.drawable.lmall_goodspicloadinglit)
					.showImageOnLoading(R.drawable.lmall_goodspicloadinglit).cacheOnDisk(true).cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		
		public void setList(List<DetailItem> list){
			this.list=list;
		}
		
		public List<DetailItem> getList(){
			return this.list;
		}

		public int getCount()
		{
			return list == null ? 0 : list.size();
		}

		public Object getItem(int position)
		{
			// An out-of-range position or a null list returns the boxed position instead of an
			// item.
			return list != null && position >= 0 && position < list.size() ? list.get(position) : position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			DetailViewHolder holder = null;
			if (convertView == null)
			{
				holder = new DetailViewHolder();
				convertView = inflater.inflate(R.layout.lmall_activity_seckilll_list_item, null);
				holder.selling = (ImageView) convertView.findViewById(R.id.selling);
				holder.name = (TextView) convertView.findViewById(R.id.nameTv);
				holder.price = (TextView) convertView.findViewById(R.id.priceTv);
				holder.marketPrice = (TextView) convertView.findViewById(R.id.marketPriceTv);
				
				holder.discountTv = (TextView) convertView.findViewById(R.id.discountTv);
				holder.sold_out_iv=(ImageView)convertView.findViewById(R.id.sold_out_iv);
				convertView.setTag(holder);
			}
			else
			{
				holder = (DetailViewHolder) convertView.getTag();
			}

			final DetailItem sell = list.get(position);
			if (holder != null)
			{
				holder.name.setText(sell.goods_name);
				holder.price.setText("￥" + sell.shop_price);
				holder.marketPrice.setText("￥" + sell.market_price);
				// setFlags replaces all paint flags, leaving only strike-through and
				// anti-aliasing.
				holder.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				holder.discountTv.setText("剩" + sell.goods_num+"件");
				// Falls back to the shared ImageLoader singleton the first time the reference is
				// null.
				imageLoader = (imageLoader != null ? imageLoader : ImageLoader.getInstance());
				// The tag holds the URL last requested for this ImageView, so a recycled cell
				// already showing the same URL is not reloaded; a null thumb leaves the previous
				// image in place.
				Object oldTag=holder.selling.getTag();
				if(sell.goods_thumb!=null&&!sell.goods_thumb.equals(oldTag)){
					holder.selling.setTag(sell.goods_thumb);
					imageLoader.displayImage(sell.goods_thumb, holder.selling, mOptions);
				}
				// Set on every bind so a recycled cell opens its current item; the sale id goes
				// along as refId.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						  Intent intent = new Intent();  
						  intent.setClass(SecKillListActivity.this,GoodsDetailActivity.class);  
						  intent.putExtra("secondKill", true);
						  intent.putExtra("goodsId", sell.goods_id);
						  intent.putExtra("mallrefer", "seckill");
						  intent.putExtra("refId", id);
						 
						  
						  startActivity(intent);   
					}
				});
				
				if (!sell.is_sale)
				{
					holder.sold_out_iv.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.sold_out_iv.setVisibility(View.GONE);
				}
			}

			return convertView;
		}
	}
    
	/**
	 * One entry from the "goods" array; prices and stock stay raw strings and are shown with a
	 * currency or count prefix.
	 */
	class DetailItem
	{
		 public String goods_id; // 商品ID
		 public String goods_thumb; // 缩略图
		 public String goods_name; // 商品名称
		 public String market_price; // 市场价
		 public String shop_price;
		 public String goods_num; // 商品数量
		 public boolean is_sale; // 商品可购买: 1 可以购买，0 已售罄
	     public String discount;// 折扣
	     public String country_img;
	}
	
	
	/**
	 * 秒杀倒计时
	 */
	Handler counterDownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// Milliseconds left until the target; it is negative once the target has passed or
			// while no notice has been parsed.
			long gap=milliseconds-System.currentTimeMillis();

			if(endtimeTv!=null){
				String s=Tools.cal(gap);
				if(isStarted){
				// When started, formatted text of two characters or fewer is treated as time up
				// and shows the ended message; before start the "starts in" text is always shown.
				if(!TextUtils.isEmpty(s)&&s.length()>2){
					String text="<font color='#FF6F84' >"+s+"</font>后结束秒杀";
					Spanned sp=Html.fromHtml(text);
					endtimeTv.setText(sp);
				}else{
					endtimeTv.setText("秒杀已结束");
				}}else{
					String text="<font color='#FF6F84' >"+s+"</font>后开始秒杀";
					Spanned sp=Html.fromHtml(text);
					endtimeTv.setText(sp);
				}
				// Sold-out text overrides the countdown, and the finished text further down
				// overrides both.
				if(isSoldOut){
					endtimeTv.setText("所有商品已被抢完,欢迎下次提前抢购!");
				}
			}

			//正在进行中
			if(gap>=0){
				// The next tick is queued only while the gap is non-negative and not sold out, so
				// the chain stops on the first negative tick.
				if(!isSoldOut){
					counterDownHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
			//结束时
			if(gap<0&&Math.abs(gap)<1500){
				// Reloads page 1 after 3 s only within 1.5 s past the deadline. With ticks 1 s
				// apart, a last gap of 400 gives -600 and triggers one reload; the tick sent after
				// that reload sees about -3600, so no reload loop occurs unless the new notice
				// moves the deadline.
				page=1;
				new GetSecKillListTask(SecKillListActivity.this, 3000).execute();
			}
			if(isSoldOut&&endtimeTv!=null){
				endtimeTv.setText("所有商品已被抢完,欢迎下次提前抢购!");
			}
			if(isFinish&&endtimeTv!=null){
				endtimeTv.setText("活动已经结束!");
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Hidden when logged out, empty or "0"; counts above 99 show "99", and text that is not a
	 * number keeps num at 0 and is shown as received.
	 */
	public void initCarNum(String carnum){
    	TextView tvNumber = (TextView) findViewById(R.id.tv_rolla);
    	if(isNoLogin(this)){
    		tvNumber.setVisibility(View.GONE);
    	}else{
	    	if(!TextUtils.isEmpty(carnum) && !"0".equals(carnum)){
	    		tvNumber.setVisibility(View.VISIBLE);
	    		int num = 0;
	    		try
	    		{
	    			num = Integer.valueOf(carnum);
	    		}
	    		catch (Exception e)
	    		{
	    			e.printStackTrace();
	    		}
	    		if(num > 99){
	    			tvNumber.setText("99");
	    		}else{
	    			tvNumber.setText(carnum);
	    		}
	    	}else{
	    		tvNumber.setVisibility(View.GONE);
	    	}
    	}
    }
	/**
	 * Right-side drawer whose behind offset is a tenth of the screen width, for example 108 px on
	 * a 1080 px screen; any exception leaves menu unset, which the receiver checks for.
	 */
	private void initSlideMenu(){
    	try {
			menu = new SlidingMenu(this);
	        menu.setMode(SlidingMenu.RIGHT);
	        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	        menu.setBehindOffset(Math.round(getWindowManager().getDefaultDisplay().getWidth() / 10.0f));
	        menu.setFadeDegree(0.35f);
	        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
	        menu.setMenu(R.layout.lmall_shoppingcar_menu);
	        menu.requestFocus();
	        menu.setFocusable(true);
	        menu.setFocusableInTouchMode(true);
	        menu.setBehindScrollScale(0.0f);
	        menu.setScrollbarFadingEnabled(true);
	        menu.setScrollContainer(true);
	        menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
				@Override
				public void onClosed() {
					try {
						FragmentManager fm = getSupportFragmentManager();
		    			if (fm != null){
		    				Fragment content = fm.findFragmentByTag("shoppingcar");
		    				if(content != null){
		    					FragmentTransaction ft = fm.beginTransaction();
		    					ShoppingCarFragment shopFragment = new ShoppingCarFragment();
		    					ft.replace(R.id.shoppingcarContent, shopFragment,"shoppingcar");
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
	@Override
	protected void onPostResume()
	{
		// On every resume, a new cart fragment is added or swapped in under the "shoppingcar" tag
		// that onClosed looks up.
		super.onPostResume();
		try
		{
			FragmentManager fm = getSupportFragmentManager();
			if (fm != null)
			{
				Fragment shoppingcarContent = fm.findFragmentByTag("shoppingcar");
				FragmentTransaction ft = fm.beginTransaction();
				ShoppingCarFragment shopFragment = new ShoppingCarFragment();
				if (shoppingcarContent != null)
				{
					ft.replace(R.id.shoppingcarContent, shopFragment, "shoppingcar");
					ft.commit();
				}
				else
				{
					ft.add(R.id.shoppingcarContent, shopFragment, "shoppingcar");
					ft.commit();
				};
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping queued ticks stops the countdown from touching views after destroy.
		counterDownHandler.removeCallbacksAndMessages(null);
		if(mRrfresgCarNumReceiver!=null){
			unregisterReceiver(mRrfresgCarNumReceiver);
			mRrfresgCarNumReceiver = null;
		}
	}
}
