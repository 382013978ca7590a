/*
 * Lists membership cards with a picture, name and number, plus either an expiry date or an expired
 * label on a gray background. Rows are reused, so each bind must either apply the expired look or
 * undo it. The holder keeps the layout's original background and label for undoing it.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.R;
import com.garvotec.bean.MemberShipCard;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;
import com.lanravo.mallLib.view.RoundImageView;

import java.util.ArrayList;

public class MemberShipAdapter extends BaseAdapter {
	private ArrayList<MemberShipCard> arraylist;
	private Activity activity;
	public MemberShipAdapter(Activity activity,ArrayList<MemberShipCard> arraylist){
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
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.membershipitem, null);
			viewHolder.rl_membershipitem = (RelativeLayout)convertView.findViewById(R.id.rl_membershipitem);
			viewHolder.roundImageView = (RoundImageView)convertView.findViewById(R.id.roundimageView1);
			viewHolder.cardnameTextView = (TextView)convertView.findViewById(R.id.textView1);
			viewHolder.timetextView = (TextView)convertView.findViewById(R.id.timetextView);
			viewHolder.numbertextView = (TextView)convertView.findViewById(R.id.numbertextView);
			viewHolder.textView2 = (TextView)convertView.findViewById(R.id.textView2);
			// Taken once when the row is inflated, before any bind changes them, so a reused row
			// that was grayed can be restored.
			viewHolder.defaultBackground = viewHolder.rl_membershipitem.getBackground();
			viewHolder.defaultLabel = viewHolder.textView2.getText();
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MemberShipCard memberShipCard = arraylist.get(position);
		// expire_status "1" means expired, and it must not be null. Any other value restores the
		// defaults and shows the formatted expire_time.
		if(memberShipCard.expire_status.equals("1")){
			viewHolder.textView2.setText("已过期");
			viewHolder.timetextView.setVisibility(View.GONE);
			viewHolder.rl_membershipitem.setBackgroundResource(R.drawable.graycard);
		}else{
			viewHolder.textView2.setText(viewHolder.defaultLabel);
			viewHolder.timetextView.setVisibility(View.VISIBLE);
			viewHolder.rl_membershipitem.setBackgroundDrawable(viewHolder.defaultBackground);
			viewHolder.timetextView.setText(StringUtils.phpdateformat5(memberShipCard.expire_time));
		}
		
		imageLoader.displayImage(memberShipCard.pic, viewHolder.roundImageView,options);
		viewHolder.cardnameTextView.setText(memberShipCard.card_name);
		viewHolder.numbertextView.setText(memberShipCard.card_num);
		return convertView;
	}
	/**
	 * Holds a row's views plus the original background and label, stored as the row's tag.
	 */
	class ViewHolder{
		private RoundImageView roundImageView;
		private TextView cardnameTextView;
		private TextView timetextView;
		private TextView numbertextView;
		private TextView textView2;
		RelativeLayout rl_membershipitem;
		Drawable defaultBackground;
		CharSequence defaultLabel;
	}

}
