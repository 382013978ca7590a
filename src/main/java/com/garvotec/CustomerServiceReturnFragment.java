/*
 * Shows a paged list of return and refund records, filtered by order, return and product numbers.
 * doBackgroundLoad reads the filter from an Action and fetches the first page.
 * onCreateViewCompletely flattens that page with getData into adapter rows: Object[]{1}
 * separators, Object[]{0, refund} title rows and MallOrderGoods rows. The adapter's onLoad then
 * fetches later pages with the same stored filter. A broadcast receiver is registered when the
 * view is built and unregistered in onDestroyView; it patches goods rows in place when a return is
 * refreshed or cancelled elsewhere.
 */
package com.garvotec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.CustomerServiceRefund;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrderGoods;
import com.lanravo.mallLib.MaMaHelp.domain.OperateRefundReturnResult;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaMall.ui.GenericAutoRefreshAdapter2;
import com.lanravo.mallLib.MaMaMall.ui.LMListView;
import com.lanravo.mallLib.Mall.adapter.CustomerServiceReturnAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomerServiceReturnFragment extends BaseLoadFragment {

	/**
	 * These are the two actions the receiver handles; senders must put an
	 * OperateRefundReturnResult under the "result" extra, or the broadcast is ignored.
	 */
	public static final String ACTION_REFRESH_GOODS_STATUS_FOR_RETURN = "android.intent.action.RefreshGoodsStatusForReturn";
	public static final String ACTION_CANCEL_GOODS_STATUS_FOR_RETURN = "android.intent.action.CancelGoodsStatusForReturn";

	private BroadcastReceiver mReceiver;

	/**
	 * These filter fields are set in doBackgroundLoad and reused by every later page request in
	 * onLoad; each stays an empty string when the Action lacks that key.
	 */
	private String order_sn = "";
	private String return_sn = "";
	private String product_sn = "";

	private CustomerServiceReturnAdapter mAdapter = null;

	@Override
	protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lmall_custome_service_refund, null);
		final LMListView lv = (LMListView) view.findViewById(R.id.lv);

		mAdapter = new CustomerServiceReturnAdapter(getActivity(), new GenericAutoRefreshAdapter2.LoadCallback() {

			@Override
			protected void onSuccess(int type, int realSize) {
				// The page size is 10, so a page with fewer refunds marks the end: 7 refunds shows
				// the no-more footer, while exactly 10 keeps the load-more footer even if the next
				// page is empty.
				if(realSize < 10) {
					mAdapter.setNoMore(true);
					lv.showFootViewWhenNoMore();
					
				}else {
					mAdapter.setNoMore(false);
					lv.showFootView();
				}
			}

			@Override
			public Object[] onLoad(int page, int type) throws Exception {
				ArrayList<CustomerServiceRefund> refunds = MallNetManager.loadCustomerService(getActivity(), "1",
						String.valueOf(page), order_sn, return_sn, product_sn);
				Object[] os = null;
				// A null or empty page returns null; otherwise the refund count goes first so
				// onSuccess can compare it with 10, followed by the flattened rows.
				if (refunds != null && !refunds.isEmpty()) {
					List<Object> datas = getData(refunds, page);
					os = new Object[] { refunds.size(), datas };
				}
				return os;
			}

			@Override
			protected void onFailure(int type) {
				// type 1: lazy loading of the next page
				if (type == 1) {
					lv.showFootViewRetryLoad(mAdapter);
				}
			}

			@Override
			protected void onBeforeLoad(int type) {
			}
		});

		// The result is the list returned by doBackgroundLoad, so it is flattened as page 1 with
		// no leading separator.
		ArrayList<CustomerServiceRefund> refunds = (ArrayList<CustomerServiceRefund>) result;
		mAdapter.addDatas(getData(refunds, 1));

		// Lazy loading uses the same page size of 10, and pull-to-refresh starts disabled;
		// setPage(1) records the first page as already shown.
		mAdapter.bindLazyLoading(lv, 10, PullToRefreshBase.Mode.DISABLED);
		mAdapter.setPage(1);

		lv.setAdapter(mAdapter);
		
		// This is the same end-of-data rule as onSuccess, applied to the first page.
		int size = refunds.size();
		if(size < 10) {
			mAdapter.setNoMore(true);
			lv.showFootViewWhenNoMore();
			
		}else {
			mAdapter.setNoMore(false);
			lv.showFootView();
		}
		
		// Pull-from-start refresh is switched on only 2 seconds after the view is built.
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
	 * 获取适配器要的数据
	 * 
	 * @return
	 */
	private List<Object> getData(ArrayList<CustomerServiceRefund> refunds, int page) {
		// For page 1 with refund A (two goods) and refund B (one goods), the rows are {0,A}, gA1,
		// gA2 with hideLine, {1}, {0,B}, gB1 with hideLine. On page 2 and later, even the first
		// refund gets a leading {1}, so it joins cleanly after the rows already shown.
		List<Object> datas = new ArrayList<Object>();
		int size = refunds.size();
		for (int i = 0; i < size; i++) {
			CustomerServiceRefund refund = refunds.get(i);
			if (page != 1 || i != 0)// 不是第一页 或者 不是第一个
				datas.add(new Object[] { 1 });
			// type 0: refund title row
			datas.add(new Object[] { 0, refund });
			ArrayList<MallOrderGoods> goodses = refund.goods;
			int goodsSize = goodses.size();
			for (int j = 0; j < goodsSize; j++) {
				MallOrderGoods goods = goodses.get(j);
				// Only the last goods row of each refund gets hideLine. The refund's order_sn is
				// copied onto every goods row so the row carries its order number.
				if (j == goodsSize - 1)// 最后一个
					goods.hideLine = true;
				goods.order_sn = refund.order_sn;
				datas.add(goods);
			}
		}
		return datas;
	}

	/**
	 * 线程中执行的方法
	 * 
	 * @param serializable
	 * @return
	 * @throws Exception
	 */
	@Override
	protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
		// Input that is not an Action keeps the filter values from the previous load.
		if (serializable instanceof Action) {
			Action action = (Action) serializable;
			Object oOrderSn = action.get("order_sn");
			Object oReturnSn = action.get("return_sn");
			Object oProductSn = action.get("product_sn");
			if (oOrderSn != null) {
				order_sn = (String) oOrderSn;
			}
			if (oReturnSn != null) {
				return_sn = (String) oReturnSn;
			}
			if (oProductSn != null) {
				product_sn = (String) oProductSn;
			}
		}

		// This background load always asks for page "1"; later pages come only from onLoad.
		return MallNetManager.loadCustomerService(getActivity(), "1", "1", order_sn, return_sn,
				product_sn);
	}

	/**
	 * 当加载数据为空的时候调用的方法。。子类实现这个方法自行处理
	 */
	@Override
	protected void onResultIsNull(LinearLayout parent) {
		// The error page is added to fill the parent, with the empty-result image as its
		// background and its button hidden.
		View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.lmall_error_page, null);
		parent.addView(empryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		empryView.setVisibility(View.VISIBLE);

		ImageView imageView = (ImageView) empryView.findViewById(R.id.error_page_iv);
		imageView.setBackgroundResource(R.drawable.lmall_error_null_bg);

		Button showBtn = (Button) empryView.findViewById(R.id.show_btn);
		showBtn.setVisibility(View.GONE);

		TextView showTV = (TextView) parent.findViewById(R.id.error_show_tv);
		showTV.setVisibility(View.GONE);
	}

	private void initReceiver() {
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// The refresh scan finds the first title row whose refund matches the broadcast
				// order. It removes that refund's old goods objects from the rows and inserts
				// result.goods directly after the title. It then replaces refund.goods and stops
				// scanning.
				if (ACTION_REFRESH_GOODS_STATUS_FOR_RETURN.equals(action)) {
					if (mAdapter != null) {
						Serializable extra = intent.getSerializableExtra("result");
						if (!(extra instanceof OperateRefundReturnResult))
							return;
						OperateRefundReturnResult result = (OperateRefundReturnResult) extra;
						String order_sn = result.order_sn;
						List<Object> datas = mAdapter.getDatas();
						int count = datas.size();
						for (int i = 0; i < count; i++) {
							Object data = datas.get(i);
							if (data instanceof Object[]) {
								Object[] params = (Object[]) data;
								int type = ((Integer) params[0]).intValue();
								if (type == 0) {
									CustomerServiceRefund refund = (CustomerServiceRefund) params[1];
									if (refund.order_sn.equals(order_sn)) {
										ArrayList<MallOrderGoods> goodses = refund.goods;
										for (MallOrderGoods goods : goodses) {
											datas.remove(goods);
										}
										// 然后添加新数据
										ArrayList<MallOrderGoods> tmpGoodses = result.goods;
										int goodsSize = tmpGoodses.size();
										for (int j = 0; j < goodsSize; j++) {
											MallOrderGoods goods = tmpGoodses.get(j);
											if (j == goodsSize - 1)// 最后一个
												goods.hideLine = true;
											goods.order_sn = refund.order_sn;
											// Suppose the title sits at index 4 and the new goods
											// are g1 and g2: g1 goes in at 5, i becomes 5, then g2
											// goes in at 6. This keeps the new goods in their
											// original order after the title.
											datas.add(i + 1, goods);
											i++;
										}
										refund.goods = tmpGoodses;
										mAdapter.notifyDataSetChanged();
										break;
									}
								}
							}
						}
					}
				} else if (ACTION_CANCEL_GOODS_STATUS_FOR_RETURN.equals(action)) {
					// The cancel branch keeps every row in place and only updates the status of
					// the goods whose return_sn matches. status_code is updated only when the
					// broadcast sends one. The break leaves only the goods loop, so the outer scan
					// still visits the remaining rows.
					if (mAdapter != null) {
						Serializable extra = intent.getSerializableExtra("result");
						if (!(extra instanceof OperateRefundReturnResult))
							return;
						OperateRefundReturnResult result = (OperateRefundReturnResult) extra;
						String order_sn = result.order_sn;
						List<Object> datas = mAdapter.getDatas();
						int count = datas.size();
						for (int i = 0; i < count; i++) {
							Object data = datas.get(i);
							if (data instanceof Object[]) {
								Object[] params = (Object[]) data;
								int type = ((Integer) params[0]).intValue();
								if (type == 0) {
									CustomerServiceRefund refund = (CustomerServiceRefund) params[1];
									if (refund.order_sn.equals(order_sn)) {
										ArrayList<MallOrderGoods> goodses = refund.goods;
										for (MallOrderGoods goods : goodses) {
											if (!TextUtils.isEmpty(goods.return_sn)
													&& goods.return_sn.equals(result.return_sn)) {// 能找到退款的商品分别更新
												goods.status = result.status;
												if (result.status_code != null)
													goods.status_code = result.status_code;
												mAdapter.notifyDataSetChanged();
												break;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_REFRESH_GOODS_STATUS_FOR_RETURN);
		filter.addAction(ACTION_CANCEL_GOODS_STATUS_FOR_RETURN);
		// The registerReceiver overload that takes flags exists from API 33. RECEIVER_NOT_EXPORTED
		// keeps this receiver from receiving broadcasts sent by other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(mReceiver, filter);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null check and reset make sure each registration is unregistered only once.
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

}
