/*
 * An adapter feeds a list view with goods records in one of two layouts: a two-column grid, where
 * each row shows two goods, or a plain list with one goods per row. The isListOrBigImg flag
 * selects the layout and drives getCount, getItemViewType and getView together, and isSwitch flips
 * it and redraws. The adapter keeps the list reference passed to its constructor, and addMoreData
 * appends to that same list. getView inflates the layout for the current type and caches its child
 * views in a ViewHolder stored as the view's tag. Each bound cell gets a click listener that opens
 * GoodsDetailActivity with that goods' id.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsListInfo;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.view.Utilities;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GoodsListAdapter extends BaseAdapter {

	/**
	 * This is the caller's list object, not a copy, so addMoreData changes it in place. Grid rows
	 * and list rows both index into it.
	 */
	public List<GoodsListInfo> listGoodsList;
	public ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Placeholder drawable shown while a thumbnail loads, used by every thumbnail displayImage
	 * call below.
	 */
	private DisplayImageOptions defalutImageOptions = Utilities.createNoRoundedDisplayImageOptions(
			R.drawable.lmall_goodspicloadingsamll, true, false);

	private LayoutInflater inflater = null;
	/**
	 * The two type ids must stay within 0 and getViewTypeCount() - 1, because the list view uses
	 * them to pick a recycle pool.
	 */
	private static final int BIG_IMG_TYPE = 0;
	private static final int LIST_IMG_TYPE = 1;
	private Context mContext;
	/**
	 * True selects the two-column grid layout and false selects the single-column list.
	 */
	private boolean isListOrBigImg = false;

	public GoodsListAdapter(Context context, List<GoodsListInfo> listGoodsList, boolean isListOrBigImg) {
		this.mContext = context;
		this.listGoodsList = listGoodsList;
		this.isListOrBigImg = isListOrBigImg;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Both lists must be non-null, and the stored list must accept additions. notifyDataSetChanged
	 * makes the list view call getCount again, so the grid row count follows the new size.
	 */
	public void addMoreData(List<GoodsListInfo> listMoreGoods) {
		listGoodsList.addAll(listMoreGoods);
		this.notifyDataSetChanged();
	}

	/**
	 * For example, in grid mode 4 goods give (4+1)/2 = 2 rows and 5 goods give 3 rows.
	 */
	@Override
	public int getCount() {
		// two goods per row in big image mode; an odd last item gets its own row
		return isListOrBigImg ? ((listGoodsList.size() + 1) / 2) : listGoodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Flipping the flag changes both the row count and the view type of every row. Because
	 * recycled views are pooled by type, a view inflated for the other layout is never handed back
	 * after the switch.
	 */
	public void isSwitch() {
		isListOrBigImg = !isListOrBigImg;
		this.notifyDataSetChanged();
	}

	public boolean isListOrBigImg() {
		return isListOrBigImg;
	}

	@Override
	public int getItemViewType(int position) {
		// Every row shares one type at a time, since the result depends only on the flag and not
		// on position.
		return isListOrBigImg ? BIG_IMG_TYPE : LIST_IMG_TYPE;
	}

	@Override
	public int getViewTypeCount() {

		// Two types are declared so that, after a switch, the list view keeps separate recycle
		// pools and never hands getView a convertView of the wrong layout.
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder = null;
		// Child views are looked up only when a view is first inflated. Recycled views reuse the
		// holder saved in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			if (type == BIG_IMG_TYPE) {
				convertView = inflater.inflate(R.layout.lmall_goodslist_item, null);
				holder.left = (RelativeLayout) convertView.findViewById(R.id.left);
				holder.ivLeftIcon = (ImageView) convertView.findViewById(R.id.ivLeftIcon);
				holder.ivLeftCountry = (ImageView) convertView.findViewById(R.id.ivLeftCountry);
				holder.ivLeftSoldOut = (ImageView) convertView.findViewById(R.id.ivLeftSoldOut);
				holder.tvLeftName = (TextView) convertView.findViewById(R.id.tvLeftName);
				holder.tvLeftPrice = (TextView) convertView.findViewById(R.id.tvLeftPrice);
				holder.tvLeftMarketPrice = (TextView) convertView.findViewById(R.id.tvLeftMarketPrice);
				holder.tvLeftSellNum = (TextView) convertView.findViewById(R.id.tvLeftSellNum);
				holder.right = (RelativeLayout) convertView.findViewById(R.id.right);
				holder.ivRightIcon = (ImageView) convertView.findViewById(R.id.ivRightIcon);
				holder.ivRightCountry = (ImageView) convertView.findViewById(R.id.ivRightCountry);
				holder.ivRightSoldOut = (ImageView) convertView.findViewById(R.id.ivRightSoldOut);
				holder.tvRightName = (TextView) convertView.findViewById(R.id.tvRightName);
				holder.tvRightPrice = (TextView) convertView.findViewById(R.id.tvRightPrice);
				holder.tvRightMarketPrice = (TextView) convertView.findViewById(R.id.tvRightMarketPrice);
				holder.tvRightSellNum = (TextView) convertView.findViewById(R.id.tvRightSellNum);
			} else if (type == LIST_IMG_TYPE) {
				convertView = inflater.inflate(R.layout.lmall_activity_special_list_item_list, null);
				holder.rl_item_goods = convertView.findViewById(R.id.rl_item_goods);
				holder.iv_products_img = (ImageView) convertView.findViewById(R.id.iv_products_img);
				holder.iv_grab_end = (ImageView) convertView.findViewById(R.id.iv_grab_end);
				holder.txt_product_description = (TextView) convertView.findViewById(R.id.txt_product_description);
				holder.txt_products_good_comment = (TextView) convertView.findViewById(R.id.txt_products_good_comment);
				holder.txt_sale_price = (TextView) convertView.findViewById(R.id.txt_sale_price);
				holder.txt_market_price = (TextView) convertView.findViewById(R.id.txt_market_price);
				holder.iv_special_drop = (ImageView) convertView.findViewById(R.id.iv_special_drop);// 降价标签
				holder.iv_special_subtract = (ImageView) convertView.findViewById(R.id.iv_special_subtract);// 满减标签

			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (type == BIG_IMG_TYPE) {
			// Grid row p shows items 2p and 2p+1. For example, row 2 shows indices 4 and 5.
			final GoodsListInfo leftGoods = listGoodsList.get(position * 2);
			// The ImageView's tag holds the URL last requested for it, so a rebind with the same
			// URL does not start a second load.
			if (!leftGoods.goods_thumb.equals(holder.ivLeftIcon.getTag())) {
				holder.ivLeftIcon.setTag(leftGoods.goods_thumb);
				ImageLoader.getInstance().displayImage(leftGoods.goods_thumb, holder.ivLeftIcon, defalutImageOptions);
			}
			if (!TextUtils.isEmpty(leftGoods.country_img)) {
				holder.ivLeftCountry.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(leftGoods.country_img, holder.ivLeftCountry);
			} else {
				holder.ivLeftCountry.setVisibility(View.GONE);
			}
			// The sold-out badge shows when is_sale is empty or "0". Any other value hides it.
			if (TextUtils.isEmpty(leftGoods.is_sale) || "0".equals(leftGoods.is_sale)) {
				holder.ivLeftSoldOut.setVisibility(View.VISIBLE);
			} else {
				holder.ivLeftSoldOut.setVisibility(View.GONE);
			}
			holder.tvLeftName.setText(leftGoods.goods_name);
			holder.tvLeftName.setLines(1);
			holder.tvLeftPrice.setText("￥" + leftGoods.shop_price);
			holder.tvLeftMarketPrice.setText("￥" + leftGoods.market_price);
			// setFlags replaces all of the paint's flags with strike-through plus anti-alias, so
			// the old price is drawn crossed out.
			holder.tvLeftMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.tvLeftSellNum.setText(leftGoods.discount_rate + "折");

			// The listener is set again on every bind, so a recycled row opens the goods it
			// currently shows, captured through the final leftGoods.
			holder.left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					if ("lamall".equals("lamall")) {
						// The call passes the event code "30013" and the goods id followed by
						// "|3".
						Tools.collectStringData(mContext, "30013", leftGoods.goods_id + "|3");
					}

					Intent intent = new Intent();
					intent.setClass(mContext, GoodsDetailActivity.class);
					// This flag allows startActivity to work when mContext is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("mallrefer", "category");
					intent.putExtra("goodsId", leftGoods.goods_id);
					mContext.startActivity(intent);
				}
			});
			// With an odd count, the last row has no right item. For example, with 5 goods, row 2
			// checks 5 <= 5, hides the right cell and returns before binding it. INVISIBLE rather
			// than GONE keeps the cell's space in the layout.
			if (listGoodsList.size() <= position * 2 + 1) {
				holder.right.setVisibility(View.INVISIBLE);
				return convertView;
			} else {
				// The right cell is made visible again here because a recycled row may have been
				// hidden by the branch above.
				holder.right.setVisibility(View.VISIBLE);
			}

			// The right cell is bound with the same rules as the left one.
			final GoodsListInfo rightGoods = listGoodsList.get(position * 2 + 1);
			if (!rightGoods.goods_thumb.equals(holder.ivRightIcon.getTag())) {
				holder.ivRightIcon.setTag(rightGoods.goods_thumb);
				ImageLoader.getInstance().displayImage(rightGoods.goods_thumb, holder.ivRightIcon, defalutImageOptions);
			}
			if (!TextUtils.isEmpty(rightGoods.country_img)) {
				holder.ivRightCountry.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(rightGoods.country_img, holder.ivRightCountry);
			} else {
				holder.ivRightCountry.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(rightGoods.is_sale) || "0".equals(rightGoods.is_sale)) {
				holder.ivRightSoldOut.setVisibility(View.VISIBLE);
			} else {
				holder.ivRightSoldOut.setVisibility(View.GONE);
			}
			holder.tvRightName.setText(rightGoods.goods_name);
			holder.tvRightName.setLines(1);
			holder.tvRightPrice.setText("￥" + rightGoods.shop_price);
			holder.tvRightMarketPrice.setText("￥" + rightGoods.market_price);
			holder.tvRightMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.tvRightSellNum.setText(rightGoods.discount_rate + "折");
			holder.right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if ("lamall".equals("lamall")) {
						Tools.collectStringData(mContext, "30013", rightGoods.goods_id + "|3");
					}

					Intent intent = new Intent();
					intent.setClass(mContext, GoodsDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("mallrefer", "category");
					intent.putExtra("goodsId", rightGoods.goods_id);

					mContext.startActivity(intent);
				}
			});
		} else if (type == LIST_IMG_TYPE) {
			// In list mode, position maps directly to the list index.
			final GoodsListInfo goods = listGoodsList.get(position);
			// An empty thumbnail URL shows the placeholder image.
			if (!TextUtils.isEmpty(goods.goods_thumb)
					&& !goods.goods_thumb.equals(holder.iv_products_img.getTag())) {
				holder.iv_products_img.setTag(goods.goods_thumb);
				ImageLoader.getInstance().displayImage(goods.goods_thumb, holder.iv_products_img,
						defalutImageOptions);
			} else if (TextUtils.isEmpty(goods.goods_thumb)) {
				// Cancelling the pending load stops a late result for an earlier URL from
				// replacing the placeholder. Clearing the tag makes the next non-empty URL load
				// even if it matches the old one.
				ImageLoader.getInstance().cancelDisplayTask(holder.iv_products_img);
				holder.iv_products_img.setTag(null);
				holder.iv_products_img.setImageResource(R.drawable.lmall_goodspicloadingsamll);
			}

			if (TextUtils.isEmpty(goods.is_sale) || "0".equals(goods.is_sale)) {
				holder.iv_grab_end.setVisibility(View.VISIBLE);
			} else {
				holder.iv_grab_end.setVisibility(View.GONE);
			}

			holder.txt_product_description.setText(goods.goods_name);

			// Each badge shows only when its flag is exactly "1". A null or any other value hides
			// it.
			holder.iv_special_drop.setVisibility((goods.is_down != null && goods.is_down.equals("1")) ? View.VISIBLE : View.GONE);
			holder.iv_special_subtract.setVisibility((goods.is_less != null && goods.is_less.equals("1")) ? View.VISIBLE : View.GONE);

			// The text joins the praise count and the sold count after their Chinese labels, for
			// example "好评12  已售30".
			holder.txt_products_good_comment.setText("好评" + goods.praise + "  已售" + goods.sold_number);
			holder.txt_sale_price.setText("￥" + goods.shop_price);
			holder.txt_market_price.setText("￥" + goods.market_price);
			holder.txt_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			// Unlike the grid cells, a list row tap opens the detail page without the
			// collectStringData call.
			holder.rl_item_goods.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, GoodsDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("mallrefer", "category");
					intent.putExtra("goodsId", goods.goods_id);
					mContext.startActivity(intent);
				}
			});

		}

		return convertView;
	}

	/**
	 * One holder class serves both layouts. Only the fields for the layout it was created with are
	 * filled, and the rest stay null.
	 */
	private static class ViewHolder {
		RelativeLayout left, right;
		ImageView ivLeftIcon, ivLeftCountry, ivLeftSoldOut;
		TextView tvLeftName, tvLeftPrice, tvLeftMarketPrice, tvLeftSellNum;
		ImageView ivRightIcon, ivRightCountry, ivRightSoldOut;
		TextView tvRightName, tvRightPrice, tvRightMarketPrice, tvRightSellNum;

		View rl_item_goods;// 列表item布局
		ImageView iv_products_img;// 产品图片
		ImageView iv_grab_end;// 抢光了
		TextView txt_product_description;// 产品描述
		TextView txt_products_good_comment;// 产品好评
		TextView txt_sale_price;// 售价
		TextView txt_market_price;// 原来价格
		ImageView iv_special_drop;//降价标签
		ImageView iv_special_subtract;//满减标签
		
	}

}
