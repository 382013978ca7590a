/*
 * Binds one row of a two-column goods grid, where the row's data is a list of up to two
 * GoodsListInfo items, left first. onCreateView inflates the row and gathers its eighteen child
 * views into a ViewHolder stored as the view tag. It then runs init, the same step onUpdateView
 * runs on recycled rows. init reads the views back by index and fills each column with image,
 * country flag, sold-out mark, name and prices, plus a line chosen by order. It also wires a click
 * that records an event and opens GoodsDetailActivity for that item.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsListInfo;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;

import java.util.ArrayList;

public class GoodsListDataHolder extends DataHolder {

	/**
	 * Sort mode given by the caller; only the value "3" changes output, switching each column's
	 * last text line from discount rate to comment count.
	 */
	private String order;

	public GoodsListDataHolder(Object data, DisplayImageOptions options, String order) {
		super(data, options);
		this.order = order;
	}

	@Override
	public View onCreateView(final Context context, int position, Object data) {
		// Unchecked cast: data must be an ArrayList of GoodsListInfo, and index 0 goes to the left
		// column, index 1 to the right.
		ArrayList<GoodsListInfo> infos = (ArrayList<GoodsListInfo>) data;
		View view = LayoutInflater.from(context).inflate(R.layout.lmall_goodslist_item, null);
		RelativeLayout left = (RelativeLayout) view.findViewById(R.id.left);
		ImageView ivLeftIcon = (ImageView) view.findViewById(R.id.ivLeftIcon);
		ImageView ivLeftCountry = (ImageView) view.findViewById(R.id.ivLeftCountry);
		ImageView ivLeftSoldOut = (ImageView) view.findViewById(R.id.ivLeftSoldOut);
		TextView tvLeftName = (TextView) view.findViewById(R.id.tvLeftName);
		TextView tvLeftPrice = (TextView) view.findViewById(R.id.tvLeftPrice);
		TextView tvLeftSellNum = (TextView) view.findViewById(R.id.tvLeftSellNum);
		ImageView ivLeftBought = (ImageView) view.findViewById(R.id.ivLeftBought);
		TextView tvLeftMarketPrice = (TextView) view.findViewById(R.id.tvLeftMarketPrice);
		RelativeLayout right = (RelativeLayout) view.findViewById(R.id.right);
		ImageView ivRightIcon = (ImageView) view.findViewById(R.id.ivRightIcon);
		ImageView ivRightCountry = (ImageView) view.findViewById(R.id.ivRightCountry);
		ImageView ivRightSoldOut = (ImageView) view.findViewById(R.id.ivRightSoldOut);
		TextView tvRightName = (TextView) view.findViewById(R.id.tvRightName);
		TextView tvRightPrice = (TextView) view.findViewById(R.id.tvRightPrice);
		TextView tvRightSellNum = (TextView) view.findViewById(R.id.tvRightSellNum);
		ImageView ivRightBought = (ImageView) view.findViewById(R.id.ivRightBought);
		TextView tvRightMarketPrice = (TextView) view.findViewById(R.id.tvRightMarketPrice);
		// The argument order fixes the indices init casts back: left views 0–6, right views 7–13,
		// the two bought icons 14–15 and the two market-price views 16–17, so changing the order
		// here without changing init breaks the casts.
		ViewHolder holder = new ViewHolder(left, ivLeftIcon, ivLeftCountry, ivLeftSoldOut, tvLeftName, tvLeftPrice, tvLeftSellNum,
				right, ivRightIcon, ivRightCountry, ivRightSoldOut, tvRightName, tvRightPrice, tvRightSellNum, ivLeftBought,
				ivRightBought, tvLeftMarketPrice, tvRightMarketPrice);
		// init reads the holder from the tag, so the tag must be set before init runs here and
		// stays on the view for later onUpdateView calls.
		view.setTag(holder);
		init(view, infos, context);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View convertView, Object data) {
		ArrayList<GoodsListInfo> infos = (ArrayList<GoodsListInfo>) data;
		init(convertView, infos, context);
	}

	private void init(View view, ArrayList<GoodsListInfo> infos, final Context context) {
		ViewHolder holder = (ViewHolder) view.getTag();
		View[] views = holder.getParams();
		RelativeLayout left = (RelativeLayout) views[0];
		ImageView ivLeftIcon = (ImageView) views[1];
		ImageView ivLeftCountry = (ImageView) views[2];
		ImageView ivLeftSoldOut = (ImageView) views[3];
		TextView tvLeftName = (TextView) views[4];
		TextView tvLeftPrice = (TextView) views[5];
		TextView tvLeftSellNum = (TextView) views[6];
		RelativeLayout right = (RelativeLayout) views[7];
		ImageView ivRightIcon = (ImageView) views[8];
		ImageView ivRightCountry = (ImageView) views[9];
		ImageView ivRightSoldOut = (ImageView) views[10];
		TextView tvRightName = (TextView) views[11];
		TextView tvRightPrice = (TextView) views[12];
		TextView tvRightSellNum = (TextView) views[13];
		ImageView ivLeftBought = (ImageView) views[14];
		ImageView ivRightBought = (ImageView) views[15];
		TextView tvLeftMarketPrice = (TextView) views[16];
		TextView tvRightMarketPrice = (TextView) views[17];
		
		// The right column is hidden first so a recycled row that showed two items shows one when
		// the list now has one; size 0 or above 2 reaches default, leaving only this hiding done.
		int size = infos.size();
		right.setVisibility(View.INVISIBLE);
		switch (size) {
		// No break: after filling the right column with index 1, control falls through to case 1
		// and fills the left column with index 0, so a size of 2 fills both.
		case 2:
			right.setVisibility(View.VISIBLE);
			final GoodsListInfo infoRight = infos.get(1);
			ImageLoader.getInstance().displayImage(infoRight.goods_thumb, ivRightIcon, getDisplayImageOptions()[0]);
			String country = infoRight.country_img;
			// The flag is set GONE when the URL is empty so a reused row does not keep a previous
			// item's flag.
			if(!TextUtils.isEmpty(country)){
				ivRightCountry.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(country, ivRightCountry);
			} else {
				ivRightCountry.setVisibility(View.GONE);
			}
			// The sold-out mark shows when is_sale is empty or "0"; a value such as "1" hides it.
			if(TextUtils.isEmpty(infoRight.is_sale) || "0".equals(infoRight.is_sale)){
				ivRightSoldOut.setVisibility(View.VISIBLE);
			} else {
				ivRightSoldOut.setVisibility(View.GONE);
			}
			tvRightName.setText(infoRight.goods_name);
			tvRightPrice.setText("￥" + infoRight.shop_price);
			tvRightMarketPrice.setText("￥" + infoRight.market_price);
			// setFlags replaces all paint flags with strike-through plus anti-alias, so the market
			// price is drawn struck out.
			tvRightMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			
			// With order "3" the line shows getCommentNum() plus a suffix, otherwise discount_rate
			// plus a different suffix.
			if("3".equals(order))
				tvRightSellNum.setText(infoRight.getCommentNum()+"条评论");
			else
				tvRightSellNum.setText(infoRight.discount_rate+"折");

			// A new listener is set on every bind and captures this infoRight, so a recycled row
			// opens the item it now shows.
			right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if("lamall".equals("lamall")){	
						// Records a tracking event under a fixed code with the goods id and a "|3"
						// suffix before navigating.
						Tools.collectStringData(context, "30013", infoRight.goods_id + "|3");
					}
					Intent intent = new Intent();
					intent.setClass(context, GoodsDetailActivity.class);
					// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the given context is
					// not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("mallrefer", "category");
					// The detail screen receives the goods id and a "mallrefer" value of
					// "category".
					intent.putExtra("goodsId", infoRight.goods_id);
					context.startActivity(intent);
				}
			});
		case 1:
			// Mirrors the right-column steps for index 0.
			final GoodsListInfo infoLeft = infos.get(0);
			ImageLoader.getInstance().displayImage(infoLeft.goods_thumb, ivLeftIcon, getDisplayImageOptions()[0]);
			String leftCountry = infoLeft.country_img;
			if(!TextUtils.isEmpty(leftCountry)){
				ivLeftCountry.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(leftCountry, ivLeftCountry);
			} else {
				ivLeftCountry.setVisibility(View.GONE);
			}
			if(TextUtils.isEmpty(infoLeft.is_sale) || "0".equals(infoLeft.is_sale)){
				ivLeftSoldOut.setVisibility(View.VISIBLE);
			} else {
				ivLeftSoldOut.setVisibility(View.GONE);
			}
			tvLeftName.setText(infoLeft.goods_name);
			tvLeftPrice.setText("￥" + infoLeft.shop_price);
			tvLeftMarketPrice.setText("￥" + infoLeft.market_price);
			tvLeftMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			if("3".equals(order))
				tvLeftSellNum.setText(infoLeft.getCommentNum()+"条评论");
			else
				tvLeftSellNum.setText(infoLeft.discount_rate+"折");
			left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if("lamall".equals("lamall")){	
						Tools.collectStringData(context, "30013", infoLeft.goods_id + "|3");
					}
					Intent intent = new Intent();
					intent.setClass(context, GoodsDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("mallrefer", "category");
					intent.putExtra("goodsId", infoLeft.goods_id);
					context.startActivity(intent);
				}
			});
			break;
		default:
			break;
		}
	}

}
