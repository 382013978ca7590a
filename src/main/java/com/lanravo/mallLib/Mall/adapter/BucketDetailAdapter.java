/*
 * Fills a grid of photos from an image list. Each cell is loaded through the shared loader in
 * Constant and marked selected or unselected from a position-keyed map that the caller supplies
 * through setSelect.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.domain.Images;
import com.lanravo.mallLib.MaMaHelp.utils.CallbackImpl;
import com.lanravo.mallLib.MaMaHelp.utils.Constant;

import java.util.HashMap;
import java.util.List;

public class BucketDetailAdapter extends android.widget.BaseAdapter {

	private List<Images> imagesList;
	private Context context;
	private HashMap<Integer, Boolean> isSelected;// 用来记录是否被选中

	public BucketDetailAdapter(Context context, List<Images> imagesList) {
		this.context = context;
		this.imagesList = imagesList;
	}

	/**
	 * Must be called before the grid is drawn. The map needs a value for every position, because
	 * getView unboxes it directly.
	 */
	public void setSelect(HashMap<Integer, Boolean> selected) {
		this.isSelected = selected;
	}

	public int getCount() {
		return imagesList.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the Images entry.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final Images images = imagesList.get(position);
		// A fresh cell is inflated on every call, and convertView is never reused.
		View view = View.inflate(context, R.layout.lmall_micro_diary_photos_gv_items, null);
		ImageView photo = (ImageView) view.findViewById(R.id.photo);
		//photo_ok_press_iv是选中的状态
		//photo_ok_iv是没有被选中的状态
		ImageView photo_ok_press_iv = (ImageView) view.findViewById(R.id.photo_ok_press_iv);
	    ImageView photo_ok_iv=(ImageView) view.findViewById(R.id.photo_ok_iv);
		if (images != null) {
			CallbackImpl callbackImpl = new CallbackImpl(photo);
			// A cached bitmap is shown at once. Otherwise the image is left to CallbackImpl, which
			// was given the photo view.
			Bitmap cacheImage = Constant.loaders.loadDrawable(images._data, callbackImpl);
			if (cacheImage != null) {
				photo.setImageBitmap(cacheImage);
			}
		} else {
			photo.setVisibility(View.GONE);
			photo_ok_press_iv.setVisibility(View.GONE);
			photo_ok_iv.setVisibility(View.VISIBLE);
		}
		// The selection state decides the final visibility of both marks, overriding what the null
		// branch set above.
		if (isSelected.get(position)) {
			photo_ok_press_iv.setVisibility(View.VISIBLE);
			photo_ok_iv.setVisibility(View.GONE);
		} else {
			photo_ok_press_iv.setVisibility(View.GONE);
			photo_ok_iv.setVisibility(View.VISIBLE);
		}
		return view;
	}
}
