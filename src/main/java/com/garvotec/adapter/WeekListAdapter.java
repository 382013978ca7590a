/*
 * Lists StarWeekInfo entries in weeklistitem rows with a rank marker, name, total_flowers count
 * and round avatar, reusing rows through the ViewHolder kept in the view tag. The first three
 * positions show the top1, top2 and top3 drawables with no text. Later positions show their
 * one-based rank as text instead.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotec.R;
import com.garvotec.bean.StarWeekInfo;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;
import com.lanravo.mallLib.view.RoundImageView;

import java.util.ArrayList;

public class WeekListAdapter extends BaseAdapter {

	private ArrayList<StarWeekInfo> arraylist;
	private Activity activity;
	/**
	 * Holds the caller's list itself, and getCount and getView read it directly.
	 */
	public WeekListAdapter(ArrayList<StarWeekInfo> arraylist, Activity activity) {
		super();
		this.activity = activity;
		this.arraylist = arraylist;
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
		if(convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.weeklistitem, null);
			viewHolder.counttextView = (TextView) convertView.findViewById(R.id.counttextView);
			viewHolder.toptextview = (TextView) convertView.findViewById(R.id.toptextview);
			viewHolder.nametextView = (TextView) convertView.findViewById(R.id.nametextView);
			viewHolder.round_imageView = (RoundImageView) convertView.findViewById(R.id.round_imageView1);
			convertView.setTag(viewHolder);
			
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each branch sets both the background and the text because a recycled row may still carry
		// a medal or a number from its earlier position. Example: position 3 clears the background
		// and shows "4".
		if(position>2)
		{
			viewHolder.toptextview.setBackgroundDrawable(null);
			viewHolder.toptextview.setText((position + 1)+"");
		}else if(position==1) {
			viewHolder.toptextview.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.top2));
			viewHolder.toptextview.setText("");
		}else if(position==2){
			viewHolder.toptextview.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.top3));
			viewHolder.toptextview.setText("");
		}else if(position==0){
			viewHolder.toptextview.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.top1));
			viewHolder.toptextview.setText("");
		}
		StarWeekInfo starWeekInfo = arraylist.get(position);
		viewHolder.counttextView.setText(starWeekInfo.total_flowers);
		viewHolder.nametextView.setText(starWeekInfo.star_name);
		// The avatar is loaded through the inherited imageLoader with the inherited options, as in
		// the other adapters here.
		imageLoader.displayImage(starWeekInfo.star_pic, viewHolder.round_imageView, options);
		return convertView;
	}
	
	class ViewHolder
	{
		private RoundImageView round_imageView;
		private TextView toptextview;
		private TextView nametextView;
		private TextView counttextView;
	}

}
