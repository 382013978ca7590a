/*
 * Binds a list of follower wall posts into rows and sends like or unlike requests for them.
 * getView fills a recycled row from a FollowerItemBean, wires the like area to sendLike and wires
 * the row body to a detail screen. sendLike posts to the server through the inherited
 * executorService. On a "200" reply it updates the bean, and also the row if that row still shows
 * the bean. The bean's status field decides the like icon at each bind, so sendLike must update
 * status as well as likes for the change to survive scrolling.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotec.R;
import com.garvotec.WallInfoDetailActivity;
import com.garvotec.bean.FollowerItemBean;
import com.szy.weibo.util.TextUtil;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;
import com.lanravo.mallLib.view.RoundImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class FollowerWallAdapter extends BaseAdapter {
	private ArrayList<FollowerItemBean> arraylist;
	private Activity activity;
	/**
	 * Request tag handed to LmbRequestRunabel and passed back as the callback's dialogtag; the
	 * callback here does not read it.
	 */
	private int DO_LIKE = 101;
	public FollowerWallAdapter(ArrayList<FollowerItemBean> arraylist,Activity activity){
		this.arraylist = arraylist;
		this.activity = activity;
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
	/**
	 * Shared by every like callback of this adapter: each one writes its new count here before
	 * copying it into the row and bean. getView's local likes hides this field.
	 */
	int likes;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.followeritem, null);
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.subTextView = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.liketextView = (TextView) convertView.findViewById(R.id.liketextView);
			viewHolder.msgtextView = (TextView) convertView.findViewById(R.id.msgtextView);
			viewHolder.gridView = (GridView) convertView.findViewById(R.id.gridView1);
			viewHolder.timetextView = (TextView)convertView.findViewById(R.id.timetextView);
			viewHolder.likeImageView = (ImageView)convertView.findViewById(R.id.imageView2);
			viewHolder.likelayout = convertView.findViewById(R.id.likelayout);
			viewHolder.roundedImageView1 = (RoundImageView)convertView.findViewById(R.id.roundedImageView1);
			viewHolder.containlinearLayout = (LinearLayout)convertView.findViewById(R.id.containlinearLayout);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder holder = viewHolder;
		final FollowerItemBean followerItemBean = arraylist.get(position);
		int likes;
		// An empty likes string counts as 0. Any other value must be a decimal integer, because
		// Integer.parseInt throws NumberFormatException otherwise; for example "12" gives 12.
		if(!StringUtils.isEmpty(followerItemBean.likes)){
			likes = Integer.parseInt(followerItemBean.likes);
		}else{
			likes = 0;
		}
		// islike is recomputed from status on each bind, so status 1 is what marks a post liked;
		// any other status shows the plain icon.
		if(1 == followerItemBean.status){
			followerItemBean.islike = true; //点过赞了
			holder.likeImageView.setImageResource(R.drawable.haslike);
		}else{
			followerItemBean.islike = false; //没点过赞
			holder.likeImageView.setImageResource(R.drawable.like);
		}
		holder.nameTextView.setText(followerItemBean.user_name);
		if(TextUtil.isEmpty(followerItemBean.title)){
			holder.titleTextView.setVisibility(View.GONE);
		}else{
			holder.titleTextView.setVisibility(View.VISIBLE);
			holder.titleTextView.setText(followerItemBean.title);
		}
		holder.subTextView.setText(followerItemBean.content);
		holder.liketextView.setText(likes+"");
		// The count is kept as the view's tag, and the bean as the like icon's tag so the like
		// callback only updates a row that still shows this post.
		holder.liketextView.setTag(likes);
		holder.likeImageView.setTag(followerItemBean);
		// A new listener is set on each bind so a recycled row sends the request for the post it
		// now shows, not for the earlier one.
		holder.likelayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Status "0" asks the server to remove the like and "1" asks it to add one;
				// class_id is always "3" here.
				if(followerItemBean.islike){ //点过赞了
					sendLike(followerItemBean.posts_id, "3", "0", holder.liketextView, holder.likeImageView,followerItemBean);
				}else{
					//点赞
					sendLike(followerItemBean.posts_id, "3", "1", holder.liketextView,holder.likeImageView,followerItemBean);
				}
			}
		});
		if(StringUtils.isEmpty(followerItemBean.comments)){ //评论
			holder.msgtextView.setText("0");
		}else{
			holder.msgtextView.setText(followerItemBean.comments);
		}
		// When add_time is empty the time text is not set, so the view keeps what it showed for
		// its previous post.
		if(!StringUtils.isEmpty(followerItemBean.add_time)){
			holder.timetextView.setText(StringUtils.phpdateformat(followerItemBean.add_time));
		}
		
		imageLoader.displayImage(followerItemBean.user_pic,holder.roundedImageView1,options2);
		
		// Each bind builds a fresh grid adapter over the post's picture list. The grid is made not
		// clickable, not pressed and disabled so it does not act as a control of its own.
		holder.gridView.setAdapter(new FollowerWallGridAdapter(followerItemBean.arrayList, activity));
		holder.gridView.setClickable(false);
		holder.gridView.setPressed(false);
		holder.gridView.setEnabled(false);
		holder.containlinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The whole bean goes into the intent under "wallinfo", so FollowerItemBean has to
				// be Serializable or Parcelable for putExtra to accept it.
				Intent intent = new Intent(activity, WallInfoDetailActivity.class);
				intent.putExtra("wallinfo", followerItemBean);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * Views are found once when a row is inflated and kept as the row's tag, so later binds of a
	 * recycled row skip findViewById.
	 */
	class ViewHolder{
		private TextView nameTextView;
		private TextView titleTextView;
		private TextView subTextView;
		private TextView liketextView;
		private TextView msgtextView;
		private TextView timetextView;
		private GridView gridView;
		private ImageView likeImageView;
		private View likelayout;
		private RoundImageView roundedImageView1;
		private LinearLayout containlinearLayout;
	}
	
	public void showShortToast(String msg) {
		Toast.makeText(activity, msg, 1000).show();
	}
	
	/**
	 * Same rule as in getView: empty means 0, and anything else must parse as an int.
	 */
	private int parseLikes(FollowerItemBean followerItemBean){
		if(StringUtils.isEmpty(followerItemBean.likes)){
			return 0;
		}
		return Integer.parseInt(followerItemBean.likes);
	}
	
	/*
	 * status	点赞状态（0：取消点赞 1：点赞）
	 */
	public void sendLike(String schedular_id,String class_id,final String status,final TextView liketextView,final ImageView likeimage,final FollowerItemBean followerItemBean){
		// A LinkedHashMap keeps the parameters in insertion order, with the token added last by
		// Tools.putToken.
		LinkedHashMap<String, String> paMap = new LinkedHashMap<String, String>();
		String url = Define.host+"/news/sendLike";
		paMap.put("schedular_id", schedular_id);
		paMap.put("class_id", class_id);
		paMap.put("status", status);
		Tools.putToken(paMap, activity);
		executorService.execute(new LmbRequestRunabel(activity, DO_LIKE, url, paMap,new LmbRequestCallBack() {

			@Override
			public void onSuccess(int dialogtag, String url, Map<String, String> params, String result) {
				// Which branch runs depends on the status that was sent. Only code "200" counts as
				// success. Any other code shows a retry toast and leaves the count, icon and bean
				// unchanged, and a parse exception is only printed.
				try{
					JSONObject object = new JSONObject(result);
					String code = object.optString("code");
					// status is the value that was sent, not the bean's current state, so each
					// reply is handled by the action that was requested.
					if("0".equals(status)){ //点过赞了
						if("200".equals(code)){
							showShortToast("取消点赞成功");
							// Example: a count of 5 becomes 4. A count of 0 becomes -1, which shows
							// as "0" while the tag and the bean keep -1. A post already unliked
							// keeps its count.
							likes = parseLikes(followerItemBean) - (followerItemBean.islike ? 1 : 0);
							// Only a row whose like icon still carries this bean as its tag is
							// changed; a recycled row now showing another post is left alone.
							if(likeimage.getTag() == followerItemBean){
							if(likes<0){
								liketextView.setText("0");
							}else{
								liketextView.setText(likes+"");
							}
							liketextView.setTag(likes);
							likeimage.setImageResource(R.drawable.like);
							likeimage.setClickable(false);
							}
							// The bean is updated whether or not its row is visible, so the next
							// bind shows the new count and icon.
							followerItemBean.likes = likes+"";
							followerItemBean.islike = false;
							followerItemBean.status = 0;
						}else{
							showShortToast("取消点赞失败，请重试");
						}
					}else{	
						if("200".equals(code)){
							showShortToast("点赞成功");
							// Example: a count of 5 becomes 6, and the bean's likes string becomes
							// "6" so a later bind shows the same count. A post already liked keeps
							// its count.
							likes = parseLikes(followerItemBean) + (followerItemBean.islike ? 0 : 1);
							if(likeimage.getTag() == followerItemBean){
							liketextView.setText(likes+"");
							liketextView.setTag(likes);
							likeimage.setImageResource(R.drawable.haslike);
							likeimage.setClickable(false);
							}
							followerItemBean.likes = likes+"";
							followerItemBean.islike = true;
							followerItemBean.status = 1;
						}else{
							showShortToast("点赞失败，请重试");
						}
					}
					
					
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStart(int dialogtag) {
				
			}
			
			@Override
			public void onFault(int dialogtag, String url, String result) {
				
			}
		}));
	}
	
}
