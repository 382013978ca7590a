/*
 * Shows a list of MoneyBean entries as rows of the moneyitem layout, reusing a ViewHolder kept in
 * each row's tag. getView chooses the row icon from type, prints change_desc and the formatted
 * change_time, and colours the user_money amount according to change_type.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.R;
import com.garvotec.bean.MoneyBean;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

/**
 * 资金明细adapter
 */
public class MonyAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<MoneyBean> arraylist;
	public MonyAdapter(Activity activity,ArrayList<MoneyBean> arraylist){
		this.activity=activity;		
		this.arraylist=arraylist;		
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
	class ViewHolder{
		private ImageView roundImageView;//类型图片
		private TextView cardnameTextView;//明细描述
		private TextView timetextView;//时间
		private TextView moneytextView;//金额
	}
	@Override
	public View getView(int position, View v, ViewGroup g) {
		View view=v;
		ViewHolder viewHolder;
		// A new row is inflated and its four views are looked up once. Later calls take them back
		// from the tag.
		if(view==null){
			view=activity.getLayoutInflater().inflate(R.layout.moneyitem, null);
			viewHolder=new ViewHolder();
			viewHolder.roundImageView=(ImageView) view.findViewById(R.id.roundimageView1);
			viewHolder.cardnameTextView=(TextView) view.findViewById(R.id.textView1);
			viewHolder.timetextView=(TextView) view.findViewById(R.id.timetextView);
			viewHolder.moneytextView=(TextView) view.findViewById(R.id.moneytextView);
			view.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) view.getTag();
		}
		// The type values "1" through "9" each select one icon. Any other value sets no icon, so a
		// recycled row keeps the icon it last showed.
		MoneyBean card=arraylist.get(position);	
		//按类型显示图标
		if(card.type.equals("1")){
			viewHolder.roundImageView.setImageResource(R.drawable.chong);
		}else if(card.type.equals("2")){
			viewHolder.roundImageView.setImageResource(R.drawable.piao);
		}else if(card.type.equals("3")){
			viewHolder.roundImageView.setImageResource(R.drawable.zhou);
		}else if(card.type.equals("4")){
			viewHolder.roundImageView.setImageResource(R.drawable.mu);
		}else if(card.type.equals("5")){
			viewHolder.roundImageView.setImageResource(R.drawable.yuan);
		}else if(card.type.equals("6")){
			viewHolder.roundImageView.setImageResource(R.drawable.chou);
		}else if(card.type.equals("7")){
			viewHolder.roundImageView.setImageResource(R.drawable.tui);
		}else if(card.type.equals("8")){
			viewHolder.roundImageView.setImageResource(R.drawable.tiao);
		}else if(card.type.equals("9")){
			viewHolder.roundImageView.setImageResource(R.drawable.ta);
		}
        viewHolder.cardnameTextView.setText(card.change_desc);
		viewHolder.timetextView.setText(StringUtils.phpdateformat2(card.change_time));
		//按流水类型设置金额颜色
		if(card.change_type.equals("2")){
			// The amount text is set the same way in both branches; only the colour depends on
			// change_type. A change_type of "2" shows red (#fb3556) and every other value shows
			// blue (#6c86d0).
			viewHolder.moneytextView.setText(card.user_money);;
			viewHolder.moneytextView.setTextColor(Color.parseColor("#fb3556"));
		}else{
			viewHolder.moneytextView.setText(card.user_money);;
			viewHolder.moneytextView.setTextColor(Color.parseColor("#6c86d0"));
		}
		return view;
	}

}
