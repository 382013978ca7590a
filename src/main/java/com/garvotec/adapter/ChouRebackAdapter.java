/*
 * Lists the reward packages of a StarActive, one callbackitem row per Present, showing its label,
 * detail, participant count, support limit, total price and a nested picture grid. The attend
 * button works only while stock is not "0". Its click passes the activity's ids, price, title,
 * picture and the chosen package id to ActiveAttendPayActivity.startActiveAttendActivity.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.garvotec.ActiveAttendPayActivity;
import com.garvotec.R;
import com.garvotec.bean.Present;
import com.garvotec.bean.StarActive;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

public class ChouRebackAdapter extends BaseAdapter{

	private ArrayList<Present>arrayList;
	private Activity activity;
	private StarActive starActive;
	public ChouRebackAdapter(ArrayList<Present> arrayList,Activity activity,StarActive starActive) {
		this.arrayList=arrayList;
		this.activity=activity;
		this.starActive=starActive;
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
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=activity.getLayoutInflater().inflate(R.layout.callbackitem,null);
			viewHolder.present_textView=(TextView)convertView.findViewById(R.id.present_textView);
			viewHolder.content_textView=(TextView)convertView.findViewById(R.id.content_textView);
			viewHolder.attend_textView=(TextView)convertView.findViewById(R.id.attend_textView);
			viewHolder.xianzhitextView=(TextView)convertView.findViewById(R.id.xianzhitextView);
			viewHolder.pricetextView=(TextView)convertView.findViewById(R.id.pricetextView);
			viewHolder.gridView=(GridView)convertView.findViewById(R.id.gridView1);
			viewHolder.attendButton=(Button)convertView.findViewById(R.id.button1);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		final Present present=arrayList.get(position);
		// Packages are numbered only when there is more than one: position 0 of 3 shows "回报1:  "
		// before the name, while a single package shows "回报:  ".
		if(arrayList.size()>1)
			viewHolder.present_textView.setText("回报"+(position+1)+":  "+present.package_name);
			else
			viewHolder.present_textView.setText("回报:  "+present.package_name);
		viewHolder.content_textView.setText(present.detail);
		viewHolder.attend_textView.setText(present.join_num+"人参加");
		// "-1" marks no limit; any other value is shown after the "限" prefix, e.g. "5" gives "限5".
		if(present.support_max.equals("-1")){
			viewHolder.xianzhitextView.setText("不限制");
		}
		else{
			viewHolder.xianzhitextView.setText("限"+present.support_max);
		}
		viewHolder.pricetextView.setText("¥"+present.total);
		// A new PresentGridAdapter is built on every bind, so a recycled row never shows the
		// previous package's pictures.
		viewHolder.gridView.setAdapter(new PresentGridAdapter(present.pic_list,activity));
		if(present.stock.equals("0")){//不能投了
			viewHolder.attendButton.setBackgroundColor(Color.parseColor("#cccccc"));
			viewHolder.attendButton.setTextColor(Color.parseColor("#666666"));
			// Clearing the listener matters on recycled rows, whose button may still carry a click
			// handler bound to another package.
			viewHolder.attendButton.setOnClickListener(null);
		}
		else{//能再投
			// Restores the red background and white text that a recycled out-of-stock row had
			// replaced with grey.
			viewHolder.attendButton.setBackgroundResource(R.drawable.redbtn);
			viewHolder.attendButton.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.attendButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActiveAttendPayActivity.startActiveAttendActivity(activity, starActive.star_activity_id, present.star_package_id, starActive.price, starActive.title , starActive.pic,starActive,"2");
				}
			});
		}
		return convertView;
	}
	
	class ViewHolder{
		private TextView present_textView,content_textView,attend_textView,xianzhitextView,pricetextView;
		private GridView gridView;
		private Button attendButton;
	}

}
