/*
 * Binds a list of coupons to list rows, each showing the coupon's title and a checked or unchecked
 * box image chosen from its isCheck flag. Rows are inflated once and then reused through a
 * ViewHolder kept in the view's tag.
 */
package com.garvotec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.mallLib.MaMaHelp.domain.OrderCouponList;

import java.util.List;

public class MallOrderPromoteAdapter extends BaseAdapter {
	/**
	 * Read directly by getCount and getView, so changes to its items are reflected whenever
	 * getView next runs for a row.
	 */
	public List<OrderCouponList> coupon_list;
	private Context mContext;
	private LayoutInflater inflater = null;
	/**
	 * Holds only the holder of the row currently being bound; getView reassigns it on every call,
	 * so it carries nothing between rows.
	 */
	private ViewHolder holder = null;

	public MallOrderPromoteAdapter(Context context,
			List<OrderCouponList> coupon_list) {
		this.mContext = context;
		this.coupon_list = coupon_list;

		this.inflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return coupon_list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the coupon, so callers must index coupon_list to
		// reach the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.inflater.inflate(
					R.layout.lmall_coupons_activation, null);
			holder.tv_promote_tips = (TextView) convertView
					.findViewById(R.id.tv_promote_tips);
			holder.cb_checked = (ImageView) convertView
					.findViewById(R.id.rb_small_checked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_promote_tips.setText(coupon_list.get(position).coupon_title);
		// Both branches set the background because a recycled row may still show the previous
		// coupon's checked state.
		if (coupon_list.get(position).isCheck) {
			holder.cb_checked.setBackgroundDrawable(mContext.getResources()
					.getDrawable(
							R.drawable.lmall_shoppingcar_checkbox_small_choice));
		} else {
			holder.cb_checked
					.setBackgroundDrawable(mContext
							.getResources()
							.getDrawable(
									R.drawable.lmall_shoppingcar_checkbox_small_unchoice));
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_promote_tips;
		ImageView cb_checked;
	}
}
