/*
 * Lists topic coupons and lets the user claim one by tapping its button. getView picks one of two
 * row layouts and fills in the value, the threshold and the claimed state. It then gives both
 * buttons a ReceiveCoupon listener that holds the coupon code and the row index. A tap sends the
 * claim request on a five-thread pool, and the result comes back through a Handler on the thread
 * that built the adapter. On success that Handler marks the row's SpecialCoupons as claimed and
 * redraws the list, changing the caller's list in place.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.domain.GeneralResult;
import com.lanravo.mallLib.MaMaHelp.domain.SpecialCoupons;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 专题优惠券列表Adapter
 * @filename SpecialCouponsAdapter.java
 */
@SuppressLint("NewApi")
public class SpecialCouponsAdapter extends android.widget.BaseAdapter {

	private Context mContext;
	private List<SpecialCoupons> specialCouponList;
	/**
	 * Claim requests run here, up to five at a time; further taps queue until a thread is free.
	 */
	public ExecutorService executorService = Executors.newFixedThreadPool(5);

	public SpecialCouponsAdapter(Context context, List<SpecialCoupons> specialCouponList) {
		this.specialCouponList = specialCouponList;
		mContext = context;
	}

	public int getCount() {
		return specialCouponList == null ? 0 : specialCouponList.size();
	}

	public Object getItem(int position) {
		return specialCouponList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHodler viewHodler;
		if (view == null) {
			viewHodler = new ViewHodler();
			view = LayoutInflater.from(mContext).inflate(R.layout.lmall_activity_special_coupons_item_child, null);
			viewHodler.viewOne = view.findViewById(R.id.rl_one);
			viewHodler.viewTwo = view.findViewById(R.id.rl_two);
			viewHodler.txt_coupons_price1 = (TextView) view.findViewById(R.id.txt_coupons_price1);
			viewHodler.txt_coupons_full_money1 = (TextView) view.findViewById(R.id.txt_coupons_full_money1);
			viewHodler.btn_receive1 = (Button) view.findViewById(R.id.btn_receive1);
			viewHodler.txt_coupons_price2 = (TextView) view.findViewById(R.id.txt_coupons_price2);
			viewHodler.txt_coupons_full_money2 = (TextView) view.findViewById(R.id.txt_coupons_full_money2);
			viewHodler.btn_receive2 = (Button) view.findViewById(R.id.btn_receive2);
			view.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) view.getTag();
		}
		SpecialCoupons specialCoupons = specialCouponList.get(position);
		// With more than one coupon, every row uses the first layout (rl_one, two-line text); a
		// list of exactly one coupon uses the second (rl_two, one-line text split by a bar).
		// Example: 3 coupons give three rl_one rows.
		if (specialCouponList != null && specialCouponList.size() > 1) {
			viewHodler.viewOne.setVisibility(View.VISIBLE);
			viewHodler.viewTwo.setVisibility(View.GONE);

			viewHodler.txt_coupons_price1.setText(specialCoupons.worth);
			// For worth "10" and condition "99", the first layout reads 10, then 元优惠券, and on the
			// next line 满99元使用.
			viewHodler.txt_coupons_full_money1.setText("元优惠券\n满" + specialCoupons.condition + "元使用");
			// is_get "0" means not claimed and "1" means claimed; any other value leaves the
			// button as it was last set on this row view.
			if ("0".equals(specialCoupons.is_get)) {
				viewHodler.btn_receive1.setText("立即领取");
				viewHodler.btn_receive1.setTextColor(Color.parseColor("#FC6496"));
				viewHodler.btn_receive1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lmall_special_coupons_no_receive));
			} else if ("1".equals(specialCoupons.is_get)) {
				viewHodler.btn_receive1.setText("已领取");
				viewHodler.btn_receive1.setTextColor(Color.WHITE);
				viewHodler.btn_receive1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.lmall_special_coupons_already_receive));

			}
		} else {
			viewHodler.viewOne.setVisibility(View.GONE);
			viewHodler.viewTwo.setVisibility(View.VISIBLE);
			viewHodler.txt_coupons_price2.setText(specialCoupons.worth);
			viewHodler.txt_coupons_full_money2.setText("元优惠券 | 满" + specialCoupons.condition + "元使用");
			if ("0".equals(specialCoupons.is_get)) {
				viewHodler.btn_receive2.setText("立即领取");
				viewHodler.btn_receive2.setBackgroundColor(Color.parseColor("#FFFFFF"));
			} else if ("1".equals(specialCoupons.is_get)) {
				viewHodler.btn_receive2.setText("已领取");
				viewHodler.btn_receive2.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			// Only the single-coupon layout clears the row padding; rows in the other layout keep
			// the padding from the inflated layout.
			view.setPadding(0, 0, 0, 0);
		}

		// Both buttons get a new listener on every bind, so a recycled row always claims the
		// coupon at its current position, not the one it showed before.
		viewHodler.btn_receive1.setOnClickListener(new ReceiveCoupon(specialCoupons.code, position));
		viewHodler.btn_receive2.setOnClickListener(new ReceiveCoupon(specialCoupons.code, position));
		return view;
	}

	/**
	 * Holds a row's views for both layouts, found once on inflate and reused from the row's tag.
	 */
	class ViewHodler {

		private View viewOne;
		private View viewTwo;

		private TextView txt_coupons_price1;
		private TextView txt_coupons_full_money1;
		private Button btn_receive1;

		private TextView txt_coupons_price2;
		private TextView txt_coupons_full_money2;
		private Button btn_receive2;
	}

	/**
	 * 领取优惠
	 * @param code 优惠码
	 */
	public void doGetCoupon(final String code, final int position) {
		// Runs off the UI thread and passes the result to handler, with the row index in what. If
		// the request throws, handler gets no result and shows a failure toast.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					GeneralResult<String> result = MallNetManager.specialDoGetCoupon(mContext, code);
					Message message = new Message();
					message.obj = result;
					message.what = position;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(position);
				}
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GeneralResult<String> general = (GeneralResult<String>) msg.obj;
			// ret "0" marks success: the row at msg.what is set to claimed and redrawn. Any other
			// ret only shows the returned message. No result (no reply) shows a failure toast.
			if (general == null) {
				Toast.makeText(mContext, "领取失败，请稍后重试", Toast.LENGTH_LONG).show();
			} else if ("0".equals(general.ret)) {
				Toast.makeText(mContext, general.msg, Toast.LENGTH_LONG).show();
				// msg.what is the index captured at tap time, so it points at the right coupon
				// only while the list keeps its order between the tap and the reply.
				SpecialCoupons specialCoupons = specialCouponList.get(msg.what);
				specialCoupons.is_get = "1";
				// Redraws the rows so the claimed coupon shows its 已领取 state.
				SpecialCouponsAdapter.this.notifyDataSetChanged();
			} else {
				Toast.makeText(mContext, general.msg, Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * 领取优惠券按钮的点击事件
	 */
	class ReceiveCoupon implements View.OnClickListener {

		private String code;
		private int position;

		public ReceiveCoupon(String code, int position) {
			this.code = code;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// An empty code sends no request.
			if (!StringUtils.isEmpty(code)) {
				doGetCoupon(code, position);
			}
		}
	}
}
