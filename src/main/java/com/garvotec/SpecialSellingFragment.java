/*
 * Shows the mall's special-sale home list. doBackgroundLoad fetches the first sale page, and
 * onCreateViewCompletely builds rows from its header modules and sale items, then a lazy-loading
 * adapter fetches further pages. Once the sale list runs out on the newest tab, paging switches to
 * a today's-hottest goods list. That switch is steered by isLoadSelling and mType, which both the
 * adapter callback and the tab-switch task read and write. Tab clicks reload the sale rows in
 * place through an async task, and a broadcast receiver plus the lifecycle methods start and stop
 * the banner slider and release the receiver and seckill countdown.
 */
package com.garvotec;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.util.AsyncWeakTask;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.mallLib.MaMaHelp.DataHolder.SpecialSellingAdDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.SpecialSellingAnnouncementBarDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.SpecialSellingCountyDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.SpecialSellingDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.SpecialSellingEntranceDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.SpecialSellingGapDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.SpecialSellingHottestGoodsDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.SpecialSellingOneEntranceDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.SpecialSellingSecKillDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.SpecialSellingTagsDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.SpecialSellingTwoSpecialDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.TodayHottestGoodsTitleDataHolder;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SellingItem;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling;
import com.lanravo.mallLib.MaMaHelp.MallApp;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.mine.GenericActivity;
import com.lanravo.mallLib.MaMaMall.ui.GenericAutoRefreshAdapter;
import com.lanravo.mallLib.MaMaMall.ui.LMListView;
import com.lanravo.mallLib.view.Utilities;
import com.lanravo.mallLib.view.slider.SliderLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * doBackgroundLoad runs first, and its SpecialSelling result reaches onCreateViewCompletely as the
 * already-fetched first page. An empty first page makes it throw instead.
 */
public class SpecialSellingFragment extends BaseLoadFragment {

