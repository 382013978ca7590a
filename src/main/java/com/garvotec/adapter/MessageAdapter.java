/*
 * Binds a list of MessageBean notifications into rows of the messageitem layout. A ViewHolder
 * stored in each row's tag lets recycled rows skip the findViewById lookups. For each row, getView
 * first sets the delete check box from isshow and isdelete. It then loads the sender's avatar with
 * a default head, fills in the comment and time, and branches on object_type and action_type to
 * build the title line and the topic preview. Toggling the check box writes straight into the
 * bean's isdelete field, so the selection lives in the beans of the shared list.
 */
package com.garvotec.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.R;
import com.garvotec.bean.MessageBean;
import com.garvotec.bean.TopicInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaMall.mine.MyMessageFragement;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;
import com.lanravo.mallLib.view.RoundImageView;

import java.util.ArrayList;

/**
 * 消息adapter
 */
public class MessageAdapter extends BaseAdapter{
		Activity activity;	
		ArrayList<MessageBean> arraylist;
		/**
		 * The list is held by reference, and the check box listener edits its beans in place.
		 */
		public MessageAdapter(ArrayList<MessageBean> arraylist,Activity activity){
			this.arraylist=arraylist;
			this.activity=activity;
		}
		@Override
		public int getCount() {
			return arraylist.size();
		}

