/*
 * Builds the rows of a list of collected performances from a shared list of PerformBean items.
 * Each row shows a picture, show time, price, title, venue and an e-ticket label, plus a selection
 * checkbox. The checkbox is shown when the bean's isshow is "1". It reads and writes the bean's
 * isdelete flag, so selection lives in the list the owner passed in rather than in recycled views.
 * Unchecking a row also calls PerformCollectFragement.changecheckBox. Tapping a row opens
 * PerformDetailActivity with that row's bean.
 */
package com.garvotec.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.PerformDetailActivity;
import com.garvotec.R;
import com.garvotec.bean.PerformBean;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaMall.mine.PerformCollectFragement;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

/**
 * @Description 演出收藏适配器
 */
public class PerformCollectAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so later changes by the owner show up on the next getCount or
	 * getView call.
	 */
	private ArrayList<PerformBean> arraylist;
	/**
	 * Used both to inflate rows and to start the detail screen. Because the intent sets
	 * FLAG_ACTIVITY_NEW_TASK, this need not be an Activity.
	 */
	private Context context;

	public PerformCollectAdapter(ArrayList<PerformBean> arraylist, Context context) {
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
		// The id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are inflated and looked up only for a new row. Recycled rows reuse the ViewHolder
		// kept in the view's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.performcollectitem, null);
			viewHolder = new ViewHolder();
			viewHolder.performImageView = (ImageView) convertView.findViewById(R.id.perform_imageView1);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.timetextView4);
			viewHolder.priceTextView = (TextView) convertView.findViewById(R.id.pricetextView3);
			viewHolder.titletextView = (TextView) convertView.findViewById(R.id.titletextView1);
			viewHolder.locationtextView = (TextView) convertView.findViewById(R.id.locationtextView);
			viewHolder.etickettextView = (TextView) convertView.findViewById(R.id.etickettextView);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final PerformBean performBean = arraylist.get(position);
		// Only the exact value "1" shows the checkbox. Any other value, including an empty one,
		// hides it with GONE.
		if(!StringUtils.isEmpty(performBean.isshow) && performBean.isshow.equals("1")){
			viewHolder.checkBox.setVisibility(View.VISIBLE);
		}else{
			viewHolder.checkBox.setVisibility(View.GONE);
		}
		// The old listener is removed before setChecked. Otherwise, restoring a recycled row's
		// state would fire the previous row's listener and overwrite another bean's isdelete.
		viewHolder.checkBox.setOnCheckedChangeListener(null);
		if(!StringUtils.isEmpty(performBean.isdelete) && performBean.isdelete.equals("1")){
			viewHolder.checkBox.setChecked(true);
		}else{
			viewHolder.checkBox.setChecked(false);
		}
		// Checking stores "1" and unchecking stores "0" in this row's bean. Only unchecking
		// notifies the fragment.
		viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					performBean.isdelete = "1";
				}else{
					performBean.isdelete = "0";
					PerformCollectFragement.changecheckBox();
				}
			}
		});
		// Only "0" hides the e-ticket label. A null or any other value shows it.
		if("0".equals(performBean.e_ticket)){
			viewHolder.etickettextView.setVisibility(View.GONE);
		}else{
			viewHolder.etickettextView.setVisibility(View.VISIBLE);
		}
		imageLoader.displayImage(performBean.pic, viewHolder.performImageView, options);
		viewHolder.timeTextView.setText(StringUtils.phpdateformat5(performBean.show_time));
		// Equal prices give a single value, for example low 80 and high 80 show "80". Otherwise
		// the text is "low-high", for example "80-280".
		if(performBean.high_price.equals(performBean.low_price)){
			viewHolder.priceTextView.setText(performBean.high_price);
		}else{
			viewHolder.priceTextView.setText(performBean.low_price+"-"+performBean.high_price);
		}
		viewHolder.titletextView.setText(performBean.schedular_name);
		
		viewHolder.locationtextView.setText(performBean.venue_name);
		// The listener is rebound on every bind so it captures the bean of the row now shown.
		// Passing the bean through putExtra requires PerformBean to be Serializable or Parcelable.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,PerformDetailActivity.class);
				intent.putExtra("performBean", performBean);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		private ImageView performImageView;
		private TextView timeTextView;
		private TextView priceTextView;
		private TextView titletextView;
		private TextView locationtextView;
		private TextView xuanzuotextView;
		private TextView etickettextView;
		private CheckBox checkBox;
	}

}
