/*
 * Lists StarActive activities as rows of the activeitem layout, reusing a ViewHolder kept in each
 * row's tag. getView loads the activity picture and title. It then uses type to choose the three
 * icons and the content of the two text lines: sign-up count, money raised, percentage of a
 * target, or start time and city.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.R;
import com.garvotec.bean.StarActive;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

/**
 * 各个活动的公共adapter
 */
public class MyActiveAdapter extends BaseAdapter{
		Activity activity;	
		ArrayList<StarActive> arraylist;
		public MyActiveAdapter(ArrayList<StarActive> arraylist,Activity activity){
			this.arraylist=arraylist;			
			this.activity=activity;			
		}
		@Override
		public int getCount() {
			return arraylist.size();
		}

		@Override
		public Object getItem(int i) {
			return arraylist.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}
/**
 * The two text views and the two small icons show different data depending on type, so their field
 * names do not fix what they display.
 */
class ViewHolder{
	ImageView timeiconImageView;//时间图标
	ImageView typeImageView;//类型图片
	ImageView endImageView;//结束图标
	TextView titleTextView;//活动名称
	TextView timeTextView;
	TextView endTextView;
	ImageView productimageView;//活动图片
}
@Override
public View getView(int position, View v, ViewGroup g) {
	View view=v;
	ViewHolder viewHolder;
	if(view==null){
		viewHolder=new ViewHolder();
		view=activity.getLayoutInflater().inflate(R.layout.activeitem, null);
		viewHolder.productimageView=(ImageView) view.findViewById(R.id.productimageView);
		viewHolder.timeiconImageView=(ImageView) view.findViewById(R.id.imageView2);
		viewHolder.typeImageView=(ImageView) view.findViewById(R.id.imageView1);
		viewHolder.endImageView=(ImageView) view.findViewById(R.id.imageView3);
		viewHolder.titleTextView=(TextView) view.findViewById(R.id.tvTitle);
		viewHolder.timeTextView=(TextView) view.findViewById(R.id.ivGoodsNum);
		viewHolder.endTextView=(TextView) view.findViewById(R.id.tvPrice);
		view.setTag(viewHolder);
	}else{
		viewHolder=(ViewHolder) view.getTag();
	}
	StarActive starActive=arraylist.get(position);
	// imageLoader and options are not declared here and come from BaseAdapter.
	imageLoader.displayImage(starActive.pic, viewHolder.productimageView, options);	
	viewHolder.titleTextView.setText(starActive.title);
	// Type "1" shows the sign-up count and days left. Types "2" and "3" show money raised and days
	// left, with "3" adding a percentage. Type "4" shows the start time and the city. Any other
	// type sets no icons or texts, so a recycled row keeps its earlier values.
	if(starActive.type.equals("1")){
		viewHolder.typeImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.mu));
		viewHolder.endImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.moneyicon));
		viewHolder.timeiconImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.active_people_icon));
		viewHolder.timeTextView.setText("已报名人数"+starActive.join_num+"人");
		viewHolder.endTextView.setText("距离结束"+starActive.end_day+"天");
	}else if(starActive.type.equals("2")){
		viewHolder.typeImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.yuan));
		viewHolder.endImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.timeclock));
		viewHolder.timeiconImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.moneyicon));
		viewHolder.timeTextView.setText("已获支持"+starActive.already_money);
		viewHolder.endTextView.setText("距离结束"+starActive.end_day+"天");
	}else if(starActive.type.equals("3")){
		viewHolder.typeImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.chou));
		viewHolder.endImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.timeclock));
		viewHolder.timeiconImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.moneyicon));
		// Gives a truncated whole-number percentage of low_money already raised. For example,
		// already_money 250 and low_money 1000 give 250*100/1000 = 25, and 1500 gives 150. Both
		// strings must parse as longs and low_money must be non-zero, or parseLong or the division
		// throws.
		int percent=(int) (Long.parseLong(starActive.already_money)*100/Long.parseLong(starActive.low_money));
		viewHolder.timeTextView.setText("已获支持"+starActive.already_money+"("+percent+"%)");
		viewHolder.endTextView.setText("距离结束"+starActive.end_day+"天");
	}else if(starActive.type.equals("4")){
		viewHolder.timeiconImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.timeclock));
		viewHolder.endImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.pwlocation));
		// Type "4" puts the start time, formatted by phpdateformat5, on the first line and the
		// city name on the second.
		viewHolder.timeTextView.setText(StringUtils.phpdateformat5(starActive.activity_start));
		viewHolder.endTextView.setText(starActive.city_name);
		viewHolder.typeImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ta));
	}
	
	return view;
}
}
