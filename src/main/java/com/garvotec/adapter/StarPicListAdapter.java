/*
 * Binds Picitem gallery groups to rows showing a picture count, a title and a cover image. getView
 * recycles rows through the holder kept in the view tag. Tapping the cover opens
 * StarPicItemListActivity with the group id and the whole Picitem as extras.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.R;
import com.garvotec.StarPicItemListActivity;
import com.garvotec.bean.Picitem;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

public class StarPicListAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Starts empty, but the constructor replaces it with the caller's list, which is shared rather
	 * than copied.
	 */
	private ArrayList<Picitem> arraylist=new ArrayList<Picitem>();
	
	

	public StarPicListAdapter(Activity activity,
			ArrayList<Picitem> arraylist) {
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
			convertView=activity.getLayoutInflater().inflate(R.layout.starpicitem, null);
			viewHoder=new ViewHoder();
			viewHoder.numTextView=(TextView)convertView.findViewById(R.id.textView1);
			viewHoder.titleTextView=(TextView)convertView.findViewById(R.id.textView2);
			viewHoder.imageView=(ImageView)convertView.findViewById(R.id.imageView1);
			convertView.setTag(viewHoder);
		}else {
			viewHoder=(ViewHoder)convertView.getTag();
		}
		// The item is final so the click listener can capture it; a new listener is set on each
		// bind, so a recycled row opens the group it currently shows.
		final Picitem picitem = arraylist.get(position);
		viewHoder.numTextView.setText(picitem.pic_num);
		viewHoder.titleTextView.setText(picitem.title);
		
		// The cover loads through the imageLoader and options inherited from BaseAdapter.
		imageLoader.displayImage(picitem.cover_url, viewHoder.imageView,options);
		viewHoder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the group id and the full Picitem travel as extras; passing the Picitem
				// through putExtra requires it to be Serializable or Parcelable.
				Intent intent =new Intent(activity, StarPicItemListActivity.class);
				intent.putExtra("id", picitem.star_gallery_group_id);
				intent.putExtra("picitem", picitem);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Holder for the count, title and cover views, stored in the row's tag.
	 */
	class ViewHoder{
		private TextView numTextView, titleTextView;
		private ImageView imageView;
	}

}
