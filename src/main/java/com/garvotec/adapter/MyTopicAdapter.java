/*
 * Binds a list of TopicInfo posts into list rows and sends like or unlike requests for them.
 * getView picks one of two layouts per item: a status of "2" gets a bare row holding only a
 * checkbox, and any other status gets the full post row with picture, texts, counts and a like
 * icon. The checkbox writes isdelete straight back into the TopicInfo. Tapping the like icon calls
 * sendLike, whose success callback updates the TopicInfo and, if the row still shows that item,
 * its views. Tapping other parts of a full row opens WallInfoDetailActivity through Jump.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotec.R;
import com.garvotec.WallInfoDetailActivity;
import com.garvotec.bean.FollowerItemBean;
import com.garvotec.bean.TopicInfo;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.mine.TopicLikeFragement;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The adapter keeps the caller's list itself rather than a copy, so items added to or changed in
 * that list are what getCount and getView see.
 */
public class MyTopicAdapter extends BaseAdapter{

	
	ArrayList<TopicInfo> arraylist;
	Activity activity;
	/**
	 * Request type code handed to LmbRequestRunabel for every like or unlike request.
	 */
	private int DO_LIKE = 101;
	
	public MyTopicAdapter(ArrayList<TopicInfo> arraylist,Activity activity){
		this.arraylist=arraylist;
		this.activity=activity;
	}
	
	
	public int getCount() {
		return arraylist.size();
	}

