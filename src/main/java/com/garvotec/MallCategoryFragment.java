/*
 * Shows a two-level mall category browser: a top-level list built from the categories loaded in
 * the background, and a child list that shows the selected category's banner, its sub-category
 * titles and their leaf categories packed two per row. doBackgroundLoad fetches the category list
 * for the uid it is given, and onCreateViewCompletely casts that result to a list of
 * GoodsCategory. The first category starts selected; tapping another one moves the selection and
 * rebuilds the child adapter through initData. A receiver registered while the view is built
 * finishes the host activity on a close broadcast, and onDestroyView unregisters it. When the
 * result is null, onResultIsNull shows an error page whose button calls refresh.
 */
package com.garvotec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.GenericAdapter;

import com.cmcc.sdk.CmccDataStatistics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.mallLib.MaMaHelp.DataHolder.MallCategoryBannerDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.MallCategoryChildDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.MallCategoryChildTitleDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.MallCategoryDataHolder;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsCategory;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.view.Utilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Selection lives only in each MallCategoryDataHolder's isChoice flag; the fragment keeps no
 * selected index of its own.
 */
public class MallCategoryFragment extends BaseLoadFragment {
	
	private ListView listView;//一级菜单
	public static final String NOPAY_ORDER_ACTION = "android.intent.action.NoPayOrderAction";
	/**
	 * Registered in onCreateViewCompletely and unregistered then nulled in onDestroyView; the null
	 * check there keeps a second destroy from unregistering twice.
	 */
	private BroadcastReceiver finishReceiver;

	private String mCarNum;
	private static final String TAG = "MallCategoryFragment";
	
