/*
 * Binds products to cells of the exclusiveitem layout, showing the picture via the inherited
 * imageLoader, an overlay icon unless user_range is "0", a single price or a low-high range, and
 * the name. Each bind recomputes the cell size from the screen width.
 */
package com.garvotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.R;
import com.garvotec.bean.ProductBean;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

public class ExclusiveAdapter extends BaseAdapter {

	private ArrayList<ProductBean> arraylist;
	private Context context;
	public ExclusiveAdapter(ArrayList<ProductBean> arraylist,Context context) {
		this.arraylist=arraylist;
		this.context=context;
	}

	@Override
	public int getCount() {
		return arraylist.size();
	}
	
	@Override
	public Object getItem(int position) {
		return arraylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.exclusiveitem, null);
			viewHolder = new ViewHolder();
			viewHolder.performImageView = (ImageView) convertView.findViewById(R.id.perform_imageView1);
			viewHolder.exclusImageView = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.priceTextView = (TextView) convertView.findViewById(R.id.pricetextView3);
			viewHolder.titletextView = (TextView) convertView.findViewById(R.id.titletextView1);
			convertView.setTag(viewHolder);
			// These inflate-time params are replaced at the end of every bind, so the size set
			// there is the one that lasts.
			int height = context.getResources().getDimensionPixelSize(R.dimen.exclusiveitem_height);
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ProductBean productBean = arraylist.get(position);
		//商品的图片
		imageLoader.displayImage(productBean.pic, viewHolder.performImageView, options);
		//专属的图片
		if(productBean.user_range.equals("0")){
			// INVISIBLE keeps the icon's space, so cells line up whether or not it shows.
			viewHolder.exclusImageView.setVisibility(View.INVISIBLE);
		}
		else{
			viewHolder.exclusImageView.setVisibility(View.VISIBLE);
		}

		// 价格
		String price;
		// When both strings match, the low price stands alone; otherwise, e.g., "8" and "12" give
		// "8-12".
		if(productBean.high_price.equals(productBean.low_price)){
			price=productBean.low_price;
		}
		else{
			price=productBean.low_price+"-"+productBean.high_price;
		}

		viewHolder.priceTextView.setText(price);
		// 标题
		viewHolder.titletextView.setText(productBean.product_name);
		int width = Tools.getScreenSize(context).x;
		int height = Tools.getScreenSize(context).y;
		// Cell width is half the screen after removing 55 px: a 720 px screen gives (720 - 55) / 2
		// = 332, and the height is 332 * 300 / 175 = 569 by integer division.
		int rewid = (width - 55) / 2;
		convertView.setLayoutParams(new AbsListView.LayoutParams(rewid, rewid * 300 / 175));
		return convertView;
	}

	class ViewHolder {
		private ImageView performImageView, exclusImageView;
		private TextView titletextView, timeTextView, priceTextView;
	}

}
