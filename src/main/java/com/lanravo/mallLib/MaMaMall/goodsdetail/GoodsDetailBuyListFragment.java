/*
 * Shows the buy list for a goods item. onCreateView reads the goods id from the serializable
 * arguments, shows the loading view and fetches the list on the inherited executorService. The
 * worker hands the result to mhHandler, which swaps the loading view for the list and uses
 * GoodsDetailBuyListAdapter for non-empty data or an empty-state adapter otherwise. A thrown
 * exception posts the same empty state.
 */
package com.lanravo.mallLib.MaMaMall.goodsdetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lmbang.ui.adapterview.GenericAdapter;

import com.garvotec.BaseFragment;
import com.garvotec.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.domain.GeneralResult;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailsBuyList;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.Mall.adapter.GoodsDetailBuyListAdapter;
import com.lanravo.mallLib.Mall.adapter.GoodsDetailBuyListEmptyAdapter;
import com.lanravo.mallLib.view.ClickScreenToReload;

import java.util.List;

public class GoodsDetailBuyListFragment extends BaseFragment {
	private PullToRefreshListView mBuyListView;
	private GoodsDetailBuyListAdapter buyListAdapter;
	private ClickScreenToReload clickScreenToReload;
	private String goodsId;
	private View in_title;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lmall_goodsdetail_buy_list, null);
		mBuyListView = (PullToRefreshListView) view.findViewById(R.id.mBuyListView);
		clickScreenToReload = (ClickScreenToReload) view.findViewById(R.id.clickScreenToReload);
		// Pull-to-refresh is turned off, so the list loads once per view creation.
		mBuyListView.setMode(PullToRefreshBase.Mode.DISABLED);
		in_title = view.findViewById(R.id.in_title);
		// The arguments must be a String[] with the goods id first.
		goodsId = ((String[]) getSerializable())[0];
		showLoading();
		getBuyList(goodsId);
		return view;
	}
	/**
	 * showLoading and noShowLoading switch between the reload view and the title plus list.
	 * Whenever the empty-state adapter is used, the title is hidden again afterwards.
	 */
	private void showLoading() {
		clickScreenToReload.setLoading();
		clickScreenToReload.setVisibility(View.VISIBLE);
		in_title.setVisibility(View.GONE);
		mBuyListView.setVisibility(View.GONE);
	}
	
	private void noShowLoading() {
		clickScreenToReload.setloadEnd();
		clickScreenToReload.setVisibility(View.GONE);
		in_title.setVisibility(View.VISIBLE);
		mBuyListView.setVisibility(View.VISIBLE);
	}
	private void getBuyList(final String goods_id){
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					GeneralResult<List<GoodsDetailsBuyList>> result = MallNetManager.goodsBuyList(getActivity(), goods_id);
					Message msg = new Message();
						msg.obj = result;
						// Sending the message moves the result to the handler's thread, where the
						// views can be changed.
						mhHandler.sendMessage(msg);
				}catch (Exception e){
					// post runs the empty-state setup on the handler's thread as well, since the
					// views can only be changed there.
					mhHandler.post(new Runnable() {
						@Override
						public void run() {
							noShowLoading();
							GenericAdapter genericAdapter = new GenericAdapter(getActivity());
							genericAdapter.addDataHolder(new GoodsDetailBuyListEmptyAdapter());
							mBuyListView.setAdapter(genericAdapter);
							in_title.setVisibility(View.GONE);
						}
					});
				}
			}
		});
	}
	/**
	 * The no-argument constructor binds the handler to the looper of the thread that constructs
	 * the fragment.
	 */
	Handler mhHandler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			noShowLoading();
			GeneralResult<List<GoodsDetailsBuyList>> backBean = (GeneralResult<List<GoodsDetailsBuyList>>) msg.obj;
			if (backBean != null) {
				// A ret other than "0" leaves the list and title visible with no adapter set.
				if("0".equals(backBean.ret)){
					// Null data and zero-size data both fall through to the empty-state row.
					if (backBean.data != null && backBean.data.size() != 0) {
						buyListAdapter = new GoodsDetailBuyListAdapter(getActivity(), backBean.data,0);
						mBuyListView.setAdapter(buyListAdapter);
					}else{
						GenericAdapter genericAdapter = new GenericAdapter(getActivity());
						genericAdapter.addDataHolder(new GoodsDetailBuyListEmptyAdapter());
						mBuyListView.setAdapter(genericAdapter);
						in_title.setVisibility(View.GONE);
					}
				}
			} else {
				GenericAdapter genericAdapter = new GenericAdapter(getActivity());
				genericAdapter.addDataHolder(new GoodsDetailBuyListEmptyAdapter());
				mBuyListView.setAdapter(genericAdapter);
				in_title.setVisibility(View.GONE);
			}
			
		}
	};
}
