/*
 * Shows one video's details and lets the user like it, share it, play it and post comments, with
 * branches that also handle delete and report replies. onCreate reads the VedioInfo extra and then
 * sends two requests: one for the full video record and one for the comment list. Every request
 * runs on executorService and reports back through onStart, onSuccess and onFault, which branch on
 * the request code to update views. The like state (islike, likes) and the reply target
 * (father_id, reply_user_id, reply_nick_name) are shared between the click handlers and onSuccess.
 * onSuccess changes them only after a "200" code.
 */
package com.garvotec;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.adapter.PicCommentAdapter;
import com.garvotec.bean.ReplyBean;
import com.garvotec.bean.VedioInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.MyListView;
import com.lanravo.mallLib.view.MyScroll;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VedioInfoDetailActivity extends BaseActivity implements LmbRequestCallBack {
	
	@ViewInject(R.id.playimageView)
	private ImageView playimageView;
	@ViewInject(R.id.titletextView)
	private TextView titletextView;
	@ViewInject(R.id.timetextView)
	private TextView timetextView;
	@ViewInject(R.id.msgtextView)
	private TextView msgtextView;
	@ViewInject(R.id.liketextView)
	private TextView liketextView;
	@ViewInject(R.id.myscroll)
	private MyScroll myscroll;
	@ViewInject(R.id.publisheditText)
	private EditText publisheditText;

	@ViewInject(R.id.publishimageView)
	private ImageView publishimageView;
	private VedioInfo vedioinfodetail;
	
	@ViewInject(R.id.shareimageView2)
    private ImageView shareimageView2;
	
	private View view;
	VedioInfo vedioInfo;
	
	@ViewInject(R.id.likelayout)
    private RelativeLayout likelayout;
	@ViewInject(R.id.listView1)
	private MyListView listView;
	private final static  int GET_COMMENTList = 11;
	 private View parentview;
	@ViewInject(R.id.imageView2)
    private ImageView likeimageView;
	
	private int DO_LIKE = 101;
	int likes;
	PicCommentAdapter adapter;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each result also goes to the share SDK, so results from screens opened by ShareAction
		// reach it.
		UMShareAPI.get(getApplicationContext()).onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Two layouts are inflated: parentview becomes the content view, and view is placed into
		// myscroll later with addChild. Both are injected so fields bound to views in either
		// layout get filled. Injection has to come before the defaultHint read below, which uses
		// publisheditText.
		parentview = getLayoutInflater().inflate(R.layout.vedioinfodetaillayout, null);
		view = getLayoutInflater().inflate(R.layout.vedioinfodetail, null);
		ViewInjectUtils.inject(this,parentview);
		ViewInjectUtils.inject(this,view);
		setContentView(parentview);
		// Kept so the hint can be restored after a reply is sent, or when the user taps their own
		// comment.
		defaultHint = publisheditText.getHint();
		
		// Sends status "0" to undo an existing like and "1" to add one. islike only flips in
		// onSuccess after a "200" code, so the like button stays disabled until the reply
		// arrives.
		likelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点赞
				likelayout.setEnabled(false);
				if(islike)//已点赞
				sendLike(vedioinfodetail.star_video_id,"2", "0");
				else
				sendLike(vedioinfodetail.star_video_id,"2", "1");
			}
		});
		
		shareimageView2.setVisibility(View.VISIBLE);
		shareimageView2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// vedioInfo is only set once a GET_INFO reply has been parsed, so tapping share
				// before then does nothing.
				if (vedioInfo == null) {
					return;
				}
				UMImage image = new UMImage(VedioInfoDetailActivity.this, vedioInfo.thumb_url);//网络图片
				  // Removes anything between angle brackets and every "&nbsp;" from the title. For
				  // example "<b>Hi</b>&nbsp;" becomes "Hi" before the suffix is appended.
				  String reg = "\\<[^\\>]*\\>";    //获取html标签
				  
				 new ShareAction(VedioInfoDetailActivity.this).setDisplayList( SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,  SHARE_MEDIA.SINA,  SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE)
				.withTitle(vedioInfo.title.replaceAll(reg,"").replace("&nbsp;","")+"@饭咖")
				.withMedia(image).withTargetUrl(Tools.getShareUlr(VedioInfoDetailActivity.this)).setListenerList( umShareListener, umShareListener).open();
				
			}
		});
		
		// The GET_COMMENTList branch of onSuccess refills arraylist in place and then calls
		// notifyDataSetChanged on this adapter.
		adapter = new PicCommentAdapter(arraylist, this, this,"2");
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				publisheditText.setFocusable(true);
				publisheditText.requestFocus();
				
				// Sets the reply target for the next post. Tapping someone else's comment makes
				// the post a reply, with father_id set to that comment's id and the hint naming
				// its author. Tapping one's own comment resets to a top-level post, with father_id
				// "0" and the default hint. The click position is used directly as the index into
				// arraylist.
				ReplyBean replyBean = arraylist.get(position);
				String uid = Login.getUid(VedioInfoDetailActivity.this);
				if(replyBean.user_id.equals(uid)){//回复自己的评论
					father_id = "0";
					reply_user_id = "";
					reply_nick_name = "";
					publisheditText.setHint(defaultHint);
				}else{
					father_id = replyBean.id;
					reply_user_id = replyBean.user_id;
					reply_nick_name = replyBean.nick_name;
					publisheditText.setHint("回复 "+replyBean.nick_name+":");
				}
				
				Tools.ShowKeyboard(publisheditText);
			}
		});
		
		initTitle("视频详情");
		myscroll.addChild(view);
		
		// Both requests are sent only when the extra is present, because each one needs its
		// star_video_id.
		if (null != getIntent().getSerializableExtra("vedioinfo")) {// 获取参数
			vedioinfodetail = (VedioInfo) getIntent().getSerializableExtra(
					"vedioinfo");
			getInfo();
			
			// Loads page 1 of the comments under GET_COMMENTList, and onStart skips the loading
			// dialog for this code.
			NetDealWith.getCommentList(executorService, vedioinfodetail.star_video_id, "6", this, GET_COMMENTList, this, 1);
		}
		
		playimageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				playVideo();
			}
		});
		
		publishimageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed before the check, so a comment made only of spaces counts as
				// empty and is not sent.
				String commentString = publisheditText.getText().toString().trim();
				if (!StringUtils.isEmpty(commentString)) {
					// SEND_COMMENT is the code that onSuccess and onFault match for a comment post.
					// father_id decides whether this is a reply or a top-level comment.
					NetDealWith.SendComment(executorService, vedioinfodetail.star_video_id, father_id, "6", reply_user_id, reply_nick_name, commentString, VedioInfoDetailActivity.this, NetDealWith.SEND_COMMENT, VedioInfoDetailActivity.this);
				} else {
					showShortToast("评论内容不能为空");
				}
			}
		});
		
	}
	
	
	
	
	//点赞
		public void sendLike(String schedular_id,String class_id,String status) {

	    		// A LinkedHashMap keeps the parameters in insertion order (schedular_id, class_id,
	    		// status) before the map is passed through Tools.putToken. The reply returns to
	    		// onSuccess or onFault under DO_LIKE.
	    		LinkedHashMap<String, String> maps = new LinkedHashMap<String, String>();
	    		String url = Define.host + "/news/sendLike";

	    		maps.put("schedular_id", schedular_id);
	    		maps.put("class_id", class_id);
	    		maps.put("status", status);
	    		
	    		Tools.putToken(maps,this);

	    		executorService.execute(new LmbRequestRunabel(this, DO_LIKE,
	    				url, maps, this));
	    		
	    		
	    }
		
		//回复相关处理--------------------------------------------
		String father_id = "0";// 回复用的
		String reply_user_id = "";
		String reply_nick_name = "";
		private boolean islike = false;
		private CharSequence defaultHint;
		
		/**
		 * Rows shown by adapter. The list is cleared and refilled from each GET_COMMENTList reply.
		 */
		ArrayList<ReplyBean> arraylist = new ArrayList<ReplyBean>();
		
		
		
		
		
		/**
		 * Checks the network first. It then opens VideoPlayerAct with the url and title, which a
		 * GET_INFO reply may already have replaced with the server's values.
		 */
		private void playVideo() {
			if(!Tools.isNetworkAvailable(this)){
				showShortToast("当前网络不可用");
			}else {
				Intent mIntent = new Intent(this, VideoPlayerAct.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("url", vedioinfodetail.video_url);
				mIntent.putExtra("title", vedioinfodetail.title);
				
				startActivity(mIntent);
			}
		}

		@Override
		protected void initViews() {
			
		}
		
		final static int GET_INFO=10;
		
		/**
		 * Requests the full record for vedioinfodetail.star_video_id, and the GET_INFO branch of
		 * onSuccess parses the reply. It is also called again after a successful comment, so the
		 * shown comment count refreshes.
		 */
		private void getInfo() {
			LinkedHashMap<String, String> maps = new LinkedHashMap<String, String>();
			String url = Define.host + "/star/getVideoInfoById";
			Tools.putToken(maps,this);
			maps.put("star_video_id", vedioinfodetail.star_video_id);
			executorService.execute(new LmbRequestRunabel(this,
					GET_INFO, url, maps, this));
		}

		@Override
		public void onStart(int requestcode) {
			// Every request except the comment list shows the loading dialog, and both onSuccess
			// and onFault dismiss it.
			if (requestcode!=GET_COMMENTList) {
			showLoadingDialog(this);
			}
		}

		@Override
		public void onSuccess(int requestcode, String url,
				Map<String, String> params, String json) {
			// Dismissed on every reply, including GET_COMMENTList replies, which never opened the
			// dialog.
			dismissLoading(this);
			
			if (requestcode == DO_LIKE) {// 点赞
				// Re-enabled before parsing, so a malformed reply still frees the button for
				// another try.
				likelayout.setEnabled(true);
				try {
					JSONObject joJsonObject = new JSONObject(json);

					String code = joJsonObject.optString("code");
					
					// islike still holds the state from before the click, so it tells which status
					// was sent. Example: with likes 5 and islike true, a "200" reply sets likes to
					// 4, shows the plain icon and clears islike. Any other code leaves both
					// unchanged.
					if(islike){//已点赞
						if ("200".equals(code)) {
							 showShortToast("取消点赞成功");
							likes--;
							liketextView.setText(likes+"");
							likeimageView.setImageResource(R.drawable.like);
							islike = false;
						}else {
							showShortToast("取消点赞失败，请重试");
						}
					}else{
						if ("200".equals(code)) {
							 showShortToast("点赞成功");
								likes++;
								liketextView.setText(likes+"");
								likeimageView.setImageResource(R.drawable.haslike);
								islike =true;
						}else {
						showShortToast("点赞失败，请重试");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// After a successful post, this branch refreshes the video record and clears the
			// input. It resets the reply target to a top-level post with the default hint, then
			// reloads the comment list. For any other code, the server's msg is shown as the
			// toast.
			if (requestcode == NetDealWith.SEND_COMMENT) {// 评论
				try {
					JSONObject joJsonObject = new JSONObject(json);

					String code = joJsonObject.optString("code");
					
					String msg = joJsonObject.optString("msg");
					if (code.equals("200")) {
						showShortToast("评论成功");
						getInfo();
						publisheditText.setText("");
						father_id = "0";
						reply_user_id = "";
						reply_nick_name = "";
						publisheditText.setHint(defaultHint);
						NetDealWith.getCommentList(executorService, vedioinfodetail.star_video_id, "6", this, GET_COMMENTList, this, 1);
					} else {
						showShortToast(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestcode == NetDealWith.REPORT) {// 举报
				try {
					String code = new JSONObject(json).optString("code");
					if ("200".equals(code)) {
						showShortToast("举报成功");
					} else {
						showShortToast("举报失败，请重试");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (requestcode == NetDealWith.DELET) {// 删除评论
				try {
					String code = new JSONObject(json).optString("code");
					if ("200".equals(code)) {
						showShortToast("删除成功");
						// A successful delete reloads the comment list so the removed row goes
						// away.
						NetDealWith.getCommentList(executorService, vedioinfodetail.star_video_id, "6", this, GET_COMMENTList, this, 1);
					} else {
						showShortToast("删除失败，请重试");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestcode == GET_INFO) {// 获得信息
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Only the first element of data.data is read. A missing data object or an
					// empty array throws inside the try and is only printed, so the views stay
					// unchanged.
					JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("data");
					vedioInfo = new VedioInfo();
					JSONObject jsonObject2 = jsonArray.optJSONObject(0);
					vedioInfo.keywords = jsonObject2.optString("keywords");
					vedioInfo.video_time = jsonObject2.optString("video_time");
					vedioInfo.star_video_id = jsonObject2.optString("star_video_id");
					vedioInfo.title = jsonObject2.optString("title");
					vedioInfo.thumb_url = jsonObject2.optString("thumb_url");
					vedioInfo.video_type_id = jsonObject2.optString("video_type_id");
					vedioInfo.video_type_name = jsonObject2.optString("video_type_name");
					vedioInfo.source =jsonObject2.optString("source");
					vedioInfo.video_url = jsonObject2.optString("video_url");
					vedioInfo.relate_star_id = jsonObject2.optString("relate_star_id");
					vedioInfo.relate_star_name = jsonObject2.optString("relate_star_name");
					vedioInfo.publish_time =jsonObject2.optString("publish_time");
					vedioInfo.likes =jsonObject2.optString("likes");
					vedioInfo.comments =jsonObject2.optString("comments");
					vedioInfo.type =jsonObject2.optString("type");
					 
					titletextView.setText(vedioInfo.title);
					// Copied back so that playVideo uses the server's url and title rather than
					// those from the intent extra.
					vedioinfodetail.video_url = vedioInfo.video_url;
					vedioinfodetail.title = vedioInfo.title;
					imageLoader.displayImage(vedioInfo.thumb_url, playimageView,new ImageLoadingListener() {
					    @Override
					    public void onLoadingStarted(String imageUri, View view) {
					    }
					    @Override
					    public void onLoadingFailed(String imageUri, View view,
					    FailReason failReason) {
					    }
					    @Override
					    public void onLoadingComplete(String imageUri, View view,
					    Bitmap loadedImage) {
					    //获取图片后加载图片到view
					    playimageView.setBackgroundDrawable(new BitmapDrawable(loadedImage));
					    playimageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					    }
					    @Override
					    public void onLoadingCancelled(String imageUri, View view) {
					    }
					});
					
					// likes must parse as an int. A non-numeric value throws here and is caught,
					// which skips the like icon and the three text updates below.
					likes = Integer.parseInt(vedioInfo.likes);
					
					// type "1" shows the liked icon and sets islike, so the next click sends an
					// undo with status "0".
					if(vedioInfo.type.equals("1")){//已点赞
						likeimageView.setImageResource(R.drawable.haslike);
						islike =true;
					}else {
						likeimageView.setImageResource(R.drawable.like);
						islike =false;
					}
					
					timetextView.setText(vedioInfo.video_time);
					msgtextView.setText(vedioInfo.comments);
					liketextView.setText(vedioInfo.likes);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestcode == GET_COMMENTList) {// 获得评论
				
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("data");
					// Cleared first so each reload replaces the rows instead of appending. A
					// missing data object throws on the line above, before the clear, so the old
					// rows are kept.
					arraylist.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						ReplyBean replyBean = new ReplyBean();
						JSONObject optJSONObject = jsonArray.optJSONObject(i);
						replyBean.id = optJSONObject.optString("id");
						replyBean.father_id = optJSONObject.optString("father_id");
						replyBean.class_id = optJSONObject.optString("class_id");
						replyBean.user_id = optJSONObject.optString("user_id");
						replyBean.nick_name = optJSONObject.optString("nick_name");
						replyBean.reply_user_id = optJSONObject.optString("reply_user_id");//父评论者id
						replyBean.reply_nick_name = optJSONObject.optString("reply_nick_name");
						replyBean.content = optJSONObject.optString("content");
						replyBean.createtime = optJSONObject.optString("createtime");
						replyBean.photo = optJSONObject.optString("photo");
						
						arraylist.add(replyBean);
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFault(int requestcode, String url, String json) {
			dismissLoading(this);
			// Only a failed comment post shows a toast; a failed like also re-enables the like button.
			if (requestcode == DO_LIKE) {
				likelayout.setEnabled(true);
			}
			if (requestcode == NetDealWith.SEND_COMMENT) {
				showShortToast("网络不正常!");
			}
		}
	
}
