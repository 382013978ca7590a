/*
 * Binds PicItemBean thumbnails to image-only rows, each sized as a square a third of the screen
 * width after subtracting 30 px.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvotec.R;
import com.garvotec.bean.PicItemBean;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

public class StarPicItemListAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Starts empty, but the constructor replaces it with the caller's list, which the adapter then
	 * reads from and counts.
	 */
	private ArrayList<PicItemBean> arraylist=new ArrayList<PicItemBean>();
	
	public StarPicItemListAdapter(Activity activity,
			ArrayList<PicItemBean> arraylist) {
		super();
		this.activity = activity;
		this.arraylist = arraylist;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder viewHoder=null;
		if (convertView==null) {
			convertView=activity.getLayoutInflater().inflate(R.layout.picitem, null);
			viewHoder=new ViewHoder();
			viewHoder.imageView=(ImageView)convertView.findViewById(R.id.imageView1);
			convertView.setTag(viewHoder);
		}else {
			viewHoder=(ViewHoder)convertView.getTag();
		}
		PicItemBean picitem = arraylist.get(position);
		// Width and height are both (screenWidth - 30) / 3 in integer division, so a 1080 px
		// screen gives 350 px squares; the size is recomputed and reapplied on every bind.
		int screenWidth = Tools.getScreenSize(activity).x;
		viewHoder.imageView.setLayoutParams(new RelativeLayout.LayoutParams((screenWidth-30)/3,(screenWidth-30)/3));
		// Loads thumb_url using the imageLoader and options inherited from BaseAdapter.
		imageLoader.displayImage(picitem.thumb_url, viewHoder.imageView,options);
		return convertView;
	}
	
	class ViewHoder{
		private ImageView imageView;
	}

}
