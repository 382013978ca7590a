/*
 * Lists the coupons for a goods item and lets the user claim the unclaimed ones. BaseLoadFragment
 * first runs doBackgroundLoad with an Action carrying "goodsId", then hands the result to
 * onCreateViewCompletely, or calls onResultIsNull to build an error page. Tapping a row whose
 * coupon has is_get "0" runs gotoGetCoupon. That method shows a loading dialog and calls the claim
 * API in the background. On success it marks the coupon claimed, restyles the tapped row through
 * its view holder and opens a success dialog.
 */
package com.lanravo.mallLib.MaMaMall.goodsdetail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import cn.lmbang.ui.adapterview.GenericAdapter;
import cn.lmbang.ui.adapterview.ViewHolder;
import cn.lmbang.util.AsyncWeakTask;

import com.garvotec.BaseLoadFragment;
import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.DataHolder.GoodsDetailCouponDataHolder;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailCoupon;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.view.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 优惠页面
 * */
public class GoodsDetailCouponFragment extends BaseLoadFragment {
	/**
	 * Holds the most recent claim task; each qualifying tap replaces it with a new one.
	 */
	private AsyncWeakTask<String, Object, String[]> couponTask;

	@Override
	protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lmall_goodsdetail_coupon, null);
		ListView lv = (ListView) view.findViewById(R.id.listView);

		final GenericAdapter adapter = new GenericAdapter(getActivity());

		// doBackgroundLoad must produce an ArrayList of GoodsDetailCoupon, since the result is
		// cast here without a check.
		ArrayList<GoodsDetailCoupon> coupons = (ArrayList<GoodsDetailCoupon>) result;
		for (GoodsDetailCoupon coupon : coupons) {
			adapter.addDataHolder(new GoodsDetailCouponDataHolder(coupon, options));
		}
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GoodsDetailCoupon coupon = (GoodsDetailCoupon) adapter.queryDataHolder(position).getData();
				// Only is_get "0" starts a claim. Any other value, including the "1" set after a
				// successful claim, makes the tap do nothing.
				if ("0".equals(coupon.is_get)) {
					gotoGetCoupon(coupon, view);
				}
			}
		});
		return view;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
		String goodsId = (String) ((Action) serializable).get("goodsId");
		return MallNetManager.loadGoodsDetailCoupon(getActivity(), goodsId);
	}

	@Override
	protected void onResultIsNull(LinearLayout parent) {
		// Builds the error page inside the parent container, showing the empty-result image and
		// hiding both the retry button and the message text.
		View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.lmall_error_page, null);
		parent.addView(empryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		empryView.setVisibility(View.VISIBLE);
		ImageView errorIv = (ImageView) empryView.findViewById(R.id.error_page_iv);
		errorIv.setBackgroundResource(R.drawable.lmall_error_null_bg);
		Button showBtn = (Button) empryView.findViewById(R.id.show_btn);
		showBtn.setVisibility(View.GONE);
		TextView showTV = (TextView) parent.findViewById(R.id.error_show_tv);
		showTV.setVisibility(View.GONE);
	}

	/**
	 * Shows the claim result. The title is a string resource with "{1}" replaced by the coupon's
	 * sub_title, followed by its instructions and validity text. The dialog closes through the OK
	 * button or a touch outside.
	 */
	private void successDialog(Context context, GoodsDetailCoupon coupon) {
		final Dialog mDialog = new Dialog(context, R.style.dialog);
		mDialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(context).inflate(R.layout.lmall_goodsdetail_coupon_dialog, null);
		mDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mDialog.show();

		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		TextView tvDes = (TextView) view.findViewById(R.id.tvDes);
		TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
		Button btnOk = (Button) view.findViewById(R.id.btnOk);

		tvTitle.setText(context.getResources().getString(R.string.lmall_goodsdetail_coupon_get_sueccess_text)
				.replace("{1}", coupon.sub_title));
		tvDes.setText(coupon.instr);
		tvDate.setText(coupon.valid_time);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

	}

	/** 领取优惠券 */
	private void gotoGetCoupon(GoodsDetailCoupon coupon, View view) {
		// The context, the coupon and the tapped row view become objs[0], objs[1] and objs[2] in
		// the callbacks below.
		couponTask = new AsyncWeakTask<String, Object, String[]>(getActivity(), coupon, view) {
			Dialog dialog;
			boolean isCanceled = false;

			@Override
			protected void onPreExecute(final Object[] objs) {
				super.onPreExecute(objs);
				dialog = LoadingDialog.createLoadingDialog((Context) objs[0], "正在领取");
				dialog.show();
				// Dismissing the loading dialog, for example with the back key, sets isCanceled.
				// The later result or exception is then ignored without any dialog or toast.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						dialog.dismiss();
						isCanceled = true;
					}
				});
			}

			@Override
			protected String[] doInBackgroundImpl(String... params) throws Exception {
				// If the fragment is detached by the time the work runs, null is returned and
				// onPostExecute only closes the loading dialog.
				return getActivity() != null ? MallNetManager.loadGetGoodsDetailCoupon(getActivity(),
						params[0]) : null;
			}

			@Override
			protected void onPostExecute(final Object[] objs, String[] result) {
				super.onPostExecute(objs, result);
				if (!isCanceled) {
					dialog.dismiss();
					final Context context = (Context) objs[0];
					// The result is expected as a code and a message. Code "0" means success; any
					// other code shows the message, or a default failure text if it is empty. A
					// result of any other length only closes the dialog.
					if (result != null && result.length == 2) {
						String ret = result[0];
						if ("0".equals(ret)) {
							GoodsDetailCoupon coupon = (GoodsDetailCoupon) objs[1];
							// Marking the coupon claimed blocks later taps on this row, and it
							// also means the check below always takes its first branch.
							coupon.is_get = "1";
							View view = (View) objs[2];
							ViewHolder holder = (ViewHolder) view.getTag();
							// Relies on the row's view holder keeping the sign image at index 4
							// and the background at index 5 of its params.
							View[] views = holder.getParams();
							ImageView ivSign = (ImageView) views[4];
							View rlBg = views[5];

							if ("1".equals(coupon.is_get)) {
								rlBg.setBackgroundResource(R.drawable.lmall_coupon_item_invalid_bg);
								ivSign.setVisibility(View.VISIBLE);
							} else {
								rlBg.setBackgroundResource(R.drawable.lmall_coupon_item_bg);
								ivSign.setVisibility(View.INVISIBLE);
							}

							successDialog(context, coupon);
						} else {
							Toast.makeText(context, !TextUtils.isEmpty(result[1]) ? result[1] : "领取失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			protected void onException(Object[] objs, Exception e) {
				super.onException(objs, e);
				// An exception closes the loading dialog and shows a failure message.
				if (!isCanceled) {
					dialog.dismiss();
					Toast.makeText((Context) objs[0], "领取失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
		// The coupon id reaches doInBackgroundImpl as params[0].
		couponTask.execute(new String[] { coupon.coupon_id });
	}

}
