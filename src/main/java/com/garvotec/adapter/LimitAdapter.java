/*
 * Shows products as grid cells with a picture, a price or price range, a name, and a marker that
 * appears for products whose user_range is not "0". Cells are reused through ViewHolder, and each
 * bind resizes the cell from the screen width.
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

public class LimitAdapter extends BaseAdapter {

	private ArrayList<ProductBean> arraylist;

	private Context context;

	public LimitAdapter(ArrayList<ProductBean> arraylist, Context context) {
		this.arraylist = arraylist;
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.exclusiveitem, null);
			viewHolder = new ViewHolder();
			viewHolder.performImageView = (ImageView) convertView
					.findViewById(R.id.perform_imageView1);
			viewHolder.exclusImageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.priceTextView = (TextView) convertView
					.findViewById(R.id.pricetextView3);
			viewHolder.titletextView = (TextView) convertView
					.findViewById(R.id.titletextView1);
			convertView.setTag(viewHolder);
			// This height holds only until the end of getView, where every bind sets the cell size
			// again.
			int h = context.getResources().getDimensionPixelSize(
					R.dimen.exclusiveitem_height);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, h));
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ProductBean productBean = arraylist.get(position);
		imageLoader.displayImage(productBean.pic,
				viewHolder.performImageView, options);
		// user_range must not be null here. INVISIBLE keeps the marker's space, so cell contents
		// line up.
		if (productBean.user_range.equals("0")) {
			viewHolder.exclusImageView.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.exclusImageView.setVisibility(View.VISIBLE);
		}
		String s = "";
		// Example: low 50 and high 80 show "50-80", while equal prices show one value. high_price
		// must not be null.
		if (productBean.high_price.equals(productBean.low_price)) {
			s = productBean.low_price;
		} else {
			s = productBean.low_price + "-" + productBean.high_price;
		}
		viewHolder.priceTextView.setText(s);
		viewHolder.titletextView.setText(productBean.product_name);

		int width = Tools.getScreenSize(context).x;
		int y = Tools.getScreenSize(context).y;
		// Two columns sharing the screen width minus 55 pixels. Example: a width of 1080 gives
		// (1080-55)/2 = 512, and a height of 512*300/175 = 877 after integer division.
		int cellWidth = (width - 55) / 2;
		convertView.setLayoutParams(new AbsListView.LayoutParams(cellWidth, cellWidth *300/175));
		return convertView;
	}

	class ViewHolder {
		private ImageView performImageView;
		private ImageView exclusImageView;
		private TextView priceTextView;
		private TextView timeTextView;
		private TextView titletextView;
	}

}
