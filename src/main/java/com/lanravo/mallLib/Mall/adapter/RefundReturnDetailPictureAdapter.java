/*
 * Feeds picture URLs to a grid: each cell is an ImageView that makes itself square when measured
 * and is filled by the shared ImageLoader, and a recycled cell is reused for the next URL.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.view.Utilities;

import java.util.ArrayList;

/**
 * The pictures sent with a refund or return request, one square cell per picture URL.
 */
public class RefundReturnDetailPictureAdapter extends android.widget.BaseAdapter {

	private Context mContext;
	private ArrayList<String> pictures;
	/**
	 * One set of display options serves every cell, built once per adapter with the loading
	 * picture as placeholder.
	 */
	private DisplayImageOptions mDefalutImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.lmall_goodspicloadinglit, true, true);

	public RefundReturnDetailPictureAdapter(Context context, ArrayList<String> pictures) {
		mContext = context;
		this.pictures = pictures;
	}

	@Override
	public int getCount() {
		return pictures == null ? 0 : pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is one this method returned earlier, so it can be reused as an
		// ImageView.
		ImageView ivPic = (ImageView) convertView;
		if (ivPic == null) {
			// as high as the column is wide
			ivPic = new ImageView(mContext) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// Together with CENTER_CROP, a 300 by 200 picture in a 120 px column is scaled
					// by 0.6 to 180 by 120 and cropped at its sides.
					super.onMeasure(widthMeasureSpec, widthMeasureSpec);
				}
			};
			ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		ImageLoader.getInstance().displayImage(pictures.get(position), ivPic, mDefalutImageOptions);
		return ivPic;
	}
}
