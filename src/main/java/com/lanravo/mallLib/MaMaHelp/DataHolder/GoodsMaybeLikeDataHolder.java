/*
 * Binds a fixed-size goods tile showing thumbnail, name and price, taking either a GoodsDetailLike
 * or a GoodsDetailOther as data. onCreateView inflates the tile, sizes it from two dimension
 * resources and calls onUpdateView. onUpdateView looks up the three views by id on every bind and
 * fills them from whichever type it receives.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailLike;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailOther;

public class GoodsMaybeLikeDataHolder extends DataHolder {

	public GoodsMaybeLikeDataHolder(Object data, DisplayImageOptions options) {
		super(data, options);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		int height = context.getResources().getDimensionPixelSize(R.dimen.goodsdetail_maybelike_height);
		int width = context.getResources().getDimensionPixelSize(R.dimen.goodsdetail_other_item_width);
		View view = LayoutInflater.from(context).inflate(R.layout.lmall_goods_maybe_like_item, null);
		// Both width and height are fixed, unlike the match-parent rows of the other holders.
		view.setLayoutParams(new AbsListView.LayoutParams(width, height));
		onUpdateView(context, position, view, data);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View convertView, Object data) {
		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
		// Anything that is not a GoodsDetailLike is cast to GoodsDetailOther, so any third type
		// throws ClassCastException.
		if(data instanceof GoodsDetailLike){
			GoodsDetailLike like = (GoodsDetailLike) data;
			tvName.setText(like.goods_name);
			ImageLoader.getInstance().displayImage(like.goods_thumb, ivIcon, getDisplayImageOptions()[0]);
			// The price text is a string resource with a "{1}" placeholder replaced by shop_price;
			// String.replace throws NullPointerException if shop_price is null.
			tvPrice.setText(context.getResources().getString(R.string.goodsdetail_rmb_sign).replace("{1}", like.shop_price));
		} else {
			GoodsDetailOther other = (GoodsDetailOther) data;
			tvName.setText(other.goods_name);
			ImageLoader.getInstance().displayImage(other.goods_thumb, ivIcon, getDisplayImageOptions()[0]);
			tvPrice.setText(context.getResources().getString(R.string.goodsdetail_rmb_sign).replace("{1}", other.shop_price));
		}
	}
	
	@Override
	public int getType() {
		return 1;
	}
}
