/*
 * Shows an order's goods lines in the refund screen's goods row layout: image, origin flag image,
 * name, price and ordered count, all taken straight from each MallOrderGoods. It has no editing,
 * no defaults and no price formatting. A null or empty list gives zero rows, and each row's views
 * are cached in a ViewHolder and read back in the order they were passed.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrderGoods;

import java.util.ArrayList;

public class ApplyRefundGoodsAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<MallOrderGoods> goodses;

	public ApplyRefundGoodsAdapter(Context context, ArrayList<MallOrderGoods> goodses) {
		this.mContext = context;
		this.goodses = goodses;
	}

	@Override
	public int getCount() {
		System.out.println("gggggggggggggggggggggg");
		// Returns 0 for both a null and an empty list, so the list view shows no rows instead of
		// reading goodses.
		if (null != goodses && !goodses.isEmpty()) {
			return goodses.size();
		} else {
			return 0;
		}
	}
	
	@Override
	public Object getItem(int position) {
		return goodses.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lmall_apply_refund_goods_item, null);
			ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			ImageView ivContry = (ImageView) convertView.findViewById(R.id.ivContry);
			TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
			TextView tvAttr = (TextView) convertView.findViewById(R.id.tvAttr);
			TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			TextView tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			holder = new ViewHolder(ivIcon, ivContry, tvName, tvAttr, tvPrice, tvNum);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		View[] views = holder.getParams();
		ImageView ivIcon = (ImageView) views[0];
		ImageView ivContry = (ImageView) views[1];
		TextView tvName = (TextView) views[2];
		TextView tvAttr = (TextView) views[3];
		TextView tvPrice = (TextView) views[4];
		TextView tvNum = (TextView) views[5];
		
		MallOrderGoods goods = (MallOrderGoods) getItem(position);
		if(!TextUtils.isEmpty(goods.goods_thumb)){
			ImageLoader.getInstance().displayImage(goods.goods_thumb, ivIcon);
		}else{
			// Cancels any pending load so a recycled row does not show the previous line's image.
			ImageLoader.getInstance().cancelDisplayTask(ivIcon);
			ivIcon.setImageDrawable(null);
		}
		
		// The flag image URL here comes from goods.country, not from country_img as in
		// ApplyRefundAdapter.
		if(!TextUtils.isEmpty(goods.country)){
			ivContry.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(goods.country, ivContry);
		}else{
			ivContry.setVisibility(View.INVISIBLE);
		}
		
		// Name, price and count are set as stored, without the price format string or the
		// fallbacks used in ApplyRefundAdapter.
		tvName.setText(goods.goods_name);
		tvPrice.setText(goods.goods_price);
		tvNum.setText(goods.goods_number);
		
		return convertView;
	}
}
