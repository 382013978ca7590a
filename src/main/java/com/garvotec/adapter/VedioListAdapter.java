/*
 * Shows VedioInfo items in vedioitem rows with a thumbnail, title, "#type/time" label, like count
 * and like icon, and sends like or unlike requests. getView treats type "1" as liked, keeps the
 * parsed count in the count view's tag and the item in the icon's tag. A tap on the like area
 * calls sendLike, which posts to Define.host + "/news/sendLike" on the inherited executorService.
 * On a "200" code the callback adjusts the count and icon, but only if the icon still carries the
 * same item. It then updates the item's type and islike.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotec.R;
import com.garvotec.VedioInfoDetailActivity;
import com.garvotec.bean.VedioInfo;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class VedioListAdapter  extends BaseAdapter {

	private Activity activity;
	private ArrayList<VedioInfo> arraylist;
	/**
	 * Request type handed to LmbRequestRunabel for the like request.
	 */
	private int DO_LIKE = 101;
	public VedioListAdapter(ArrayList<VedioInfo> arraylist, Activity activity) {
		super();
		this.arraylist = arraylist;
		this.activity  = activity;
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
		VedioHodler vedioHodler;
		if(convertView == null)
		{
			vedioHodler =  new VedioHodler();
			convertView = activity.getLayoutInflater().inflate(R.layout.vedioitem, null);
			vedioHodler.titleTextView = (TextView) convertView.findViewById(R.id.textView1);
			vedioHodler.typeTextView  = (TextView) convertView.findViewById(R.id.textView2);
			vedioHodler.countTextView = (TextView) convertView.findViewById(R.id.textView3);
			vedioHodler.likelayout = (LinearLayout) convertView.findViewById(R.id.likelayout);
			vedioHodler.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			vedioHodler.likeImageView = (ImageView) convertView.findViewById(R.id.imageView2);
			// countTextView and liketextview are both found by R.id.textView3, so they are the
			// same view, and the text set from likes further down replaces the raw likes string.
			vedioHodler.liketextview  = (TextView) convertView.findViewById(R.id.textView3);
			convertView.setTag(vedioHodler);
			
		}else{
			vedioHodler =  (VedioHodler) convertView.getTag();
		}
		final VedioInfo vedioInfo = arraylist.get(position);
		imageLoader.displayImage(vedioInfo.thumb_url, vedioHodler.imageView, options);
		// Tapping the thumbnail opens VedioInfoDetailActivity with the whole item as the
		// "vedioinfo" extra.
		vedioHodler.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =  new Intent(activity, VedioInfoDetailActivity.class);
				intent.putExtra("vedioinfo", vedioInfo);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}
		});
		vedioHodler.titleTextView.setText(vedioInfo.title);
		vedioHodler.countTextView.setText(vedioInfo.likes);
		vedioHodler.typeTextView.setText("#"+vedioInfo.video_type_name+"/"+vedioInfo.video_time);
		int likes ;
		// A null or empty likes counts as 0; any other non-numeric value makes parseInt throw out
		// of getView.
		if(!StringUtils.isEmpty(vedioInfo.likes))
		{
			likes = Integer.parseInt(vedioInfo.likes);
		}else{
			likes=0;
		}
		// islike is reset from type on every bind. A finished like or unlike stays visible after
		// recycling because the callback also rewrites type.
		if(vedioInfo.type.equals("1"))
		{
			vedioHodler.likeImageView.setImageResource(R.drawable.haslike);
			vedioInfo.islike = true;
		}else{
			vedioHodler.likeImageView.setImageResource(R.drawable.like);
			vedioInfo.islike = false;
		}
		/**
		 * 将点赞数封装到tag里边
		 * 方便积累
		 */
		vedioHodler.liketextview.setText(likes+"");
		vedioHodler.liketextview.setTag(likes);
		// The icon's tag marks which item the row shows. The request callback compares it with its
		// own item to tell whether the row was recycled in the meantime.
		vedioHodler.likeImageView.setTag(vedioInfo);
		final VedioHodler hodler;
		hodler = vedioHodler;
		vedioHodler.likelayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the opposite of the current state: "0" to unlike a liked item, "1" to like
				// one that is not, with class_id always "2".
				if(vedioInfo.islike)
				{
					sendLike(vedioInfo.star_video_id, "2", "0", hodler.liketextview, hodler.likeImageView,vedioInfo);
				}else{
					sendLike(vedioInfo.star_video_id, "2", "1", hodler.liketextview, hodler.likeImageView,vedioInfo);
				}
			}
		});
		
		return convertView;
	}
	
	
	public void sendLike(String schedular_id, String class_id, final String status, final TextView liketextView, final ImageView likeimage,final VedioInfo vedioInfo)
	{
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		String url = Define.host+"/news/sendLike";
		hashMap.put("schedular_id", schedular_id);
		hashMap.put("class_id", class_id);
		hashMap.put("status", status);
		Tools.putToken(hashMap, activity);
		executorService.execute(new LmbRequestRunabel(activity, DO_LIKE,url, hashMap,
				new LmbRequestCallBack() {

					@Override
					public void onStart(int type) {
					}

					@Override
					public void onSuccess(int type, String url,
							Map<String, String> params, String result) {
						// bound is false when the row now shows another item. In that case the
						// views and their tag are left alone, and only the item's type and islike
						// change.
						boolean bound = likeimage.getTag() == vedioInfo;
						int likes = bound ? (Integer)liketextView.getTag() : 0;
						try {
							JSONObject json = new JSONObject(result);
							String code = json.optString("code");
							// The branch follows the status that was sent.
							if("0".equals(status))
							{
								if("200".equals(code))
								{
									showShortToast("取消点赞成功");
									if(bound)
									{
									// Example: a tag of 5 with islike true gives 4, shown as "4"
									// and stored back in the tag.
									likes -= vedioInfo.islike ? 1 : 0;
									// The shown count stops at 0, but the tag keeps the raw value.
									// For example, 0 becomes -1 and shows "0"; the next like
									// brings it back to 0. A video already unliked keeps its count.
									if(likes<0)
									{
										liketextView.setText(0+"");
									}else{
										liketextView.setText(likes+"");
									}
									likeimage.setImageResource(R.drawable.like);
									liketextView.setTag(likes);
									}
									vedioInfo.type = "0";
									vedioInfo.islike = false;
								}else{
									showShortToast("取消点赞失败，请重试");
								}
							}else{
								if("200".equals(code))
								{
									showShortToast("点赞成功");
									if(bound)
									{
									// Re-reads the tag; with islike false, a tag of 5 becomes 6,
									// which is shown as "6" and stored back below.
									likes = (Integer)liketextView.getTag();
									// A video already liked keeps its count.
									likes += vedioInfo.islike ? 0 : 1;
									liketextView.setText(likes+"");
									likeimage.setImageResource(R.drawable.haslike);
									}
									vedioInfo.type ="1";
									if(bound)
									{
									liketextView.setTag(likes);
									}
									vedioInfo.islike = true;
								}else{
									showShortToast("点赞失败，请重试");
								}
							}
						
						} 
						catch (Exception e) {
							// If result is not valid JSON, the constructor throws before any
							// change is made and the error is only printed.
							e.printStackTrace();
						}
					}

					// Nothing changes when the request fails, so the icon and count keep the state
					// they had before the tap.
					@Override
					public void onFault(int type, String url, String result) {
					}
				}));
		
	}
	
	public void showShortToast(String string) {
		Toast.makeText(activity, string, 1000).show();
	}
	
	
	class VedioHodler
	{
		private ImageView imageView;
		private TextView titleTextView;
		private TextView typeTextView;
		private TextView countTextView;
		private TextView liketextview;
		private LinearLayout likelayout;
		private ImageView likeImageView;
		
	}

}