		@Override
		public Object getItem(int i) {
			return arraylist.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}
class ViewHolder{	
		RoundImageView roundImageView1;
		TextView titleTextView;
		TextView commentTextView;
		LinearLayout commentlinearLayout;
		TextView contentTextView;
		TextView timeTextView;
		TextView imgcontext;
		TextView topiccontenttext;
		RelativeLayout playlayout;
		private CheckBox checkBox;
		ImageView topicImageView;	
}
		@Override
		public View getView(final int position, View v, ViewGroup g) {
			View view=v;
			final ViewHolder holder;
			if(view==null){
				holder=new ViewHolder();
				view=activity.getLayoutInflater().inflate(R.layout.messageitem,null);
				holder.topicImageView=(ImageView) view.findViewById(R.id.imageView1);
				holder.roundImageView1=(RoundImageView) view.findViewById(R.id.roundImageView1);
				holder.playlayout=(RelativeLayout) view.findViewById(R.id.playlayout);
				holder.titleTextView=(TextView) view.findViewById(R.id.titletextView);
				holder.contentTextView=(TextView) view.findViewById(R.id.contenttextView);
				holder.imgcontext=(TextView) view.findViewById(R.id.imgcontext);
				holder.topiccontenttext=(TextView) view.findViewById(R.id.topiccontenttext);
				holder.timeTextView=(TextView) view.findViewById(R.id.timetextview);
				holder.commentlinearLayout=(LinearLayout) view.findViewById(R.id.commentlinearLayout);
				holder.checkBox=(CheckBox) view.findViewById(R.id.checkBox1);
				view.setTag(holder);
			}else{
				holder=(ViewHolder) view.getTag();
			}
			final MessageBean msgbean=arraylist.get(position);
			// An isshow of "1" shows the check box for that row; null, empty or any other value
			// hides it with GONE.
			if(!StringUtils.isEmpty(msgbean.isshow) && msgbean.isshow.equals("1")){
				holder.checkBox.setVisibility(View.VISIBLE);
			}else{
				holder.checkBox.setVisibility(View.GONE);
			}
			// The old listener is detached before setChecked. On a recycled row it still refers to
			// the previous position's bean and would otherwise write isdelete into that bean.
			holder.checkBox.setOnCheckedChangeListener(null);
			// An isdelete of "1" means selected; null, empty or anything else shows unchecked.
			if(!StringUtils.isEmpty(msgbean.isdelete) && msgbean.isdelete.equals("1")){
				holder.checkBox.setChecked(true);
			}else{
				holder.checkBox.setChecked(false);
			}
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Checking marks the bean "1". Unchecking marks it "0" and also calls the
					// fragment's static changecheckBox.
					if (isChecked) {
						msgbean.isdelete="1";
					}else {
						msgbean.isdelete="0";
						MyMessageFragement.changecheckBox();
					}					
				}
			});						
			// An empty photo URL skips the loader. Any previous bitmap is cleared and the default
			// head is drawn as the background.
			if(!TextUtils.isEmpty(msgbean.photo)){
				imageLoader.displayImage(msgbean.photo,holder.roundImageView1,options,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View imageView) {
						// While loading, the default head shows as the background. On success the
						// background is removed so it does not frame the bitmap; on failure the
						// default head becomes the image itself.
						holder.roundImageView1.setBackgroundResource(R.drawable.default_head);
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View imageView,
							FailReason failReason) {
						holder.roundImageView1.setImageDrawable(activity.getResources().getDrawable(R.drawable.default_head));						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
						holder.roundImageView1.setBackgroundDrawable(null);
						holder.roundImageView1.setImageBitmap(loadedImage);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View imageView) {
						
					}
				});
			}else{
				holder.roundImageView1.setImageBitmap(null);
				holder.roundImageView1.setBackgroundResource(R.drawable.default_head);
			}
			
			
			holder.contentTextView.setText(msgbean.comment);
			holder.timeTextView.setText(StringUtils.phpdateformat2(msgbean.action_time));
			// object_type "0" and "1" build titles ending with "my post", and "2" with "me".
			// action_type "1", "2" and "3" pick the like, comment or reply verb. Any other
			// combination leaves the title as the recycled row last showed it.
			if(msgbean.object_type.equals("0")){
				//帖子
				if(msgbean.action_type.equals("1")){
					//喜欢帖子
					holder.commentlinearLayout.setVisibility(View.INVISIBLE);
					// For a liked post the comment block is made invisible, while comments and
					// replies show it. Only object_type "0" changes this block.
					holder.titleTextView.setText(msgbean.nick_name+Html.fromHtml("<font color=\"#212121\">喜欢</font>")+"我的帖子");
				}else if(msgbean.action_type.equals("2")){
					//评论帖子
					holder.commentlinearLayout.setVisibility(View.VISIBLE);
					holder.titleTextView.setText(msgbean.nick_name+Html.fromHtml("<font color=\"#212121\">评论</font>")+"我的帖子");
				}else if(msgbean.action_type.equals("3")){
					//回复帖子
					holder.commentlinearLayout.setVisibility(View.VISIBLE);
					holder.titleTextView.setText(msgbean.nick_name+Html.fromHtml("<font color=\"#212121\">回复</font>")+"我的帖子");
				}
				//初始化我的话题表对象
				TopicInfo topicinfo=null;
				if(msgbean.topicInfo!=null){
					topicinfo=msgbean.topicInfo;
					if(topicinfo==null){
						topicinfo=msgbean.topicInfo;
					}
					// In this branch the topic text is always shown. The image starts hidden until
					// the pic_url check below decides.
					holder.topiccontenttext.setText(topicinfo.content);//初始化文字
					holder.topiccontenttext.setVisibility(View.VISIBLE);
					holder.topicImageView.setVisibility(View.GONE);
					imageLoader.displayImage(topicinfo.pic_url, holder.topicImageView,options);//初始化图片
					// Without a picture, the left side shows the topic content cut to 15
					// characters plus "......"; with a picture it shows the image and hides that
					// text. For example, 20 characters of content show the first 15 plus the dots,
					// while exactly 15 characters show unchanged.
					if(StringUtils.isEmpty(topicinfo.pic_url)){
						holder.topicImageView.setVisibility(View.GONE);
						holder.imgcontext.setVisibility(View.VISIBLE);
						String context="";
						if(topicinfo.content.length()>15){
							context=topicinfo.content.substring(0,15)+"......";
						}else{
							context=topicinfo.content;
						}
						holder.imgcontext.setText(context);//设置左边文字
					}else{
						holder.topicImageView.setVisibility(View.VISIBLE);
						imageLoader.displayImage(topicinfo.pic_url, holder.topicImageView,options);//设置左边图片
						holder.imgcontext.setVisibility(View.GONE);
					}					
				}
			}else if(msgbean.object_type.equals("1")){
				// object_type "1" uses the same titles as "0" but leaves the comment block and the
				// topic text view as the recycled row had them.
				if(msgbean.action_type.equals("1")){
					//喜欢帖子
					holder. titleTextView.setText(msgbean.nick_name+Html.fromHtml("<font color=\"#212121\">喜欢</font>")+"我的帖子");
				}else if(msgbean.action_type.equals("2")){
					//评论帖子
					holder.titleTextView.setText(msgbean.nick_name+Html.fromHtml("<font color=\"#212121\">评论</font>")+"我的帖子");		
				}else if(msgbean.action_type.equals("3")){
					//回复帖子
					holder.titleTextView.setText(msgbean.nick_name+Html.fromHtml("<font color=\"#212121\">回复</font>")+"我的帖子");	
				}
				//初始化我的话题表对象
				TopicInfo topicinfo1=null;
				if(msgbean.topicInfo!=null){
					topicinfo1=msgbean.topicInfo;
					if(topicinfo1==null){
						topicinfo1=msgbean.topicInfo;
					}
					if(StringUtils.isEmpty(topicinfo1.pic_url)){
						holder.topicImageView.setVisibility(View.GONE);
						holder.imgcontext.setVisibility(View.VISIBLE);
						String context="";
						if(topicinfo1.content.length()>15){
							context=topicinfo1.content.substring(0,15)+"......";
						}else{
							context=topicinfo1.content;
						}
						holder.imgcontext.setText(context);//设置左边文字
					}else{
						holder.topicImageView.setVisibility(View.VISIBLE);
						imageLoader.displayImage(topicinfo1.pic_url, holder.topicImageView,options);//设置左边图片
						holder.imgcontext.setVisibility(View.GONE);
					}					
				}
			}else if(msgbean.object_type.equals("2")){
				// object_type "2" titles end with "me" rather than "my post", and below this the
				// topic text view is hidden.
				if(msgbean.action_type.equals("1")){
					holder.titleTextView.setText(msgbean.nick_name+Html.fromHtml("<font color=\"#212121\">喜欢</font>")+"我");
				}else if(msgbean.action_type.equals("2")){
					holder.titleTextView.setText(msgbean.nick_name+Html.fromHtml("<font color=\"#212121\">评论</font>")+"我");
				}else if(msgbean.action_type.equals("3")){
					holder.titleTextView.setText(msgbean.nick_name+Html.fromHtml("<font color=\"#212121\">回复</font>")+"我");	
					// A reply hides the topic image here, but when topicInfo is present the
					// pic_url check below sets its visibility again.
					holder.topicImageView.setVisibility(View.GONE);
				}
				TopicInfo topicinfo2=null;
				if(msgbean.topicInfo!=null){
					topicinfo2=msgbean.topicInfo;
					if(topicinfo2==null){
						topicinfo2=msgbean.topicInfo;
					}
					holder.topiccontenttext.setVisibility(View.GONE);
					if(StringUtils.isEmpty(topicinfo2.pic_url)){
						holder.topicImageView.setVisibility(View.GONE);
						holder.imgcontext.setVisibility(View.VISIBLE);
						String context="";
						if(topicinfo2.content.length()>15){
							context=topicinfo2.content.substring(0,15)+"......";
						}else{
							context=topicinfo2.content;
						}
						holder.imgcontext.setText(context);//设置左边文字
					}else{
						holder.topicImageView.setVisibility(View.VISIBLE);
						imageLoader.displayImage(topicinfo2.pic_url, holder.topicImageView,options);//设置左边图片
						holder.imgcontext.setVisibility(View.GONE);
					}					
				}
			}
			return view;
		}
	}
