/*
 * Backs a Gallery of pictures and also drives the hosting screen's counter, like and comment
 * views. getView builds a new placeholder image on each call and lets imageLoader replace it with
 * the picture. Whenever getItemId is called, it writes that position's counter, likes, like icon
 * and comment count into static views of GalleryActivity and points the comment area at that
 * picture.
 */
package com.garvotec.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.base.view.MyImageView;
import com.garvotec.GalleryActivity;
import com.garvotec.R;
import com.garvotec.StarPicItemDetailActivity;
import com.garvotec.bean.PicItemBean;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter for a Gallery of pictures. Each item is a new MyImageView sized from the placeholder bitmap.
 */
public class GalleryAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PicItemBean> images = new ArrayList<PicItemBean>();
	AlertDialog alertDialog;

	public GalleryAdapter(Context context, ArrayList<PicItemBean> images) {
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
	 * Replaces the list and calls notifyDataSetChanged so the Gallery rebinds.
	 */
	public void setData(ArrayList<PicItemBean> images) {
		this.images = images;
		this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(final int position) {
		// Example: position 2 out of 5 pictures shows "3/5".
		GalleryActivity.textView.setText((position + 1) + "/"
				+ images.size());
		GalleryActivity.liketextView.setText(images.get(position).likes);
		// A null status counts as not liked; only "1" shows the liked icon.
		if(images.get(position).status != null &&images.get(position).status.equals("1")){
			GalleryActivity.likeImageView.setImageResource(R.drawable.haslike);
		}else{
			GalleryActivity.likeImageView.setImageResource(R.drawable.like);
		}
		GalleryActivity.commenttextView
				.setText(images.get(position).comments);
		// The static position tells GalleryActivity which picture the other views now describe.
		GalleryActivity.position = position;
		GalleryActivity.commentlayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								StarPicItemDetailActivity.class);
						intent.putExtra("picItemBean", images.get(position));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is never reused: each call makes a new view sized to the placeholder
		// bitmap's width and height.
		MyImageView view = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_normal_pic);
			view = new MyImageView(context, bmp.getWidth(),bmp.getHeight());
			view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			view.setImageBitmap(bmp);
			// the picture loads in the background and replaces the placeholder when it comes
			imageLoader.displayImage(images.get(position).thumb_url, view, options);
		} catch (Exception e) {
			// If any step throws, the trace is printed and the method returns null.
			e.printStackTrace();
		}
		return view;
	}

}
