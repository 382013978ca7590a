/*
 * Feeds a list of ProductBean items to an adapter view, one cell per item from the exclusiveitem
 * layout. getView reuses a recycled cell through its tagged ViewHolder, loads the product picture
 * with the inherited imageLoader and options, toggles the overlay icon by user_range, and shows
 * high_price and product_name. It then sizes the cell from the screen width.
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

public class ArounListAdapter extends BaseAdapter {

	/**
	 * The list is kept by reference, so changes the caller makes to it appear on the next getView
	 * once the adapter is notified.
	 */
	private ArrayList<ProductBean> arraylist;
	private Context context;
	public ArounListAdapter(ArrayList<ProductBean> arraylist,Context context) {
		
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
			// The holder stored as the tag lets a recycled cell skip the findViewById lookups in
			// the else branch.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ProductBean item = arraylist.get(position);
		//商品的图片
		imageLoader.displayImage(item.pic, viewHolder.performImageView, options);
		//专属的图片
		if(item.user_range.equals("0")){
			// INVISIBLE rather than GONE keeps the icon's space, so cells with and without it lay
			// out alike.
			viewHolder.exclusImageView.setVisibility(View.INVISIBLE);
		}
		else{
			viewHolder.exclusImageView.setVisibility(View.VISIBLE);
		}
		// 价格
		viewHolder.priceTextView.setText(item.high_price);
		// 标题
		viewHolder.titletextView.setText(item.product_name);
		int width = Tools.getScreenSize(context).x;
		int height = Tools.getScreenSize(context).y;
		// Two cells share the width minus 55 px. For a 1080 px screen, (1080 - 55) / 2 = 512, and
		// the height is 512 * 300 / 175 = 877 by integer division.
		int rewid = (width - 55) / 2;
		convertView.setLayoutParams(new AbsListView.LayoutParams(rewid, rewid * 300 / 175));
		return convertView;
	}

	class ViewHolder {
		private ImageView performImageView, exclusImageView;
		private TextView titletextView, timeTextView, priceTextView;
	}

}
