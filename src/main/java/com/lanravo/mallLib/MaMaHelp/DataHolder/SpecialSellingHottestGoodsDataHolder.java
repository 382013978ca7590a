/*
 * Shows one hot-selling product row from a TodayHotGoods. onCreateView inflates the layout,
 * strikes through the market price and stores eight views in a ViewHolder in a fixed order. It
 * then delegates all binding to onUpdateView, which also serves recycled views. Each field has an
 * empty or zero fallback, so a reused row does not keep the previous product's text or badges. A
 * click opens the goods page with jump type "4" and the goods_id.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling.TodayHotGoods;
import com.lanravo.mallLib.utils.GotoPageUtil;

/**
 * 热销产品
 *
 */
public class SpecialSellingHottestGoodsDataHolder extends DataHolder{

	public SpecialSellingHottestGoodsDataHolder(Object object, DisplayImageOptions displayImageOptions) {
		super(object, displayImageOptions);
	}

	@Override
	public View onCreateView(final Context context, int position, Object data) {
		View view = LayoutInflater.from(context).inflate(R.layout.lmall_specialselling_hottest_goods, null);
		ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		TextView tvBuyCount = (TextView) view.findViewById(R.id.tvBuyCount);
		TextView tvShopPrice = (TextView) view.findViewById(R.id.tvShopPrice);
		TextView tvMarketPrice = (TextView) view.findViewById(R.id.tvMarketPrice);
		ImageView ivLeftSoldOut = (ImageView) view.findViewById(R.id.ivLeftSoldOut);
		
		ImageView iv_special_subtract = (ImageView) view.findViewById(R.id.iv_special_subtract);
		ImageView iv_special_drop = (ImageView) view.findViewById(R.id.iv_special_drop);
		// setFlags replaces the paint's flags with exactly these two; this is done once per
		// created view.
		tvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		// The order must match the indices 0 to 7 that onUpdateView reads back.
		ViewHolder holder = new ViewHolder(ivIcon, tvName, tvBuyCount, tvShopPrice, tvMarketPrice, ivLeftSoldOut, iv_special_subtract, iv_special_drop);
		view.setTag(holder);
		int height = context.getResources().getDimensionPixelSize(R.dimen.lmall_specialselling_hottest_goods_item_height);
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		// Binding runs through the same path as a recycled view, so both paths show the same
		// result.
		onUpdateView(context, position, view, data);
		return view;
	}

	@Override
	public void onUpdateView(final Context context, int position, View view, Object data) {
		ViewHolder holder = (ViewHolder) view.getTag();
		View[] views = holder.getParams();
		ImageView ivIcon = (ImageView) views[0];
		TextView tvName = (TextView) views[1];
		TextView tvBuyCount = (TextView) views[2];
		TextView tvShopPrice = (TextView) views[3];
		TextView tvMarketPrice = (TextView) views[4];
		ImageView ivLeftSoldOut = (ImageView) views[5];
		
		ImageView iv_special_subtract = (ImageView) views[6];
		ImageView iv_special_drop = (ImageView) views[7];
		
		// data must be a TodayHotGoods; a null or other type fails on the cast or first field
		// access.
		final TodayHotGoods goods = (TodayHotGoods) data;
		// With an empty thumbnail no image is loaded, and the view is cleared.
		if (!TextUtils.isEmpty(goods.goods_thumb)) {
			ImageLoader.getInstance().displayImage(goods.goods_thumb, ivIcon, getDisplayImageOptions()[0]);
		} else {
			// Cancelling keeps a pending load for an earlier product from landing in this reused
			// view.
			ImageLoader.getInstance().cancelDisplayTask(ivIcon);
			ivIcon.setImageDrawable(null);
		}
		// Only the exact string "1" shows each badge; null or any other value hides it.
		iv_special_subtract.setVisibility(goods.is_less!=null && goods.is_less.equals("1")?View.VISIBLE:View.GONE);
		iv_special_drop.setVisibility(goods.is_down!=null && goods.is_down.equals("1")?View.VISIBLE:View.GONE);
		if (!TextUtils.isEmpty(goods.goods_name)) {
			tvName.setText(goods.goods_name);
		} else {
			tvName.setText("");
		}

		// Both praise and sold_number must be non-empty; if either is missing, both show as 0.
		if (!TextUtils.isEmpty(goods.praise)&&!TextUtils.isEmpty(goods.sold_number)) {
			tvBuyCount.setText("好评" + goods.praise + "  已售" + goods.sold_number);
		} else {
			tvBuyCount.setText("好评0  已售0");
		}

		if (!TextUtils.isEmpty(goods.shop_price)) {
			// The "{1}" placeholder in the resource string is replaced by the price. The span then
			// resizes only the first character of the result, from index 0 to 1.
			String price = context.getString(R.string.goodsdetail_rmb_sign).replace("{1}", goods.shop_price);
			SpannableStringBuilder spanBuilder = new SpannableStringBuilder(price);
			spanBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelOffset(R.dimen.snormalSize)), 0, 1,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tvShopPrice.setText(spanBuilder);
		} else {
			tvShopPrice.setText("");
		}
		if (!TextUtils.isEmpty(goods.market_price)) {
			tvMarketPrice.setText(context.getString(R.string.goodsdetail_rmb_sign).replace("{1}", goods.market_price));
		} else {
			tvMarketPrice.setText("");
		}
		// A positive getModNumber() hides the sold-out marker; zero or a negative value shows it.
		if (goods.getModNumber()>0) {
			ivLeftSoldOut.setVisibility(View.GONE);
		} else {
			ivLeftSoldOut.setVisibility(View.VISIBLE);
		}

		// The listener is replaced on every bind, so a recycled row opens the product it currently
		// shows.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GotoPageUtil.mallGotoPage(context, "4", goods.goods_id, null);
			}
		});
	}

	@Override
	public int getType() {
		return 4;
	}

}
