/*
 * Turns a present's PresentPic list into grid cells, each one an ImageView created in code that
 * loads product_pic through the base adapter's imageLoader with options.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvotec.bean.PresentPic;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

/**
 * The pictures of one present (reward package), one square cell per picture.
 */
public class PresentGridAdapter extends BaseAdapter {

	private ArrayList<PresentPic> arrayList;
	private Activity activity;

	public PresentGridAdapter(ArrayList<PresentPic> arrayList, Activity activity) {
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
		// Only the ImageViews built here are handed back as convertView, which is why the cast
		// holds; null means there is nothing to reuse.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			// as high as the column is wide
			imageView = new ImageView(activity) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					super.onMeasure(widthMeasureSpec, widthMeasureSpec);
				}
			};
			// Cropping centres the picture and trims whatever overflows the square cell.
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Every call loads the url again, replacing whatever the reused cell showed.
		imageLoader.displayImage(arrayList.get(position).product_pic, imageView, options);
		return imageView;
	}
}