	public static final String TAG = "SpecialSellingFragment";
	/**
	 * Handled by the receiver from initReceiver: the list scrolls to the top and the floating tab
	 * bar is hidden.
	 */
	public static final String ACTION_LIST_BACK_TOP_SPECIALSELLINGFRAGMENT = "android.intent.action.ListBackTopForSpecialSellingFragment";
	/**
	 * Handled by the receiver from initReceiver; the boolean extra "isShow" sets isShowCurFragment
	 * and starts or stops the banner slider.
	 */
	public static final String ACTION_CURRENT_FRAGMENT_IS_SPECIALSELLING = "android.intent.action.Current_Fragment_Is_SpecialSelling";
	private LMListView lv;
	private ImageView ivBackTop;
	/**
	 * Holds every row in order: header modules, the tags row, sale items, then the hottest title
	 * and goods. loadSellingItems and the lifecycle methods find rows by their DataHolder type.
	 */
	private GenericAutoRefreshAdapter mAdapter;
	private DisplayImageOptions mDefalutOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.lmall_goodspicloadingsamll,true,true);
	private BroadcastReceiver mReceiver;
	/**
	 * Floating tab bar, separate from the tags row inside the list. It is assigned in initTags,
	 * which runs after the listeners that use it are created but before any of them can fire.
	 */
	private View llTags ;
	private String mCarNum;
	private boolean isShowCurFragment = true;	//当前的Fragment是否在显示
	private String mType = "1";	//1->最新特卖      2->即将下线      3->即将上线
	/**
	 * True while pages come from the selling list. It turns false once a page returns fewer than
	 * 20 items. It is set back to true on refresh (type 0) and whenever a tab is chosen in
	 * loadSellingItems.
	 */
	public boolean isLoadSelling = true;
	/**
	 * Bottom shortcuts to mine, favorites and cart; favorites and cart need a logged-in user.
	 */
	private View home_bottom_ic_mine ,home_bottom_ic_fav,home_bottom_ic_cart;
	@Override
	protected View onCreateViewCompletely(
			final Serializable result,
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		
		// doBackgroundLoad guarantees this has a non-empty sellingItems list.
		final SpecialSelling selling = (SpecialSelling)result;
		final View view = inflater.inflate(R.layout.lmall_specialselling, null);
		
		 View specail_line = view.findViewById(R.id.specail_line);
		 specail_line.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_LONG).show();
				
			}
		});
		 
		  home_bottom_ic_mine =view.findViewById(R.id.home_bottom_ic_mine);
		 home_bottom_ic_fav =view.findViewById(R.id.home_bottom_ic_fav);
		 home_bottom_ic_cart =view.findViewById(R.id.home_bottom_ic_cart);
		 
		 
		 
		 home_bottom_ic_mine.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// isAdded guards against clicks arriving after the fragment is detached, when
					// getActivity would have no activity.
					if(isAdded()){
						Intent intent = new Intent(getActivity(), MineActivity.class);
						startActivity(intent);
					}
				}
			});


			home_bottom_ic_fav.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(isAdded()){
						SharedPreferences sp = PreferenceManager
								.getDefaultSharedPreferences(getActivity());
						// Login is judged by the stored "loginUser_uid" preference; when it is
						// empty the Login screen opens with type "login" instead.
						String uid = sp.getString("loginUser_uid", "");
						if (!StringUtils.isEmpty(uid) && uid.length() >= 1) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), GenericActivity.class);
							intent.putExtra("android.intent.extra.TITLE_NAME", "收藏 ");
							Action action = new Action();
							action.type = "Favorite";
							// The uid sent with the Favorite action comes from Login.getUid, not
							// from the preference value checked above.
							action.put("uid",Login.getUid(getActivity()));
							intent.putExtra("android.intent.extra.ACTION", action);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(), Login.class);
							intent.putExtra("type", "login");
							startActivity(intent);
						}
					}
				}
			});
			
			home_bottom_ic_cart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(isAdded()){
						SharedPreferences sp = PreferenceManager
								.getDefaultSharedPreferences(getActivity());
						// Same login check as favorites: a non-empty stored uid opens the cart,
						// otherwise the Login screen.
						String uid = sp.getString("loginUser_uid", "");
						if (!StringUtils.isEmpty(uid) && uid.length() >= 1) {
							Intent intent = new Intent(getActivity(), CartActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(), Login.class);
							intent.putExtra("type", "login");
							startActivity(intent);
						}

					}

				}
			});
			
		lv = (LMListView) view.findViewById(R.id.listView);
		ivBackTop = (ImageView) view.findViewById(R.id.ivBackTop);
		
		ivBackTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Jumps to row 0 and also hides the floating tab bar, like the back-to-top
				// broadcast does.
				llTags.setVisibility(View.GONE);
				lv.getRefreshableView().setSelection(0);
			}
		});
		mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {
			 
			@Override
			public List<DataHolder> onLoad(int page, int type)
					throws Exception {
				// curPage is the page sent to the hottest list. It equals page, except in the call
				// where the sale list runs out, when it becomes 1.
				int curPage = page;
				List<DataHolder> list = null;
					//先拿最新特卖列表，最新特卖加载完毕之后再拿今日最热列表
					//当前mType==2||mType==3时不请求今日最热列表
				if(type == 0 || isLoadSelling){
					isLoadSelling = true;
					SpecialSelling selling = MallNetManager.loadSpecialSellingList(getActivity(), String.valueOf(page), "main", type, mType);
					// A short page ends the sale list. For example, page 3 returning 12 items
					// resets the adapter page to 0, sets curPage to 1 and clears isLoadSelling. On
					// tab "1" this same call then also fetches hottest page 1 with its title row.
					if(selling.sellingItems == null || selling.sellingItems.isEmpty() || selling.sellingItems.size()<20){
						/*
						 * 最新特卖数据加载完毕:
						 * 1.mAdapter 设置分页的页数为0,则再向mAdapter请求数据时 mAdapter会请求 今日最热列表 数据
						 * 2.将 isLoadSelling 设置为 false，随后从第一页开始加载 今日最热列表
						 */
						mAdapter.setPage(0);
						curPage = 1;
						isLoadSelling = false;
					}
					// Header modules are only built when page is 1; later pages give the tags row
					// (page 0) or plain item rows.
					list = getData(selling, page);
				}
				
				// Hottest goods follow only on tab "1". On tabs "2" and "3", once the sale list
				// has run out, later load-more calls return null, which onSuccess reads as no more
				// data.
				if(!isLoadSelling && "1".equals(mType)){
					if(list == null){
						list = new ArrayList<DataHolder>();
					}
					try{
						 // After the switch, curPage follows the adapter's page numbers, so
						 // hottest pages continue from where the adapter counts.
						 ArrayList<SpecialSelling.TodayHotGoods> goodses = MallNetManager.loadTodayHottestGoodses(getActivity(), String.valueOf(curPage));
						 if(curPage == 1){
							 // The title row goes in only before the first hottest page.
							 list.add(new TodayHottestGoodsTitleDataHolder());
						 }
						 int buyIndex = 0;
						 for(SpecialSelling.TodayHotGoods goods : goodses){
							 buyIndex++;
							 SpecialSellingHottestGoodsDataHolder dataHolder = new SpecialSellingHottestGoodsDataHolder(goods, mDefalutOptions);
							 list.add(dataHolder);
							 
							 //_-----------统计-----------------------------
							 if("lamall".equals("lamall")){
								 // Records one stat per hottest item as "hot|position|goods_id|0",
								 // where position counts from 1 within this page.
								 Tools.collectMamaMallPageStringData(MallApp.getInstance().getBaseContext(),"hot|"+buyIndex+"|"+goods.goods_id+"|0");
				 			}
						 }
					}catch(Exception e){/*今日最热加载失败时：刷新时忽略，分页时抛出以便重试*/
						// On refresh, a hottest failure is ignored and the sale rows alone are
						// returned. On load-more with sale rows already fetched this call,
						// isLoadSelling is re-armed and the page is marked for reload, so a retry
						// fetches both lists again. The exception is then rethrown so onFailure
						// shows the retry footer.
						if(type != 0){
							if(!list.isEmpty()){	//本页最新特卖已取到：重试时重新请求本页
								isLoadSelling = true;
								mAdapter.setReLoadMorePage(page);
							}
							throw e;
						}
					}
				}
				return list;
			}
		},14) {
			@Override
			protected void onBeforeLoad(int type) {
				// Before a refresh replaces the rows, the countdown of the first seckill row found
				// is stopped; any later seckill rows are left alone.
				if(type == 0){
					//刷新的时候就停止倒计时
					int resultCount = getCount();
					for(int i=0;i<resultCount;i++){
						DataHolder holder = queryDataHolder(i);
						if(holder instanceof SpecialSellingSecKillDataHolder){
							SpecialSellingSecKillDataHolder sHolder = (SpecialSellingSecKillDataHolder) holder;
							sHolder.stopCountDownTimer();
							break;	//只处理第一个 秒杀模块 DataHolder
						}
					}
				}
			}
			@Override
			protected void onSuccess(int type, int resultCount,List<DataHolder> result) {
				// Only sale and hottest rows count toward the 20 threshold; header, tag, title and
				// gap rows do not. For example, 12 sale items plus 20 hottest gives 32, so more
				// loads stay open. 12 sale items alone on tab "2" gives 12, so loading stops.
				if(type == 0){
					
					//总数：特卖总数 + 今日最热总数
					int dataCount = 0;	
					for(DataHolder holder : result){
						if(holder instanceof SpecialSellingDataHolder){
							dataCount++;
						}else if(holder instanceof SpecialSellingHottestGoodsDataHolder){
							dataCount++;
						}
					}
					if(dataCount < 20){
						setNoMore(true);
						lv.showFootViewWhenNoMore();
					}else{
						setNoMore(false);
						lv.showFootView();
					}
				}else{
					// A null or empty page means nothing more; null is what onLoad returns once
					// tabs "2" or "3" have run out.
					if(result == null || result.isEmpty()){
						setNoMore(true);
						lv.showFootViewWhenNoMore();
						
					}else{
						//总数：特卖总数 + 今日最热总数
						int dataCount = 0;	
						for(DataHolder holder : result){
							if(holder instanceof SpecialSellingDataHolder){
								dataCount++;
							}else if(holder instanceof SpecialSellingHottestGoodsDataHolder){
								dataCount++;
							}
						}
						if(dataCount < 20){
							setNoMore(true);
							lv.showFootViewWhenNoMore();
						}else{
							setNoMore(false);
							lv.showFootView();
						}
					}
				}
			}
			@Override
			protected void onFailure(int type) {
				// Only load-more failures (type 1) get the retry footer.
				if(type == 1){
					lv.showFootViewRetryLoad(this);
				}
			}
		};
		// Binds with pull-to-refresh disabled; the delayed task below turns it on.
		mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);
		// Seeds the adapter with the first page already fetched by doBackgroundLoad, with the page
		// counter set to 1 to match, so the first screen needs no second request.
		mAdapter.setPage(1);
		List<DataHolder> list = getData(selling,1);
		mAdapter.addDataHolders(list);
		lv.setAdapter(mAdapter);
		
		if(!"lamall".equals("lamall")){
			Intent intent = new Intent();
			intent.putExtra("carnum", mCarNum);
			intent.setAction("android.intent.action.RefreshCarNum");
			getActivity().sendBroadcast(intent);
		}
		// The receiver is registered on the activity and must be removed in onDestroyView.
		// initTags needs lv already assigned, since it sets lv's scroll listener.
		initReceiver();
		initTags(view);
		
		// After 2000 ms the list switches to pull-from-start, enabling refresh by pulling down.
		view.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}, 2000L);
		
		return view;
	}
	
	@Override
	protected Serializable doBackgroundLoad(Serializable serializable)
			throws Exception {
		
		if(!"lamall".equals("lamall")){
			try{
				mCarNum = MallNetManager.getCarNum(activity);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		//默认拉取最新特卖数据
		SpecialSelling selling = MallNetManager.loadSpecialSellingList(getActivity(), "1", "main", 0, "1");
		//第一页数据,如果无果，则整个界面的刚开始就是空,用throw new Exception()达到效果
		if(selling==null || selling.sellingItems == null ||selling.sellingItems.isEmpty()){
			throw new Exception("data is error");
		}
		return selling;
	}

	@Override
	protected void onResultIsNull(LinearLayout parent) {
	}
	
	/**
	 * Builds rows for one fetched page. Page 1 adds the header modules first, pages 0 and 1 add
	 * the tags row, and every page adds one row per sale item.
	 */
	private List<DataHolder> getData(SpecialSelling selling,int page) {
		List<DataHolder> list = new ArrayList<DataHolder>();
		if(page == 1){
			//做一下防御性处理
			if (selling.banners != null && selling.banners.size()> 0) {
				SpecialSellingAdDataHolder dataHolder = new SpecialSellingAdDataHolder(selling.banners,mDefalutOptions);
				list.add(dataHolder);
			}
			// The entrance row is added only when there are exactly five entries; any other count
			// omits it.
			if(selling.entrance != null && selling.entrance.size()==5){
				SpecialSellingEntranceDataHolder entranceDataHolder = new SpecialSellingEntranceDataHolder(selling.entrance, mDefalutOptions);
				list.add(entranceDataHolder);
			}
			if (selling.bars != null && !selling.bars.isEmpty()) {
				SpecialSellingAnnouncementBarDataHolder barDataHolder = new SpecialSellingAnnouncementBarDataHolder(selling.bars);
				list.add(barDataHolder);
			}
			if(selling.country != null && !selling.country.isEmpty()){
				SpecialSellingCountyDataHolder countyDataHolder = new SpecialSellingCountyDataHolder(selling.country,mDefalutOptions);
				list.add(countyDataHolder);
			}
			if(selling.tops != null){
				SpecialSellingTwoSpecialDataHolder twoSpecialDataHolder = new SpecialSellingTwoSpecialDataHolder(selling.tops,mDefalutOptions);
				list.add(twoSpecialDataHolder);
			}
			// The seckill row is always followed by a gap row; without seckill info neither row is
			// added.
			if(selling.seckill != null && selling.seckill.info !=null && !selling.seckill.info.isEmpty()){
				SpecialSellingSecKillDataHolder secKillDataHolder = new SpecialSellingSecKillDataHolder(selling.seckill,mDefalutOptions);
				list.add(secKillDataHolder);
				SpecialSellingGapDataHolder gapDataHolder = new SpecialSellingGapDataHolder(null);
				list.add(gapDataHolder);
			}
			// Only ads with ad_type "6" become rows, each numbered from 1 and followed by a gap.
			// For example, three such ads give rows 1, 2 and 3, with three gaps.
			int eadsCount =0;
			if(selling.ads != null && !selling.ads.isEmpty()){
				for(SpecialSelling.SpecialSellingAd ad : selling.ads){
					if("6".equals(ad.ad_type)){
						eadsCount++;
						SpecialSellingOneEntranceDataHolder oneEntranceDataHolder = new SpecialSellingOneEntranceDataHolder(ad,mDefalutOptions,eadsCount);
						list.add(oneEntranceDataHolder);
						SpecialSellingGapDataHolder gapDataHolder = new SpecialSellingGapDataHolder(null);
						list.add(gapDataHolder);
					}
				}
			}
		}
		
		if(selling.sellingItems != null && selling.sellingItems.size()>0){
			//当前页是第0页或第一页，则添加tags的DataHolder
			if(page == 0 || page == 1){
				// The in-list tags row starts with mType selected, so its highlighted tab matches
				// the current list.
				SpecialSellingTagsDataHolder tagsDataHolder = new SpecialSellingTagsDataHolder(new SpecialSellingTagsDataHolder.OnTabClickListener() {
					
					@Override
					public void onTabClick(String type, View[] tagChilds) {
						// Passing the row's tag views lets loadSellingItems restyle both the
						// in-list row and the floating bar.
						loadSellingItems(llTags, tagChilds, type);
					}
				});
				tagsDataHolder.type = mType;
				list.add(tagsDataHolder);
			}
			int arraysCount = 0;
			for(SellingItem sellingItem : selling.sellingItems){
				// arraysCount numbers the items from 0 within this page.
				SpecialSellingDataHolder lhDataHolder = new SpecialSellingDataHolder(sellingItem, mDefalutOptions,arraysCount);
				// Only the very first sale row of the list hides its top line; later pages keep
				// theirs.
				if((page == 0 || page == 1) && arraysCount == 0){
					lhDataHolder.isHideTopLine  = true;		//第一行的DataHolder隐藏顶部横线
				}
				
				list.add(lhDataHolder);
				arraysCount++;
			}
		}
		
		return list;
	}
	
	private void initReceiver(){
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if(ACTION_LIST_BACK_TOP_SPECIALSELLINGFRAGMENT.equals(action)){	//ListView回到顶部
					llTags.setVisibility(View.GONE);
					// Smoothly scrolls, unlike the instant jump used by the back-to-top button.
					lv.getRefreshableView().smoothScrollToPosition(0);
				}else if(ACTION_CURRENT_FRAGMENT_IS_SPECIALSELLING.equals(action)){	//当前显示的Fragment
					// A missing extra counts as hidden and stops the slider.
					isShowCurFragment = intent.getBooleanExtra("isShow", false);
					if(mAdapter != null){
						// The slider is only reachable when row 0 is the ad holder; with no
						// banners there is none to start or stop.
						DataHolder holder = mAdapter.queryDataHolder(0);
						if(holder instanceof SpecialSellingAdDataHolder){
							SpecialSellingAdDataHolder adHolder = (SpecialSellingAdDataHolder) holder;
							final SliderLayout mDemoSlider = adHolder.mDemoSlider;
							if(mDemoSlider != null){
								if(isShowCurFragment){
									mDemoSlider.startAutoCycle();
								}else{
									mDemoSlider.stopAutoCycle();
								}
							}
						}
					}
				}
			}
		};
		IntentFilter carFilter = new IntentFilter();
		carFilter.addAction(ACTION_LIST_BACK_TOP_SPECIALSELLINGFRAGMENT);
		carFilter.addAction(ACTION_CURRENT_FRAGMENT_IS_SPECIALSELLING);
		getActivity().registerReceiver(mReceiver, carFilter);
	}
	
	private void initTags(View view){
		llTags = view.findViewById(R.id.llTags);
		llTags.setVisibility(View.GONE);	//启动时默认不显示
		final TextView tvTagNew = (TextView) view.findViewById(R.id.tvTagNew);
		final TextView tvTagLast = (TextView) view.findViewById(R.id.tvTagLast);
		final TextView tvTagSoon = (TextView) view.findViewById(R.id.tvTagSoon);
		
		tvTagNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "NULL" is not a View[], so onPostExecute restyles only the floating bar and
				// skips the in-list tag views.
				loadSellingItems(llTags,"NULL","1");
			}
		});
		
		tvTagLast.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadSellingItems(llTags,"NULL", "2");
			}
		});
		
		tvTagSoon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadSellingItems(llTags,"NULL", "3");
			}
		});
		
		// Both callbacks are empty; scrolling does not show or hide the floating bar here.
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	/**
	 * 加载特卖标签列表
	 * @param llTags 特卖标签按钮列表容器 
	 * @param objs 列表中标签按钮及下划线的View数组，没有时为"NULL"
	 * @param clickType 1->最新特卖.  2->即将下线  3->即将上线
	 */
	private void loadSellingItems(final View llTags,final Object objs ,final String clickType){
		// Clicking the current tab does nothing. mType only changes after a successful load, so a
		// failed or cancelled switch can be clicked again.
		if(mType.equals(clickType)){
			return;
		}
		// The constructor arguments become objs in order: adapter 0, context 1, tag bar 2, tag
		// views or "NULL" 3, clickType 4, list 5, fragment 6. The post-execute code reads them by
		// these indices.
		new AsyncWeakTask<String, Object, ArrayList<SellingItem>>(mAdapter, getActivity(), llTags, objs, clickType,lv,SpecialSellingFragment.this){
			Dialog dialog = null;
			boolean isCanceled = false;
			@Override
			protected void onPreExecute(Object[] objs) {
				super.onPreExecute(objs);
				Context context = (Context) objs[1];
				dialog = LoadingDialog.createLoadingDialog(context,context.getString(R.string.lmall_specialselling_loading_text));
				dialog.show();
				// Any dismissal of the loading dialog, including the user backing out, sets
				// isCanceled, and the fetched result is then dropped.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						isCanceled = true;
					}
				});
			}
			@Override
			protected ArrayList<SellingItem> doInBackgroundImpl(String ... args)
					throws Exception {
				String clickType = args[0];
				// Always fetches page "1" of the chosen tab, with type 1.
				SpecialSelling selling = MallNetManager.loadSpecialSellingList(getActivity(), "1", "main", 1, clickType);
				return selling.sellingItems;
			}
			@Override
			protected void onPostExecute(Object[] objs,
					ArrayList<SellingItem> result) {
				super.onPostExecute(objs, result);
				// Checked before dismissing, because the dismiss call below also fires the
				// listener and sets isCanceled.
				if(!isCanceled){
					dialog.dismiss();
					//第一步：更新当前mAdapter的内容
						String clickType = (String) objs[4];
						GenericAutoRefreshAdapter mAdapter = (GenericAutoRefreshAdapter) objs[0];
						SpecialSellingTagsDataHolder tagsHolder = null;
						int firstItemPos = 0;
						//1.1:清空mAdapter需要更新的数据
						int count = mAdapter.getCount();
						// Walks backward so removals do not shift the indices still to be visited.
						// firstItemPos ends at the lowest removed sale row. For example, with the
						// tags row at 8 and sale items at 9 to 28, it ends at 9.
						for(int i=count-1;i>=0;i--){
							DataHolder holder = mAdapter.queryDataHolder(i);
							if(holder instanceof SpecialSellingDataHolder){
								mAdapter.removeDataHolder(i);
								firstItemPos = i;
							}else if(holder instanceof SpecialSellingTagsDataHolder){
								tagsHolder = (SpecialSellingTagsDataHolder) holder;
							}//没有先后顺序，均要清空
							else if(holder instanceof SpecialSellingHottestGoodsDataHolder){
								mAdapter.removeDataHolder(i);
							}
							else if(holder instanceof TodayHottestGoodsTitleDataHolder){
								mAdapter.removeDataHolder(i);
							}
						}
						//1.2:重新添加列表内容
						if(result != null && !result.isEmpty()){
							int index = 0;
							for(SellingItem sellingItem : result){
								index++;
								// Here the index counts from 1, while getData numbers page items
								// from 0.
								SpecialSellingDataHolder lhDataHolder = new SpecialSellingDataHolder(sellingItem, mDefalutOptions,index);
								mAdapter.addDataHolder(lhDataHolder);
								
								
								//_-----------统计-----------------------------
								if("lamall".equals("lamall") && clickType.equals("1")){
									Tools.collectMamaMallAdStringData(getActivity(),  "deal|"+index+"|"+sellingItem.spec_id+"|0|"+sellingItem.ad_link);
					 			}
							}
						}
				
					//第二步：按钮状态处理
					ImageView ivTagItemLineNew = null, ivTagItemLineLast = null,ivTagItemLineSoon = null;
					TextView tvTagItemNew = null,tvTagItemLast = null,tvTagItemSoon = null;
					
					View llTags = (View) objs[2];
					if(objs[3] instanceof View[]){
						// The expected order is three tab TextViews (new, last, soon), then their
						// three underline ImageViews.
						View[] tagChilds = (View[]) objs[3];
						tvTagItemNew= (TextView) tagChilds[0];
						tvTagItemLast= (TextView) tagChilds[1];
						tvTagItemSoon= (TextView) tagChilds[2];
						ivTagItemLineNew= (ImageView) tagChilds[3];
						ivTagItemLineLast= (ImageView) tagChilds[4];
						ivTagItemLineSoon= (ImageView) tagChilds[5];
					}

					ImageView ivTagLineNew = (ImageView) llTags.findViewById(R.id.ivTagLineNew);
					ImageView ivTagLineLast = (ImageView) llTags.findViewById(R.id.ivTagLineLast);
					ImageView ivTagLineSoon = (ImageView) llTags.findViewById(R.id.ivTagLineSoon);
					
					TextView tvTagNew = (TextView) llTags.findViewById(R.id.tvTagNew);
					TextView tvTagLast = (TextView) llTags.findViewById(R.id.tvTagLast);
					TextView tvTagSoon = (TextView) llTags.findViewById(R.id.tvTagSoon);
					
					final SpecialSellingFragment f = ((SpecialSellingFragment)objs[6]);
					
					// Each branch makes one tab pink with its underline visible and greys the
					// others, in the bar and, when given, in the in-list row. It then stores the
					// tab in mType and records a button stat.
					if("1".equals(clickType)){
						ivTagLineNew.setVisibility(View.VISIBLE);
						ivTagLineLast.setVisibility(View.INVISIBLE);
						ivTagLineSoon.setVisibility(View.INVISIBLE);
						
						tvTagNew.setTextColor(getResources().getColor(R.color.lmall_pink));
						tvTagLast.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
						tvTagSoon.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
						
						if(objs[3] instanceof View[]){
							ivTagItemLineNew.setVisibility(View.VISIBLE);
							ivTagItemLineLast.setVisibility(View.INVISIBLE);
							ivTagItemLineSoon.setVisibility(View.INVISIBLE);
							
							tvTagItemNew.setTextColor(getResources().getColor(R.color.lmall_pink));
							tvTagItemLast.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
							tvTagItemSoon.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
						}
						
						f.mType="1";
						
						if("lamall".equals("lamall")){
							Tools.collectMamaMallButtonStringData(getActivity(),"deals_list","null","lastest_dealss");
						}
					}else if("2".equals(clickType)){
						ivTagLineNew.setVisibility(View.INVISIBLE);
						ivTagLineLast.setVisibility(View.VISIBLE);
						ivTagLineSoon.setVisibility(View.INVISIBLE);
						
						tvTagNew.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
						tvTagLast.setTextColor(getResources().getColor(R.color.lmall_pink));
						tvTagSoon.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
						
						if(objs[3] instanceof View[]){
							ivTagItemLineNew.setVisibility(View.INVISIBLE);
							ivTagItemLineLast.setVisibility(View.VISIBLE);
							ivTagItemLineSoon.setVisibility(View.INVISIBLE);
							
							tvTagItemNew.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
							tvTagItemLast.setTextColor(getResources().getColor(R.color.lmall_pink));
							tvTagItemSoon.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
						}
						
						f.mType="2";
						if("lamall".equals("lamall")){
							Tools.collectMamaMallButtonStringData(getActivity(),"deals_list","null","end_immediately");
						}
					}else if("3".equals(clickType)){
						ivTagLineNew.setVisibility(View.INVISIBLE);
						ivTagLineLast.setVisibility(View.INVISIBLE);
						ivTagLineSoon.setVisibility(View.VISIBLE);
						
						tvTagNew.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
						tvTagLast.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
						tvTagSoon.setTextColor(getResources().getColor(R.color.lmall_pink));
						
						if(objs[3] instanceof View[]){
							ivTagItemLineNew.setVisibility(View.INVISIBLE);
							ivTagItemLineLast.setVisibility(View.INVISIBLE);
							ivTagItemLineSoon.setVisibility(View.VISIBLE);
							
							tvTagItemNew.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
							tvTagItemLast.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
							tvTagItemSoon.setTextColor(getResources().getColor(R.color.lmall_pink));
						}
						
						f.mType="3";
						
						if("lamall".equals("lamall")){
							Tools.collectMamaMallButtonStringData(getActivity(),"deals_list","null","comming_soon");
						}
					}
					
					LMListView lv = (LMListView) objs[5];
					//第三步：刷新列表数据
					lv.getRefreshableView().setSelection(firstItemPos);
					// The new list holds page 1, so the next load-more asks for the page after it.
					mAdapter.setPage(1);
				
					// The newest tab keeps load-more open even on a short page, because the
					// hottest list follows it. Other tabs stay open only with a full 20 items.
					if("1".equals(f.mType)){	//最新特卖
						mAdapter.setNoMore(false);
						lv.showFootView();
						SpecialSellingFragment sf = (SpecialSellingFragment) objs[6];
						sf.isLoadSelling = true;
					}else{
						f.isLoadSelling = true;
						if(result == null || result.size()<20){
							mAdapter.setNoMore(true);
							lv.showFootViewWhenNoMore();
						}else{
							mAdapter.setNoMore(false);
							lv.showFootView();
						}
					}
					
					//第四步：重新设置了界面的type数据，需要刷新列表
					if(tagsHolder != null){
						// The in-list tags row is redrawn with the new selection; without a tags
						// row this refresh is skipped.
						tagsHolder.type = clickType;
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			@Override
			protected void onException(Object[] objs, Exception e) {
				// On failure only the dialog closes; mType and the rows stay as they were.
				super.onException(objs, e);
				if(!isCanceled){
					dialog.dismiss();
				}
			}
		}.execute(clickType);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops the banner slider while paused; only row 0 can hold it.
		if(mAdapter != null && mAdapter.getCount() > 0){
			DataHolder holder = mAdapter.queryDataHolder(0);
			if(holder instanceof SpecialSellingAdDataHolder){
				SpecialSellingAdDataHolder adHolder = (SpecialSellingAdDataHolder) holder;
				final SliderLayout mDemoSlider = adHolder.mDemoSlider;
				if(mDemoSlider != null){
					mDemoSlider.stopAutoCycle();
				}
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Restarts the slider only if the last broadcast said this fragment is the one showing.
		if(isShowCurFragment && mAdapter != null && mAdapter.getCount() > 0){
			DataHolder holder = mAdapter.queryDataHolder(0);
			if(holder instanceof SpecialSellingAdDataHolder){
				SpecialSellingAdDataHolder adHolder = (SpecialSellingAdDataHolder) holder;
				final SliderLayout mDemoSlider = adHolder.mDemoSlider;
				if(mDemoSlider != null){
					mDemoSlider.startAutoCycle();
				}
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(mReceiver != null){
			// Matches the registration in initReceiver; nulling the field stops a second
			// unregister.
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		if(mAdapter != null && mAdapter.getCount() > 0){
			DataHolder holder = mAdapter.queryDataHolder(0);
			if(holder instanceof SpecialSellingAdDataHolder){
				SpecialSellingAdDataHolder adHolder = (SpecialSellingAdDataHolder) holder;
				final SliderLayout mDemoSlider = adHolder.mDemoSlider;
				if(mDemoSlider != null){
					mDemoSlider.stopAutoCycle();
				}
			}
			//其它DataHolder界面被销毁之前释放资源，例如计时器倒计时
			int resultCount = mAdapter.getCount();
			// Stops the first seckill countdown found, as onBeforeLoad does before a refresh.
			for(int i=0;i<resultCount;i++){
				DataHolder mHolder = mAdapter.queryDataHolder(i);
				if(mHolder instanceof SpecialSellingSecKillDataHolder){
					SpecialSellingSecKillDataHolder sHolder = (SpecialSellingSecKillDataHolder) mHolder;
					sHolder.stopCountDownTimer();
					break;
				}
			}
		}
	}

}
