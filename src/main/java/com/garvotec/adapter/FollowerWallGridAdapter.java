/*
 * Turns a post's PicBean list into grid cells. Each cell is an ImageView made in code and cropped
 * to fill, and its pic_url is loaded with the base adapter's imageLoader and options.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvotec.bean.PicBean;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

/**
 * The pictures of one fan wall post, one square cell per picture.
 */
public class FollowerWallGridAdapter extends BaseAdapter {

	private ArrayList<PicBean> arrayList;
	private Activity activity;

	public FollowerWallGridAdapter(ArrayList<PicBean> arrayList, Activity activity) {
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
		// Grid cells are only ever the ImageViews made below, so a recycled view can be cast
		// straight back; null means a new cell is needed.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			// as high as the column is wide
			imageView = new ImageView(activity) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					super.onMeasure(widthMeasureSpec, widthMeasureSpec);
				}
			};
			// CENTER_CROP fills the square cell and trims the longer side of the picture.
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageLoader.displayImage(arrayList.get(position).pic_url, imageView, options);
		return imageView;
	}
}
