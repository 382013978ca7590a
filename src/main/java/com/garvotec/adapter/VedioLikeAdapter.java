/*
 * Lists VedioInfo items in homevedioitem rows with a thumbnail, title, formatted publish time and
 * a selection checkbox, reusing rows through the ViewHodler in the view tag. The box is visible
 * when isshow is "1" and checked when isdelete is "1". When the user changes it, the new isdelete
 * is written back to the bean, and unchecking also calls VedioLikeFragement.changecheckBox. The
 * selection state lives in the beans, not the views, so it survives row recycling.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.R;
import com.garvotec.bean.VedioInfo;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaMall.mine.VedioLikeFragement;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

public class VedioLikeAdapter extends BaseAdapter {

	private ArrayList<VedioInfo> arrayList = new ArrayList<VedioInfo>();
	private Activity activity;
	
	
	/**
	 * Keeps a reference to the caller's list, so the beans whose isdelete this adapter edits are
	 * the caller's own objects.
	 */
	public VedioLikeAdapter(ArrayList<VedioInfo> arrayList,
			Activity activity) {
		super();
		this.arrayList = arrayList;
		this.activity  = activity;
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
		ViewHodler viewHodler;
		if(convertView == null)
		{
			convertView =  activity.getLayoutInflater().inflate(R.layout.homevedioitem, null);
			viewHodler =  new ViewHodler();
			viewHodler.videoimageView = (ImageView) convertView.findViewById(R.id.videoimageView);
			viewHodler.playimageView  = (ImageView) convertView.findViewById(R.id.playimageView);
			viewHodler.playlayout  = (RelativeLayout) convertView.findViewById(R.id.playlayout);
			viewHodler.title_textView  = (TextView) convertView.findViewById(R.id.title_textView);
			viewHodler.time_textView = (TextView)convertView.findViewById(R.id.time_textView);
			viewHodler.checkBox = (CheckBox)convertView.findViewById(R.id.checkBox1);
			convertView.setTag(viewHodler);
		}else{
			viewHodler = (ViewHodler) convertView.getTag();
		}
		final VedioInfo vedioBean = arrayList.get(position);
		// Only the exact string "1" makes the box visible; a null or empty isshow hides it without
		// being compared.
		if(!StringUtils.isEmpty(vedioBean.isshow) && vedioBean.isshow.equals("1"))
		{
			viewHodler.checkBox.setVisibility(View.VISIBLE);
		}else{
			viewHodler.checkBox.setVisibility(View.GONE);
		}
	
		// The listener is detached first because the row may be recycled. Otherwise, restoring the
		// checked state would fire the listener bound to the row's previous bean and overwrite
		// that bean's isdelete.
		viewHodler.checkBox.setOnCheckedChangeListener(null);
		if(!StringUtils.isEmpty(vedioBean.isdelete) &&vedioBean.isdelete.equals("1"))
		{
			viewHodler.checkBox.setChecked(true);
		}else{
			viewHodler.checkBox.setChecked(false);
		}

		viewHodler.checkBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking sets "1" with no further call; only clearing also notifies
				// VedioLikeFragement.
				if(isChecked)
				{
					vedioBean.isdelete = "1";
				}else{
					vedioBean.isdelete = "0";
					VedioLikeFragement.changecheckBox();
				}
				
			}
		});
		imageLoader.displayImage(vedioBean.video_thumb, viewHodler.videoimageView, options);
		viewHodler.title_textView.setText(vedioBean.title);
		viewHodler.time_textView.setText(StringUtils.phpdateformat2(vedioBean.publish_time));
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(vedioBean.type.equals("2"))
				{

				}else{

				}
	
			}
		});
		
		return convertView;
	}
	
	class ViewHodler
	{
		private ImageView videoimageView;
		private CheckBox checkBox;
		private ImageView playimageView;
		private RelativeLayout playlayout;
		private TextView title_textView;
		private TextView time_textView;
	}



}
