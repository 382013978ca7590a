/*
 * Supplies full-size image views for a gallery of PicItemBean entries. getItemId pushes the
 * current page into BigPhotoActivity's static textView and position fields.
 */
package com.garvotec.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.base.view.MyImageView;
import com.garvotec.BigPhotoActivity;
import com.garvotec.R;
import com.garvotec.bean.PicItemBean;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

public class BigAdapter extends BaseAdapter {
	private Context context;
	AlertDialog alertDialog;
	private ArrayList<PicItemBean> images = new ArrayList<PicItemBean>();

	public BigAdapter(Context context, ArrayList<PicItemBean> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}
	/**
	 * Replaces the whole list and refreshes the view; the old list is dropped, not merged.
	 */
	public void setData(ArrayList<PicItemBean> images) {
		this.images = images;
		this.notifyDataSetChanged();
	}
	@Override
	public long getItemId(int position) {
		// Each id lookup has a side effect: for position 2 in a list of 5, the counter reads "3/5"
		// and BigPhotoActivity.position becomes 2.
		BigPhotoActivity.textView.setText((position + 1) + "/" + images.size());
		BigPhotoActivity.position = position;
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			final ViewGroup parent) {
		MyImageView view = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options(); 
	        options.inSampleSize = 2;   
	        // Loads the thumbnail synchronously and builds a new MyImageView on every call, sized
	        // to the bitmap. The default drawable is used when loading returns null.
	        Bitmap bmp = imageLoader.loadImageSync(images.get(position).thumb_url);
	        if(bmp==null){
	        	bmp= BitmapFactory.decodeResource(context.getResources(), R.drawable.default_normal_pic);
	        }
			view = new MyImageView(context, bmp.getWidth(), bmp.getHeight());
			view.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			view.setImageBitmap(bmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
}
