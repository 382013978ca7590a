/*
 * Binds each StarNewsBean in the caller's list to a starnewsitem row showing an image, title,
 * formatted publish time and an optional checkbox, reusing recycled rows through the ViewHodler
 * kept in the view tag. getView shows the checkbox when isshow is "1" and ticks it when isdelete
 * is "1". Ticking or clearing the box writes "1" or "0" back into the bean's isdelete, and
 * clearing it also calls NewsLikeFragement.changecheckBox.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.R;
import com.garvotec.bean.StarNewsBean;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaMall.mine.NewsLikeFragement;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

public class StarnewsAdapter extends BaseAdapter {

	private ArrayList<StarNewsBean> arrayList = new ArrayList<StarNewsBean>();
	private Activity activity;
	
	
	/**
	 * Keeps the passed list itself, not a copy, so getCount and getView read any later changes the
	 * caller makes to it.
	 */
	public StarnewsAdapter(
			ArrayList<StarNewsBean> arrayList,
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
		// The id is just the position, so it changes whenever items are inserted or removed before
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		if(convertView == null)
		{
			convertView =  activity.getLayoutInflater().inflate(R.layout.starnewsitem, null);
			viewHodler =  new ViewHodler();
			viewHodler.videoimageView = (ImageView) convertView.findViewById(R.id.videoimageView);
			viewHodler.videoimageButton  = (ImageView) convertView.findViewById(R.id.videoimageButton);
			viewHodler.title_textView  = (TextView) convertView.findViewById(R.id.title_textView);
			viewHodler.time_textView = (TextView)convertView.findViewById(R.id.time_textView);
			viewHodler.checkBox = (CheckBox)convertView.findViewById(R.id.checkBox1);
			convertView.setTag(viewHodler);
		}else{
			viewHodler = (ViewHodler) convertView.getTag();
		}
		final StarNewsBean newsBean = arrayList.get(position);
		// Only the exact string "1" shows the box; a null, empty or any other value hides it.
		if(!StringUtils.isEmpty(newsBean.isshow) && newsBean.isshow.equals("1"))
		{
			viewHodler.checkBox.setVisibility(View.VISIBLE);
		}else{
			viewHodler.checkBox.setVisibility(View.GONE);
		}
	
		// Clears the listener before restoring the checked state. A recycled row still holds the
		// previous bean's listener, and without this step setChecked would write isdelete into
		// that other bean.
		viewHodler.checkBox.setOnCheckedChangeListener(null);
		if(!StringUtils.isEmpty(newsBean.isdelete) &&newsBean.isdelete.equals("1"))
		{
			viewHodler.checkBox.setChecked(true);
		}else{
			viewHodler.checkBox.setChecked(false);
		}

		viewHodler.checkBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking only marks the bean; clearing the box also notifies NewsLikeFragement.
				if(isChecked)
				{
					newsBean.isdelete = "1";
				}else{
					newsBean.isdelete = "0";
					NewsLikeFragement.changecheckBox();
				}
				
			}
		});
		imageLoader.displayImage(newsBean.image, viewHodler.videoimageView, options);
		viewHodler.title_textView.setText(newsBean.title);
		viewHodler.time_textView.setText(StringUtils.phpdateformat2(newsBean.publish_time));
		return convertView;
	}
	
	class ViewHodler
	{
		private ImageView videoimageView;
		private CheckBox checkBox;
		private ImageView videoimageButton;
		private TextView title_textView;
		private TextView time_textView;
	}

}
