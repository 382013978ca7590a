/*
 * Shows the user's refund records in a lazily paged list. doBackgroundLoad fetches page 1, and
 * onCreateViewCompletely receives that result, flattens it into adapter rows with getData and lets
 * the adapter's LoadCallback fetch later pages. onResultIsNull fills the given parent with an
 * error-page layout. A broadcast receiver set up in initReceiver updates one refund's status in
 * place when a refresh broadcast arrives, and onDestroyView unregisters it.
 */
package com.garvotec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lanravo.mallLib.MaMaHelp.domain.CustomerServiceRefund;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrderGoods;
import com.lanravo.mallLib.MaMaHelp.domain.OperateRefundReturnResult;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaMall.ui.GenericAutoRefreshAdapter2;
import com.lanravo.mallLib.MaMaMall.ui.LMListView;
import com.lanravo.mallLib.Mall.adapter.CustomerServiceRefundAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomerServiceRefundFragment extends BaseLoadFragment {
	/**
	 * Broadcasts with this action must carry an OperateRefundReturnResult under the "result"
	 * extra, or they are ignored.
	 */
	public static final String ACTION_REFRESH_GOODS_STATUS_FOR_REFUND = "android.intent.action.RefreshGoodsStatusForRefund";
	
	private CustomerServiceRefundAdapter mAdapter = null;
	private LMListView lv;
	private BroadcastReceiver mReceiver;
	
	@Override
	protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lmall_custome_service_refund, null);
		lv = (LMListView) view.findViewById(R.id.lv);
		mAdapter = new CustomerServiceRefundAdapter(getActivity(), new GenericAutoRefreshAdapter2.LoadCallback() {
			@Override
			public Object[] onLoad(int page, int type) throws Exception {
				// A null or empty page returns null. Otherwise it returns the raw refund count
				// together with the flattened rows, and the count is what later decides whether
				// more pages remain.
				Object[] os = null;
				ArrayList<CustomerServiceRefund> refunds = MallNetManager.loadCustomerService(getActivity(), "0", String.valueOf(page), null, null, null);
				if(refunds != null && !refunds.isEmpty()){
					List<Object> datas = getData(refunds, page); 
					os = new Object[]{refunds.size(),datas};	
				}
				return os;
			}
			@Override
			protected void onSuccess(int type, int realSize) {
				// A page of fewer than 10 refunds is treated as the last one. For example, 7
				// refunds set noMore and show the no-more footer.
				if (realSize < 10) {
					mAdapter.setNoMore(true);
					lv.showFootViewWhenNoMore();
				}else{
					mAdapter.setNoMore(false);
					lv.showFootView();
				}
			}
			@Override
			protected void onBeforeLoad(int type) {
			}
			@Override
			protected void onFailure(int type) {
				// type 1: loading the next page from the footer
				if(type == 1){
					// Only a failed footer load offers a retry through the adapter. Other failure
					// types are left silent.
					lv.showFootViewRetryLoad(mAdapter);
				}
			}
		});
		// The result from doBackgroundLoad is used as a non-null refund list here, and it is shown
		// as page 1.
		ArrayList<CustomerServiceRefund> refunds = (ArrayList<CustomerServiceRefund>) result;
		mAdapter.addDatas(getData(refunds, 1));
		// Pull-to-refresh starts disabled and is switched to PULL_FROM_START two seconds later by
		// the delayed task below.
		mAdapter.bindLazyLoading(lv, 10, PullToRefreshBase.Mode.DISABLED);
		mAdapter.setPage(1);
		lv.setAdapter(mAdapter);
		int size = refunds.size();
		if (size < 10) {
			mAdapter.setNoMore(true);
			lv.showFootViewWhenNoMore();
		}else{
			mAdapter.setNoMore(false);
			lv.showFootView();
		}
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}, 2000);
		
		initReceiver();
		
		return view;
	}
	/**
	 * Flattens refunds into adapter rows: {2} gap, {0, refund} header, up to three goods,
	 * {3, remaining goods, false} for the rest, and {1, refund} footer.
	 */
	private List<Object> getData(ArrayList<CustomerServiceRefund> refunds, int page) {
		List<Object> datas = new ArrayList<Object>();
		for (int i = 0, size = refunds.size(); i < size; i++) {
			CustomerServiceRefund refund = refunds.get(i);
			// The first refund of page 1 gets no gap row, so the list does not begin with a gap.
			// Rows from later pages always get one, because they follow the previous page's
			// footer.
			if(page > 1 || i != 0){
				datas.add(new Object[]{2});
			}
			datas.add(new Object[]{0, refund});
			ArrayList<MallOrderGoods> goodses = refund.goods;
			if(goodses != null && !goodses.isEmpty()){
				int size2 = goodses.size();
				for (int j = 0; j < size2; j++) {
					datas.add(goodses.get(j));
					// Breaking at index 2 keeps at most three goods inline. With 5 goods, indices
					// 0 to 2 are added, and subList(3, 5) collects the remaining 2 into a single
					// tag-3 row.
					if(j == 2){
						break;
					}
				}
				if(size2 > 3){
					datas.add(new Object[]{3, goodses.subList(3,size2), false});
				}
			}
			// The tag-1 footer row is the one the receiver searches when it looks up a refund by
			// order_sn.
			datas.add(new Object[]{1, refund});
		}
		return datas;
	}
	@Override
	protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
		return MallNetManager.loadCustomerService(getActivity(), "0", "1", null, null, null);	
	}
	@Override
	protected void onResultIsNull(LinearLayout parent) {
		View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.lmall_error_page, null);
		parent.addView(empryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		empryView.setVisibility(View.VISIBLE);
		ImageView error_page_iv = (ImageView) empryView.findViewById(R.id.error_page_iv);
		error_page_iv.setBackgroundResource(R.drawable.lmall_error_null_bg);
		Button showBtn = (Button)empryView.findViewById(R.id.show_btn);
		showBtn.setVisibility(View.GONE);
		TextView showTV = (TextView)parent.findViewById(R.id.error_show_tv);
		showTV.setVisibility(View.GONE);
	}
	private void initReceiver() {
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if(ACTION_REFRESH_GOODS_STATUS_FOR_REFUND.equals(action)){
					Serializable extra = intent.getSerializableExtra("result");
					// Broadcasts without a result of this type are ignored.
					if (!(extra instanceof OperateRefundReturnResult))
						return;
					OperateRefundReturnResult result = (OperateRefundReturnResult) extra;
					ListView listView = lv.getRefreshableView();
					int firstPos = listView.getFirstVisiblePosition();
					List<Object> datas = mAdapter.getDatas();
					// The search starts at the first visible list position, used directly as an
					// index into the data, and stops at the first footer whose order_sn matches.
					for (int i = firstPos, count = datas.size(); i < count; i++) {
						Object data = datas.get(i);
						if(data instanceof Object[]){
							Object[] params = (Object[]) data;
							// Only tag-1 footer rows are checked. Gap, header and collapsed-goods
							// rows are skipped, and goods rows are not Object[] at all.
							if(((Integer)params[0]) == 1){
								CustomerServiceRefund refund = (CustomerServiceRefund) params[1];
								if(refund.order_sn.equals(result.order_sn)){
									refund.status = result.status;
									// status and return_sn are always replaced, but status_code is
									// replaced only when the broadcast carries a non-empty value.
									if(result.status_code != null && !result.status_code.isEmpty()){
										refund.status_code = result.status_code;
									}
									refund.return_sn = result.return_sn;
									mAdapter.notifyDataSetChanged();
									break;
								}
							}
						}
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_REFRESH_GOODS_STATUS_FOR_REFUND);
		// From API 33 on, registration has to declare an export flag, and this receiver is
		// registered as not exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(mReceiver, filter);
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing mReceiver after unregistering means a second onDestroyView does not unregister
		// the same receiver again.
		if(mReceiver!=null){
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
}
