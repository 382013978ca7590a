/*
 * Binds each VedioInfo to a homevedioitem row with a thumbnail, title and formatted publish time,
 * reusing recycled rows through the ViewHodler kept in the view tag. An item whose type is "2"
 * shows the play overlay, and tapping its row opens VedioInfoDetailActivity. Any other type hides
 * the overlay and opens StarNewsDetailActivity. Both paths pass only the item's star_video_id,
 * wrapped in a new bean.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.R;
import com.garvotec.StarNewsDetailActivity;
import com.garvotec.VedioInfoDetailActivity;
import com.garvotec.bean.StarNewsBean;
import com.garvotec.bean.VedioInfo;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;

public class VedioAdapter extends BaseAdapter {

	private ArrayList<VedioInfo> arrayList = new ArrayList<VedioInfo>();
	private Activity activity;
	
	
	/**
	 * Keeps the caller's list itself, so getCount and getView follow the caller's later changes to
	 * it.
	 */
	public VedioAdapter(ArrayList<VedioInfo> arrayList, Activity activity) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		if(convertView == null)
		{
			convertView =  activity.getLayoutInflater().inflate(R.layout.homevedioitem, null);
			viewHodler =  new ViewHodler();
			viewHodler.videoimageView = (ImageView) convertView.findViewById(R.id.videoimageView);
			viewHodler.playimageView  = (ImageView) convertView.findViewById(R.id.playimageView);
			viewHodler.playlayout  = (RelativeLayout) convertView.findViewById(R.id.playlayout);
			viewHodler.title_textView  = (TextView) convertView.findViewById(R.id.title_textView);
			viewHodler.time_textView = (TextView)convertView.findViewById(R.id.time_textView);
			convertView.setTag(viewHodler);
		}else{
			viewHodler = (ViewHodler) convertView.getTag();
		}
		final VedioInfo vedioBean = arrayList.get(position);
		// type is compared with equals directly, so it must be non-null for every item, both here
		// and in the click handler.
		if(vedioBean.type.equals("2"))
		{
			/**
			 * 视频类型显示播放按钮
			 */
			viewHodler.playlayout.setVisibility(View.VISIBLE);
		}else{
			viewHodler.playlayout.setVisibility(View.GONE);
		}
		imageLoader.displayImage(vedioBean.video_thumb, viewHodler.videoimageView, options);
		viewHodler.title_textView.setText(vedioBean.title);
		viewHodler.time_textView.setText(StringUtils.phpdateformat2(vedioBean.publish_time));
		
		// The listener is replaced on every bind, so a recycled row always opens the item it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(vedioBean.type.equals("2"))
				{
					Intent intent =  new Intent(activity, VedioInfoDetailActivity.class);
					// Only star_video_id is copied into a fresh VedioInfo, so the detail screen
					// gets no other field of this item under the "vedioinfo" extra.
					VedioInfo videoInfo = new VedioInfo();
					videoInfo.star_video_id = vedioBean.star_video_id;
					intent.putExtra("vedioinfo", videoInfo);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				}else{
					Intent intent =  new Intent(activity, StarNewsDetailActivity.class);
					StarNewsBean starNews = new StarNewsBean();
					// For items that are not videos, the same star_video_id is sent as the
					// StarNewsBean id under the "starNewsBean" extra.
					starNews.id = vedioBean.star_video_id;
					intent.putExtra("starNewsBean",starNews);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);

				}
	
			}
		});
		
		return convertView;
	}
	
	class ViewHodler
	{
		private ImageView videoimageView;
		private ImageView playimageView;
		private RelativeLayout playlayout;
		private TextView title_textView;
		private TextView time_textView;
	}

}
