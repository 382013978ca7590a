/*
 * Lays out performances two per row: each list element is itself a list of PerformBean, bound into
 * a left and a right half of performgriditem. getView hides the right half, then calls
 * showRightItem and showLeftItem according to the inner list's size. Both find their views by id,
 * hand them to showItem for picture, presale badge, time, price and title, and set a click that
 * opens PerformDetailActivity with that PerformBean. Pictures load with the shared options1.
 */
package com.garvotec.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotec.PerformDetailActivity;
import com.garvotec.R;
import com.garvotec.bean.PerformBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

public class PerformAdapter extends BaseAdapter {

	private ArrayList<ArrayList<PerformBean>> arraylist;
	private Context context;
	
	public PerformAdapter(ArrayList<ArrayList<PerformBean>> arraylist,Context context){
		this.arraylist=arraylist;
		this.context=context;
	}
	
	@Override
	public int getCount() {
		// Counts rows, not performances: with inner lists [a,b], [c,d] and [e] this returns 3, and
		// the last row shows only e on the left.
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
		
		
		// No holder is set, so every bind finds its views with findViewById again.
		if (null == convertView) {
    		convertView = LayoutInflater.from(context).inflate(R.layout.performgriditem, null);
    	
    	}
		final ArrayList<PerformBean> performList=arraylist.get(position);
		PerformBean performBean;
		// Size 2 binds the right half from index 1, then falls through to bind the left half from
		// index 0. Size 1 binds only the left half and the right half stays hidden. Other
		// sizes bind nothing, and entries beyond the second are never shown.
		convertView.findViewById(R.id.rightlayout).setVisibility(View.INVISIBLE);
		switch (performList.size()) {
		case 2:
			performBean=performList.get(1);
			showRightItem(performBean, convertView);
			// falls through to show the left item as well
		case 1:
			performBean=performList.get(0);
			showLeftItem(performBean, convertView);
			break;

		default:
			break;
		}
		
		
		return convertView;
	}

	/**
	 * The left half is never hidden here; each bind only overwrites its picture, texts and click
	 * target.
	 */
	private void showLeftItem(final PerformBean performBean,View convertView) {
		LinearLayout leftlayout=(LinearLayout) convertView.findViewById(R.id.leftlayout);
		ImageView performImageView=(ImageView) convertView.findViewById(R.id.perform_imageView1_l);
		ImageView yushouImageView=(ImageView) convertView.findViewById(R.id.perform_imageView1_12);
		TextView timeTextView=(TextView) convertView.findViewById(R.id.timetextView4_l);
		TextView priceTextView=(TextView) convertView.findViewById(R.id.pricetextView3_l);
		TextView titletextView=(TextView) convertView.findViewById(R.id.titletextView1_l);
		
		showItem(performBean, performImageView, yushouImageView, timeTextView, priceTextView, titletextView);
		leftlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,PerformDetailActivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context given to
				// the adapter is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("performBean", performBean);
				context.startActivity(intent);
				
			}
		});
	}

	


	private void showRightItem(final PerformBean performBean,View convertView) {
		
		LinearLayout rightlayout=(LinearLayout) convertView.findViewById(R.id.rightlayout);
		ImageView performImageView=(ImageView) convertView.findViewById(R.id.perform_imageView1);
		ImageView yushouImageView=(ImageView) convertView.findViewById(R.id.perform_imageView1_22);
		TextView timeTextView=(TextView) convertView.findViewById(R.id.timetextView4);
		TextView priceTextView=(TextView) convertView.findViewById(R.id.pricetextView3);
		TextView titletextView=(TextView) convertView.findViewById(R.id.titletextView1);
		
		showItem(performBean, performImageView, yushouImageView, timeTextView, priceTextView, titletextView);
		// getView hides the right half before each bind, so it has to be made visible again here.
		rightlayout.setVisibility(View.VISIBLE);
		rightlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,PerformDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("performBean", performBean);
				context.startActivity(intent);
			}
		});
	}
	/**
	 * Shared by both halves, so a change to how a performance is shown applies to left and right
	 * alike.
	 */
	private void showItem(final PerformBean performBean, ImageView performImageView,
			ImageView yushouImageView, TextView timeTextView,
			TextView priceTextView, TextView titletextView) {
		
		imageLoader.displayImage(performBean.pic,performImageView, options1);
		// A sell_status of exactly "1" hides the presale badge; any other value, null included,
		// shows it.
		if ("1".equals(performBean.sell_status)) {
			yushouImageView.setVisibility(View.INVISIBLE);
		}else {
			yushouImageView.setVisibility(View.VISIBLE);
		}
		timeTextView.setText(StringUtils.phpdateformat5(performBean.show_time));
		priceTextView.setText(performBean.high_price);
		titletextView.setText(performBean.schedular_name);
		
	}
	
	class ViewHolder{
		private ImageView performImageView;
		private ImageView yushouImageView;
		private TextView timeTextView;
		private TextView priceTextView;
		private TextView titletextView;
	}
	
	
	/**
	 * Static, so one options object serves every PerformAdapter. resetViewBeforeLoading clears a
	 * recycled view before its new picture loads, and the default picture stands in while loading,
	 * for an empty URI and on failure. Pictures are cached on disk but not in memory, decoded as
	 * RGB_565 at two bytes per pixel, scaled EXACTLY to the view, and rotated by their EXIF data.
	 */
	private static  DisplayImageOptions options1 = new DisplayImageOptions.Builder()
	.resetViewBeforeLoading(true).cacheOnDisk(true)
	.showImageForEmptyUri(R.drawable.default_normal_pic)
	.showImageOnLoading(R.drawable.default_normal_pic).showImageOnFail(R.drawable.default_normal_pic)
	.cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
	.build();
}
