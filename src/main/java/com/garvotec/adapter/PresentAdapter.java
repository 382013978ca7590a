/*
 * Builds one row per gift package from Present items. Each row shows a numbered title, the detail
 * text and a purchase-condition line. It also holds a nested GridView whose pictures come from a
 * new PresentGridAdapter over that package's pic_list.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.garvotec.R;
import com.garvotec.bean.Present;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

/**
 * @Description 礼品适配器
 */
public class PresentAdapter extends BaseAdapter {

	private ArrayList<Present> arrayList;
	private Activity activity;
	public PresentAdapter(ArrayList<Present> arrayList,Activity activity){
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
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.presentitem, null);
			viewHolder.present_textView = (TextView) convertView.findViewById(R.id.present_textView);
			viewHolder.content_textView = (TextView) convertView.findViewById(R.id.content_textView);
			viewHolder.condition_textView = (TextView) convertView.findViewById(R.id.condition_textView);
			viewHolder.gridView = (GridView) convertView.findViewById(R.id.gridView1);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Present present = arrayList.get(position); 
		// The numbering starts at 1: position 0 with package_name "A" shows "礼品1:  A".
		viewHolder.present_textView.setText("礼品"+(position+1)+":  "+present.package_name);
		viewHolder.content_textView.setText(present.detail);
		// A stock of "-1" shows the no-limit text. Otherwise the line combines min, max and stock,
		// for example min 1, max 5, stock 100 gives "认购条件: 1~5份;限量100件".
		if(present.stock.equals("-1")){
			viewHolder.condition_textView.setText("认购条件: 不限量");
		}
		else {
			viewHolder.condition_textView.setText("认购条件: "+present.support_min+"~"+present.support_max+"份;限量"+present.stock+"件");
		}
		// A fresh grid adapter is set on every bind, so a recycled row always shows this package's
		// pictures and not the previous row's.
		viewHolder.gridView.setAdapter(new PresentGridAdapter(present.pic_list,activity));
		return convertView;
		}

	/**
	 * Caches the row's child views, including the nested grid, for recycled rows.
	 */
	class ViewHolder{
		private TextView present_textView;
		private TextView content_textView;
		private TextView condition_textView;
		private GridView gridView;
	}
	
}