	/**
	 * One options object shared by the top-level holders and every two-per-row child holder, using
	 * the small goods placeholder drawable.
	 */
	private DisplayImageOptions mDefalutGoodsImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.lmall_goodspicloadinglit, true, true);

	@Override
	protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CrashHandler.current_classname = "MallCategoryFragment";
		// The loaded result must be a non-null list here, since the loop below iterates it
		// directly.
		ArrayList<GoodsCategory> categories = (ArrayList<GoodsCategory>) result;
		View view = inflater.inflate(R.layout.lmall_mall_category, null);
		listView = (ListView) view.findViewById(R.id.listView);
		List<DataHolder> holders = new ArrayList<DataHolder>();
		MallCategoryDataHolder dh = null;
		
		// Created before the loop because initData fills it for the first category while the
		// top-level holders are still being built.
		final GenericAdapter mChildAdapter = new GenericAdapter(getActivity(), 3);
		GoodsCategory category = null;
		int index = 0;
		
		// For categories [A, B, C], A gets isChoice true and fills the child list, while B and C
		// get false; an empty list leaves nothing selected and the child list empty.
		for (Iterator<GoodsCategory> iterator = categories.iterator(); iterator.hasNext();) {
			category = iterator.next();
			dh = new MallCategoryDataHolder(category, mDefalutGoodsImageOptions);
			if (index == 0) {
				dh.isChoice = true;
				initData(category, mChildAdapter);
			} else {
				dh.isChoice = false;
			}
			index++;
			holders.add(dh);
		}
		
		// Declared final so the click listener below can read the same adapter the list shows.
		final GenericAdapter mAdapter = new GenericAdapter(getActivity());
		mAdapter.addDataHolders(holders);
		listView.setAdapter(mAdapter);
		
		//二级菜单
		final ListView child = (ListView) view.findViewById(R.id.child);
		child.setAdapter(mChildAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MallCategoryDataHolder mHolder = (MallCategoryDataHolder) mAdapter.queryDataHolder(position);
				// 如果已经选中了，则不执行任何操作
				if (mHolder.isChoice)
					return;
				// 只选中点击的那一项
				int count = mAdapter.getCount();
				// Re-marks every holder so exactly one, the tapped one, ends up selected.
				for (int index = 0; index < count; index++) {
					MallCategoryDataHolder holder = (MallCategoryDataHolder) mAdapter.queryDataHolder(index);
					if (position == index) {
						holder.isChoice = true;
					} else {
						holder.isChoice = false;
					}
				}
				
				// Redraws the top-level rows so the highlight follows the new selection.
				mAdapter.notifyDataSetChanged();
				GoodsCategory category = (GoodsCategory) mHolder.getData();
				// Cleared here because initData clears the adapter only when the category has
				// sub-categories; without this, a category with none would add its rows after the
				// previous category's rows.
				mChildAdapter.clearDataHolders();
				initData(category, mChildAdapter);
			    // Invalidated rather than just changed, so the child list rebuilds its rows for
			    // the new content.
			    mChildAdapter.notifyDataSetInvalidated();
			}
		});
		
		
		// Finishes the host activity when the close action arrives, so another screen can shut the
		// mall page by broadcast.
		finishReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("close_mall_homepage_activity")) {
					getActivity().finish();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
        filter.addAction("close_mall_homepage_activity");
        // Registered on the host activity, so it must be unregistered on the same activity in
        // onDestroyView.
        getActivity().registerReceiver(finishReceiver, filter);
		
        if(!"lamall".equals("lamall")){
        	//刷新首页 购物车数量
        	Intent intent = new Intent();
        	if(StringUtils.isEmpty(mCarNum)){
        	  mCarNum = "0";
        	}
        	intent.putExtra("carnum", mCarNum);
        	intent.setAction("android.intent.action.RefreshCarNum");
        	getActivity().sendBroadcast(intent);
        }
		
		return view;
	}

	/**
	 * The argument must be the uid String; whatever loadMallCategoty returns becomes the result
	 * that onCreateViewCompletely casts.
	 */
	@Override
	protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
		String uid = (String) serializable;
        if(!"lamall".equals("lamall")){
        	try {
				mCarNum = MallNetManager.getCarNum(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
		return MallNetManager.loadMallCategoty(getActivity(), uid);
	}
	
	
	/**
	 * Appends holders to the adapter without clearing it first unless there are sub-categories.
	 * Example: ad_pic set, sub-category S1 with 3 leaves and S2 with none gives banner, title S1
	 * with its line hidden, row [L1, L2], row [L3], title S2.
	 */
	private void initData(GoodsCategory category, GenericAdapter mChildAdapter) {
		List<DataHolder> childHolders = new ArrayList<DataHolder>();
		if(!TextUtils.isEmpty(category.ad_pic)){
			//广告
			childHolders.add(new MallCategoryBannerDataHolder(category));
		}
		
		MallCategoryChildTitleDataHolder mChildTitleDataHolder = null;
		MallCategoryChildDataHolder mChildDataHolder = null;
		ArrayList<GoodsCategory> secondCategories = category.child;
		if (secondCategories != null && !secondCategories.isEmpty()) {
			// Clearing is safe even with a banner present, because the banner was collected in the
			// local list and is added afterwards.
			mChildAdapter.clearDataHolders();
			int secSize = secondCategories.size();
			GoodsCategory secondCategory = null;
			for (int index = 0; index < secSize; index++) {
				secondCategory = secondCategories.get(index);
				mChildTitleDataHolder = new MallCategoryChildTitleDataHolder(secondCategory.cat_name);
				// Only the first title hides its divider line.
				if (index == 0) {
					mChildTitleDataHolder.isHideLine = true;
				}
				childHolders.add(mChildTitleDataHolder);
				ArrayList<GoodsCategory> thirdCategorries = secondCategory.child;
				if (thirdCategorries != null && !thirdCategorries.isEmpty()) {
					int size = thirdCategorries.size();
					ArrayList<GoodsCategory> temp = null;
					for (int i = 0; i < size; i++) {
						// Even indexes start a new pair, so leaves are grouped two per row.
						if (i % 2 == 0) {
							temp = new ArrayList<GoodsCategory>();
						}
						
						GoodsCategory thirdCategory = thirdCategorries.get(i);
						// Each leaf is tagged with the top-level category's virtual-goods flag and
						// name and the second-level id; these fields are written onto the shared
						// GoodsCategory objects, so they persist across rebuilds.
						thirdCategory.isVirtualGoods = category.isVirtualGoods;
						thirdCategory.parentCatName = category.cat_name;
						thirdCategory.parentId = secondCategory.cat_id;
						temp.add(thirdCategory);
						
						// A row is emitted when a pair is full or at the last leaf, so 5 leaves
						// give [1, 2], [3, 4], [5].
						if ((temp != null && temp.size() == 2) || i == size - 1) {
							mChildDataHolder = new MallCategoryChildDataHolder(temp, mDefalutGoodsImageOptions);
							childHolders.add(mChildDataHolder);
						}
					}
				}
			}
		}
		// Adds every collected holder in order: banner first, then each title followed by its
		// rows.
		mChildAdapter.addDataHolders(childHolders);
		
	}

	/**
	 * Inflates the error page into the given parent, shows the retry button and hides the text;
	 * tapping the button calls refresh.
	 */
	@Override
	protected void onResultIsNull(LinearLayout parent) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.lmall_error_page, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		parent.addView(view);
		view.setVisibility(View.VISIBLE);
		ImageView img = (ImageView) view.findViewById(R.id.error_page_iv);
		img.setBackgroundResource(R.drawable.lmall_error_null_bg);
		Button showBtn = (Button) view.findViewById(R.id.show_btn);
		showBtn.setVisibility(View.VISIBLE);
		TextView showTv = (TextView) view.findViewById(R.id.error_show_tv);
		showTv.setVisibility(View.GONE);
		showBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
	}
	
	/**
	 * Ends the statistics session once the fragment detaches.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		CmccDataStatistics.onStop(getActivity());
	}
	
	/**
	 * Unregisters the close receiver that onCreateViewCompletely registered, so the activity no
	 * longer holds it after the view is gone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
    	if(finishReceiver!=null){
    		getActivity().unregisterReceiver(finishReceiver);
    		finishReceiver=null;
    	}
	}
}
