/*
 * Binds a list of ticket price options to list rows, one row per PriceInfo, and styles each row by
 * its stock and status. getView reuses recycled rows through a ViewHolder kept in the row's tag,
 * so the three child lookups run only when a row is first inflated. The list is stored as given
 * and read on every call, so the caller's later changes show on the next refresh.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotec.R;
import com.garvotec.SelectTicketActivity;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

public class SelectTicketPriceAdapter extends BaseAdapter{
	private ArrayList<SelectTicketActivity.PriceInfo> arrayList;
	
	private Activity activity;	
	
	public SelectTicketPriceAdapter(ArrayList<SelectTicketActivity.PriceInfo> arrayList,Activity activity){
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
		
		ViewHolder viewHolder;
		
		// A recycled row already carries its ViewHolder in its tag. A new row is inflated with no
		// parent and tagged, so later calls skip the lookups.
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.ticketpriceitem, null);
			viewHolder.priceTextView = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.countTextView = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.itemlayout = (LinearLayout) convertView.findViewById(R.id.itemlayout);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		SelectTicketActivity.PriceInfo priceInfo = arrayList.get(position);
		
		
		viewHolder.priceTextView.setText("¥"+priceInfo.price);
		// The count view is hidden on every bind, so only its color changes below.
		viewHolder.countTextView.setVisibility(View.GONE);
		// Empty stock is written back into the item as "0", which changes the item itself. A
		// non-numeric stock makes Integer.valueOf throw NumberFormatException.
		if(StringUtils.isEmpty(priceInfo.stock)){
			priceInfo.stock="0";
		}
		int count = Integer.valueOf(priceInfo.stock);
		
		// There are three looks. Stock above 0 with status 1 gets the red border and red text.
		// Stock above 0 with any other status gets the default border and dark text. Stock of 0 or
		// less gets the default border and grey text whatever the status. For example, stock ""
		// becomes "0" and takes the grey branch.
		if(count>0){
			//有库存
			if(priceInfo.status==1){
				//可选
				viewHolder.itemlayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.redborder));
				viewHolder.priceTextView.setTextColor(Color.parseColor("#fb3556"));
				viewHolder.countTextView.setTextColor(Color.parseColor("#fb3556"));
			}else{
				//不可选
				viewHolder.itemlayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.defaultborder));
				viewHolder.priceTextView.setTextColor(Color.parseColor("#212121"));
				viewHolder.countTextView.setTextColor(Color.parseColor("#212121"));
			}
			
		}else{
			//无库存
			viewHolder.itemlayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.defaultborder));
			viewHolder.priceTextView.setTextColor(Color.parseColor("#c1c1c1"));
			viewHolder.countTextView.setTextColor(Color.parseColor("#c1c1c1"));
		}
		
		return convertView;
	}
	
	/**
	 * Holds the row's child views so that a recycled row needs no findViewById.
	 */
	class ViewHolder{
		private TextView priceTextView;
		private TextView countTextView;
		private LinearLayout itemlayout;
	}

}