	public Object getItem(int position) {
		return arraylist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		ViewHolder holder;
		
		final TopicInfo topicInfo = arraylist.get(position);
		// Reuses a recycled view only if its layout fits the item: titleTextView is null only in
		// the deleteitem layout, so the two booleans match exactly when layouts agree. Example: a
		// recycled topitem row (null check gives false) for a status "2" item (equals gives true)
		// makes false != true, so a fresh deleteitem row is inflated.
		if (null == convertView || (((ViewHolder) convertView.getTag()).titleTextView == null) != "2".equals(topicInfo.status)) {
			holder=new ViewHolder();
			// For the deleteitem layout only checkBox is looked up, leaving titleTextView null,
			// which is how the check above recognises this layout later.
			if (topicInfo.status!=null&&topicInfo.status.equals("2")) {
				convertView = activity.getLayoutInflater().inflate(R.layout.deleteitem, null);
			}else {
				convertView = activity.getLayoutInflater().inflate(R.layout.topitem, null);
				holder.topicImageView=(ImageView) convertView.findViewById(R.id.imageView1);
				holder.titleTextView=(TextView) convertView.findViewById(R.id.titletextView);
				holder.contentTextView=(TextView) convertView.findViewById(R.id.contenttextView);
				holder.whereTextView=(TextView) convertView.findViewById(R.id.wheretextview);
				holder.whotextview=(TextView) convertView.findViewById(R.id.whotextview);
				holder.timeTextView=(TextView) convertView.findViewById(R.id.timetextView);
				holder.messageTextView=(TextView) convertView.findViewById(R.id.messagetextView);
				holder.likeTextView=(TextView) convertView.findViewById(R.id.liketextView);
				holder.likeImageView=(ImageView) convertView.findViewById(R.id.imageView3);
			}
    		
    		// Both layouts must contain checkBox1, because every row below uses holder.checkBox.
    		holder.checkBox=(CheckBox) convertView.findViewById(R.id.checkBox1);
    	
    		convertView.setTag(holder);
    	}else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		
		 // The checkbox shows only when isshow is exactly "1"; null or empty hides it.
		 if(!StringUtils.isEmpty(topicInfo.isshow)&&topicInfo.isshow.equals("1")){
			 holder.checkBox.setVisibility(View.VISIBLE);
	        }else{
	        	holder.checkBox.setVisibility(View.GONE);
	        }
		
		// The old listener is cleared first so that setChecked on a recycled row does not fire the
		// previous item's listener and overwrite that item's isdelete.
		holder.checkBox.setOnCheckedChangeListener(null);
		if(!StringUtils.isEmpty(topicInfo.isdelete)&&topicInfo.isdelete.equals("1")){
        	holder.checkBox.setChecked(true);
        }else{
        	holder.checkBox.setChecked(false);
        }
       
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking marks the item with isdelete "1"; unchecking stores "0" and also calls
				// TopicLikeFragement.changecheckBox, which checking does not.
				if (isChecked) {
					topicInfo.isdelete="1";
				}else {
					topicInfo.isdelete="0";
					TopicLikeFragement.changecheckBox();
				}
			}
		});
       
        
        // Everything in this block needs the full topitem views, so it is skipped for status "2"
        // rows, whose holder has only the checkbox.
        if (topicInfo.status==null||!topicInfo.status.equals("2")) {
        	
        	
        	holder.titleTextView.setText(topicInfo.title);
        	if (!TextUtils.isEmpty(topicInfo.pic_url)) {
        		holder.topicImageView.setVisibility(View.VISIBLE);
        		imageLoader.displayImage(topicInfo.pic_url, holder.topicImageView, options);
        	}else {
        		holder.topicImageView.setVisibility(View.GONE);
			}
        	
        	if (TextUtils.isEmpty(topicInfo.title)) {
        		holder.titleTextView.setVisibility(View.GONE);
			}else {
				holder.titleTextView.setVisibility(View.VISIBLE);
			}
        	
        	
        	holder.contentTextView.setText(topicInfo.content);
        	holder.whotextview.setText(topicInfo.nick_name);
        	holder.whereTextView.setText(topicInfo.star_name+"的粉丝墙");
        	holder.timeTextView.setText(StringUtils.phpdateformat(topicInfo.add_time));
        	// Status "0" shows the not-liked icon and "1" the liked icon.
        	if (topicInfo.status!=null&&topicInfo.status.equals("0")) {
        		holder.likeImageView.setImageResource(R.drawable.vediolike);
        	}else if (topicInfo.status!=null&&topicInfo.status.equals("1")) {
        		holder.likeImageView.setImageResource(R.drawable.haslike);
        	}
        	
        	// The count shown is also stored as the like text's tag; a null likes becomes "0" in
        	// both places.
        	String likes="0";
        	if (topicInfo.likes!=null) {
        		holder.likeTextView.setText(topicInfo.likes);
        		likes=topicInfo.likes;
        	}else {
        		holder.likeTextView.setText("0");
  			}
        	
        	if (topicInfo.comments!=null) {
        		holder.messageTextView.setText(topicInfo.comments);
        	}else {
        		holder.messageTextView.setText("0");
			}
        	// sendLike reads this tag back as the starting count, so it must stay a numeric
        	// string.
        	holder.likeTextView.setTag(likes);
        	holder.likeImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//获取是否点赞
					if("1".equals(topicInfo.status)){
						islike = false;
					}else{
						islike = true;
					}
					// A status of "1" means already liked, so the request sends "0" to cancel; any
					// other status, null included, sends "1" to like. islike is rewritten on every
					// click before it is read.
					if(islike){
				
						//向服务器发送点赞
						sendLike(topicInfo.posts_id,"3", "1", holder.likeTextView,holder.likeImageView);
					}else{
						///向服务器请求 取消点赞
						sendLike(topicInfo.posts_id,"3", "0", holder.likeTextView,holder.likeImageView);
					}

					
					
					
				}
			});
        	
        	
	        // The tapped view's tag is how Jump finds its TopicInfo. likeTextView is left out
	        // because its tag holds the count string; likeImageView gets the TopicInfo tag so
	        // sendLike can tell which item a response belongs to.
	        Jump jump=new Jump();
	        holder.topicImageView.setTag(topicInfo);
	        holder.titleTextView.setTag(topicInfo);
	        holder.contentTextView.setTag(topicInfo);
	        holder.whereTextView.setTag(topicInfo);
	        holder.timeTextView.setTag(topicInfo);
	        holder.messageTextView.setTag(topicInfo);
	        holder.likeImageView.setTag(topicInfo);
	        holder.topicImageView.setOnClickListener(jump);
	        holder.titleTextView.setOnClickListener(jump);
	        holder.contentTextView.setOnClickListener(jump);
	        holder.whereTextView.setOnClickListener(jump);
	        holder.timeTextView.setOnClickListener(jump);
	        holder.messageTextView.setOnClickListener(jump);
		}
		
	     return convertView;
	}

