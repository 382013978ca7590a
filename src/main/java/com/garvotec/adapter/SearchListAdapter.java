/*
 * Builds the rows of a performance search-result list from PerformBean items. Each row shows the
 * picture, formatted show time, high price, title, venue, a status badge and an e-ticket label.
 * Rows have no click handling here.
 */
package com.garvotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.R;
import com.garvotec.bean.PerformBean;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

/**
 * @Description 搜索详情listview适配器
 */
public class SearchListAdapter extends BaseAdapter {

	private ArrayList<PerformBean> arraylist;
	/**
	 * Used only to inflate rows.
	 */
	private Context context;
	
	public SearchListAdapter(ArrayList<PerformBean> arraylist,Context context){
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
		ViewHolder viewHolder = null;
		// A new row is inflated and its views are looked up once. Recycled rows get their
		// ViewHolder back from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.searchitem, null);
			viewHolder = new ViewHolder();
			viewHolder.performImageView = (ImageView) convertView.findViewById(R.id.perform_imageView1);
			viewHolder.yunshouImageView = (ImageView) convertView.findViewById(R.id.perform_imageView1_22);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.timetextView4);
			viewHolder.priceTextView = (TextView) convertView.findViewById(R.id.pricetextView3);
			viewHolder.titletextView = (TextView) convertView.findViewById(R.id.titletextView1);
			viewHolder.etickettextView = (TextView) convertView.findViewById(R.id.etickettextView);
			viewHolder.locationtextView = (TextView) convertView.findViewById(R.id.locationtextView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PerformBean performBean = arraylist.get(position);
		imageLoader.displayImage(performBean.pic, viewHolder.performImageView, options);
		viewHolder.timeTextView.setText(StringUtils.phpdateformat5(performBean.show_time));
		// Only high_price is shown, even when a lower price exists.
		viewHolder.priceTextView.setText(performBean.high_price);
		viewHolder.titletextView.setText(performBean.schedular_name);
		
		// sell_status "1" hides the badge with INVISIBLE, which keeps its space in the layout. Any
		// other value, including null, shows it.
		if("1".equals(performBean.sell_status)){
			viewHolder.yunshouImageView.setVisibility(View.INVISIBLE);
			}
		else{
			viewHolder.yunshouImageView.setVisibility(View.VISIBLE);
		}
		viewHolder.locationtextView.setText(performBean.venue_name);
		// Only "0" hides the e-ticket label, with GONE, which removes its space. Any other value
		// shows it.
		if("0".equals(performBean.e_ticket)){
			viewHolder.etickettextView.setVisibility(View.GONE);
		}else{
			viewHolder.etickettextView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views for recycled rows.
	 */
	class ViewHolder{
		private ImageView performImageView;
		private ImageView yunshouImageView;
		private TextView timeTextView;
		private TextView priceTextView;
		private TextView titletextView;
		private TextView locationtextView;
		private TextView xuanzuotextView;
		private TextView etickettextView;
	}
}
