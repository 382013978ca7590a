/*
 * Builds a list of show sessions from Schedular items. Each item shows the date from
 * phpdateformat5 and a second line with the weekday followed by phpdateformat4 of the same
 * show_time. An item whose status is 1 gets the highlight border and text color, and every other
 * status gets the default look. The caller marks a session by changing status and then refreshing
 * the adapter.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotec.R;
import com.garvotec.bean.Schedular;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

/**
 * @Description 演出场次适配器
 */
public class SelectSchedularAdapter extends BaseAdapter{
	private ArrayList<Schedular> arrayList;
	private Activity activity;
	/**
	 * Keeps the caller's list by reference. The activity supplies the layout inflater and
	 * resources.
	 */
	public SelectSchedularAdapter(ArrayList<Schedular> arrayList,Activity activity){
		this.arrayList = arrayList;
		this.activity = activity;
	}
	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are inflated and looked up only for a new item. Recycled items reuse the cached
		// holder.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.ticketpriceitem, null);
			viewHolder.priceTextView = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.countTextView = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.itemlayout = (LinearLayout) convertView.findViewById(R.id.itemlayout);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Schedular schedular = arrayList.get(position);
		// Despite its name, this view shows the session's formatted time, not a price.
		viewHolder.priceTextView.setText(StringUtils.phpdateformat5(schedular.show_time));
		StringBuilder sb = new StringBuilder();
		// show_time is parsed as a number for getWeek. A null or non-numeric value makes
		// Long.valueOf throw NumberFormatException.
		sb.append(StringUtils.getWeek(Long.valueOf(schedular.show_time).longValue()));
		sb.append("  ");
		sb.append(StringUtils.phpdateformat4(schedular.show_time));
		viewHolder.countTextView.setText(sb.toString());
		// Both branches set the background and both text colors, so a recycled item never keeps
		// the previous item's highlight.
		if(schedular.status==1){
			viewHolder.itemlayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.redborder));
			viewHolder.priceTextView.setTextColor(Color.parseColor("#fb3556"));
			viewHolder.countTextView.setTextColor(Color.parseColor("#fb3556"));
		}else{
			viewHolder.itemlayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.defaultborder));
			viewHolder.priceTextView.setTextColor(Color.parseColor("#212121"));
			viewHolder.countTextView.setTextColor(Color.parseColor("#212121"));
		}
		return convertView;
	}

	class ViewHolder{
		private TextView priceTextView;
		private TextView countTextView;
		private LinearLayout itemlayout;
	}
	

}
