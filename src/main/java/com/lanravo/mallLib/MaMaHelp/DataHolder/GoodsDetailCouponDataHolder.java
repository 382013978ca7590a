/*
 * Builds and refreshes one coupon row on the goods detail page, showing the coupon's instr,
 * sub_title and valid_time. Whether the coupon is already taken decides the background, a sign
 * image and tvName's visibility. onCreateView inflates the row at a fixed height, stores its
 * children in a ViewHolder tag and then calls onUpdateView, so new and recycled rows are filled by
 * the same code.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailCoupon;

public class GoodsDetailCouponDataHolder extends DataHolder {

	/**
	 * The options are passed on to the base holder; nothing in this class loads images.
	 */
	public GoodsDetailCouponDataHolder(Object data, DisplayImageOptions options) {
		super(data, options);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.lmall_goodsdetail_coupon_item, null);
		View rlBg = view.findViewById(R.id.rlBg);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
		TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
		ImageView ivSign = (ImageView) view.findViewById(R.id.ivSign);
		int h = context.getResources().getDimensionPixelSize(
				R.dimen.lmall_goodsdetail_coupon_item_height);
		// The height is fixed from a dimension resource.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
		// The order tvName 0, tvTitle 1, tvPrice 2, tvDate 3, ivSign 4, rlBg 5 must match the
		// indices read in onUpdateView.
		ViewHolder holder = new ViewHolder(tvName, tvTitle, tvPrice, tvDate, ivSign, rlBg);
		view.setTag(holder);
		// Runs after setTag because onUpdateView reads the holder back from the tag.
		onUpdateView(context, position, view, data);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view,
			Object data) {
		ViewHolder holder = (ViewHolder) view.getTag();
		View[] views = holder.getParams();
		// tvName gets no text here; only its visibility changes below.
		TextView tvName = (TextView) views[0];
		TextView tvTitle = (TextView) views[1];
		TextView tvPrice = (TextView) views[2];
		TextView tvDate = (TextView) views[3];
		ImageView ivSign = (ImageView) views[4];
		View rlBg = views[5];
		GoodsDetailCoupon coupon = (GoodsDetailCoupon) data;
		tvTitle.setText(coupon.instr);
		// The price slot shows sub_title.
		tvPrice.setText(coupon.sub_title);
		tvDate.setText(coupon.valid_time);
		// Only the exact string "1" counts as taken; any other value, including null, shows the
		// coupon as available. INVISIBLE keeps each hidden view's space, so the layout does not
		// shift between the two states.
		if ("1".equals(coupon.is_get)) {
			// 已经领取
			rlBg.setBackgroundResource(R.drawable.lmall_coupon_item_invalid_bg);
			ivSign.setVisibility(View.VISIBLE);
			tvName.setVisibility(View.INVISIBLE);
		} else {
			// 可以领取
			rlBg.setBackgroundResource(R.drawable.lmall_coupon_item_bg);
			ivSign.setVisibility(View.INVISIBLE);
			tvName.setVisibility(View.VISIBLE);
		}
	}

}
