/*
 * Shows one row per StarRankBean, each a weekly ranking of four stars: a year-and-week heading,
 * four names, four round pictures loaded through imageLoader, and rank badges. getView inflates
 * passstaritem only when no view is recycled and keeps its views in a ListHolder stored as the
 * row's tag. Tapping starimageView opens WeekListActivity with that row's whole StarRankBean as
 * the extra starRankBean.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.R;
import com.garvotec.WeekListActivity;
import com.garvotec.bean.StarRankBean;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;
import com.lanravo.mallLib.view.RoundImageView;

import java.util.ArrayList;

public class PassStarListAdapter extends BaseAdapter {



	private Activity activity;
	/**
	 * The empty list here is replaced by the constructor; the caller's list is then used directly,
	 * so a null argument would fail in getCount.
	 */
	private ArrayList<StarRankBean> arraylist=new ArrayList<StarRankBean>();

	
	public PassStarListAdapter(ArrayList<StarRankBean> arraylist,Activity activity) {
		this.arraylist=arraylist;
		this.activity=activity;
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
		
		ListHolder listHolder=null;
		// Views are looked up once per inflated row and found again through the tag when a row is
		// recycled.
		if (convertView ==null) {
			convertView=LayoutInflater.from(activity).inflate(R.layout.passstaritem, null);
			
			listHolder=new ListHolder();
			listHolder.weekTextView=(TextView) convertView.findViewById(R.id.weekTextView);
			listHolder.star_textview_1=(TextView) convertView.findViewById(R.id.textView1);
			listHolder.star_textview_2=(TextView) convertView.findViewById(R.id.textView2);
			listHolder.star_textview_3=(TextView) convertView.findViewById(R.id.textView3);
			listHolder.star_textview_4=(TextView) convertView.findViewById(R.id.textView4);
			listHolder.star_pic_1=(RoundImageView) convertView.findViewById(R.id.round_imageView1);
			listHolder.star_pic_2=(RoundImageView) convertView.findViewById(R.id.round_imageView2);
			listHolder.star_pic_3=(RoundImageView) convertView.findViewById(R.id.round_imageView3);
			listHolder.star_pic_4=(RoundImageView) convertView.findViewById(R.id.round_imageView4);
			listHolder.topImageView1=(ImageView) convertView.findViewById(R.id.imageView1);
			listHolder.topImageView2=(ImageView) convertView.findViewById(R.id.imageView2);
			listHolder.topImageView3=(ImageView) convertView.findViewById(R.id.imageView3);
			listHolder.topImageView4=(ImageView) convertView.findViewById(R.id.imageView4);
			listHolder.starimageView=(ImageView) convertView.findViewById(R.id.starimageView);
			convertView.setTag(listHolder);
		}else {
			listHolder=(ListHolder) convertView.getTag();
		}
		// All fields below are set on every bind, so a recycled row never keeps text, pictures or
		// the click target of the item it showed before.
		final StarRankBean starRankBean=arraylist.get(position);
		
		// The heading joins cur_year and week_of_year with the year and week characters, so
		// week_of_year 7 ends in 7周.
		listHolder.weekTextView.setText(starRankBean.cur_year+"年"+starRankBean.week_of_year+"周");
		listHolder.star_textview_1.setText(starRankBean.top1);
		listHolder.star_textview_2.setText(starRankBean.top2);
		listHolder.star_textview_3.setText(starRankBean.top3);
		listHolder.star_textview_4.setText(starRankBean.top4);
		imageLoader.displayImage(starRankBean.star_pic_1,listHolder.star_pic_1, options2);
		imageLoader.displayImage(starRankBean.star_pic_2,listHolder.star_pic_2, options2);
		imageLoader.displayImage(starRankBean.star_pic_3,listHolder.star_pic_3, options2);
		imageLoader.displayImage(starRankBean.star_pic_4,listHolder.star_pic_4, options2);
		
		// Badges for the first three ranks are set on each bind; the fourth is made INVISIBLE
		// rather than GONE, so it keeps its layout space.
		listHolder.topImageView1.setImageDrawable(activity.getResources().getDrawable(R.drawable.top1));
		listHolder.topImageView2.setImageDrawable(activity.getResources().getDrawable(R.drawable.top2));
		listHolder.topImageView3.setImageDrawable(activity.getResources().getDrawable(R.drawable.top3));
		listHolder.topImageView4.setVisibility(View.INVISIBLE);
		
		// A new listener is set on each bind so a recycled row opens the bean it now shows, not
		// the one captured earlier.
		listHolder.starimageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(activity,WeekListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("starRankBean", starRankBean);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
	
	
	/**
	 * Holds the views of one passstaritem row so findViewById runs only when the row is inflated.
	 */
	class ListHolder{
		TextView weekTextView;
		RoundImageView star_pic_1;
		RoundImageView star_pic_2;
		RoundImageView star_pic_3;
		RoundImageView star_pic_4;
		TextView star_textview_1;
		TextView star_textview_2;
		TextView star_textview_3;
		TextView star_textview_4;
		ImageView topImageView1;
		ImageView topImageView2;
		ImageView topImageView3;
		ImageView topImageView4;
		ImageView starimageView;
	}

}