/**
 * One flag for the whole adapter, shared by every row and set by both the click handler and the
 * like callback.
 */
boolean islike = false; 
	
	public void showShortToast(String string) {
		Toast.makeText(activity, string, 1000).show();
		
	}


	/**
	 * Count computed by the latest successful like response; shared by all rows and overwritten
	 * each time.
	 */
	int likes;
	/**
	 * 向服务器发送点赞
	 * @param schedular_id   日程id
	 * @param class_id	1：日历；2：动步问；3：帖子
	 * @param status	1：表示喜欢或点赞；0 取消喜欢或点赞
	 */
	public void sendLike(final String schedular_id, final String class_id,final String status,final TextView liketextView,final ImageView likeimage) {
		LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
		String url= Define.host+"/news/sendLike";
		hashmap.put("schedular_id", schedular_id);
		hashmap.put("class_id", class_id);
		hashmap.put("status", status);
		
		Tools.putToken(hashmap, activity);
		// Both tags are read now, at send time, so the callback works from the item and count the
		// row showed when tapped.
		final Object topic = likeimage.getTag();
		final Object like_tag = liketextView.getTag();
		executorService.execute(new LmbRequestRunabel(activity, DO_LIKE, url, hashmap, new LmbRequestCallBack() {

			@Override
			public void onSuccess(int type, String url, Map<String, String> params, String result) {
				try{
					JSONObject j = new JSONObject(result);
					String code = j.optString("code");
					// The branch follows the status value sent with this request.
					if (!"1".equals(status)) {
						if ("200".equals(code)) {
							showShortToast("取消点赞成功");
							
							String like_num = (String)like_tag;
							// A tag that is not a number throws here into the catch below, after
							// the toast, leaving the TopicInfo unchanged.
							likes = Integer.parseInt(like_num);
							likes--;
							((TopicInfo) topic).status = "0";
							((TopicInfo) topic).likes = likes<0 ? "0" : likes+"";
							// The row may have been recycled for another item while the request
							// ran; views are touched only if the like image still carries the same
							// TopicInfo.
							if (likeimage.getTag() == topic) {
							if(likes<0){
								liketextView.setText("0");
							}else{
								liketextView.setText(likes+"");
							}
							
							likeimage.setImageResource(R.drawable.vediolike);
							// Disables further taps on this icon; the next getView sets a new
							// click listener, which makes it clickable again.
							likeimage.setClickable(false);
							}
							
							islike = false;
						} else {
							showShortToast("取消点赞失败，请重试");
						}
					}else{
						// Like branch: a starting tag of "5" becomes 6, and the item's status
						// turns "1" so the next tap sends an unlike.
						if ("200".equals(code)) {
							showShortToast("点赞成功");
							
							String like_num = (String)like_tag;
							likes = Integer.parseInt(like_num);
							likes++;
							((TopicInfo) topic).status = "1";
							((TopicInfo) topic).likes = likes+"";
							if (likeimage.getTag() == topic) {
							liketextView.setText(likes+"");
							
							likeimage.setImageResource(R.drawable.haslike);
							likeimage.setClickable(false);
							}
							
							islike = true;
						} else {
							showShortToast("点赞失败，请重试");
						}
					}
					
				}catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onStart(int type) {
				
			}

			@Override
			public void onFault(int type, String url, String result) {
				
			}
		}));
	}

class ViewHolder{
		
		TextView contentTextView;
		TextView messageTextView;
		TextView timeTextView;
		ImageView likeImageView;
		TextView likeTextView;
		ImageView topicImageView;
		TextView titleTextView;
		TextView whereTextView;
		TextView whotextview;
		private CheckBox checkBox;
	}
	
	/**
	 * Every view given this listener must carry a TopicInfo as its tag; only posts_id is copied
	 * into the FollowerItemBean sent as the extra wallinfo.
	 */
	class Jump implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent=new Intent(activity, WallInfoDetailActivity.class);
			FollowerItemBean followerItemBean=new FollowerItemBean();
			TopicInfo topicInfo=(TopicInfo) v.getTag();
			followerItemBean.posts_id=topicInfo.posts_id;
            intent.putExtra("wallinfo", followerItemBean);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
		}
		 
		
	}
	
	

}
