/*
 * Shows one fan-wall post with its pictures, like count and comments, and lets the user like,
 * share, comment on, reply to, delete or report it. onCreate inflates the page and a header,
 * injects views into both, wires the click handlers and, when the intent carries a "wallinfo"
 * extra, requests the post details and the first comment page. Every request runs on
 * executorService and answers through onStart, onSuccess and onFault, which branch on the integer
 * type given when the request was started. The post details response fills followerItemBean, which
 * the share, more and like handlers read afterwards. father_id, reply_user_id and reply_nick_name
 * hold the reply target between a list tap and the next comment send.
 */
package com.garvotec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.adapter.PicCommentAdapter;
import com.garvotec.bean.FollowerItemBean;
import com.garvotec.bean.PicBean;
import com.garvotec.bean.PicItemBean;
import com.garvotec.bean.ReplyBean;
import com.szy.weibo.util.TextUtil;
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
import com.lanravo.mallLib.MaMaHelp.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.RoundImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallInfoDetailActivity extends BaseActivity implements
		LmbRequestCallBack {

	/**
	 * Root of the page layout. It is injected and becomes the content view.
	 */
	private View parentview;
	@ViewInject(R.id.roundedImageView1)
	private RoundImageView roundedImageView;
	@ViewInject(R.id.textView1)
	private TextView nameTextView;
	@ViewInject(R.id.textView2)
	private TextView timeTextView;
	@ViewInject(R.id.textView3)
	private TextView titleTextView;
	@ViewInject(R.id.imageView1)
	private ImageView imageView;
	@ViewInject(R.id.textView4)
	private TextView subtitleTextView;
	@ViewInject(R.id.imageparentlayout)
	private LinearLayout imageparentlayout;
	@ViewInject(R.id.likelayout)
	private RelativeLayout likelayout;
	@ViewInject(R.id.imageView2)
	private ImageView likeimageview;
	@ViewInject(R.id.liketextView)
	private TextView liketextView;
	@ViewInject(R.id.shareimageView2)
	private ImageView shareimageView;
	@ViewInject(R.id.moreimageView1)
	private ImageView moreimageView;
	@ViewInject(R.id.msgtextView)
	private TextView msgtextView;

	/**
	 * Set to this in onCreate. The dialog and share code use it as their Context and BaseActivity.
	 */
	Activity activity;
	/**
	 * Post passed in through the intent. Its posts_id keys the details, comment, delete and report
	 * requests.
	 */
	FollowerItemBean wallinfo;

	private View view;
	/**
	 * Whether the current user has liked the post. It is set from the details response (type 1
	 * means liked) and flipped only after a like request returns code "200".
	 */
	private boolean islike = false;

	/**
	 * Request type for like and unlike. onSuccess and onFault compare against it.
	 */
	private int DO_LIKE = 101;
	/**
	 * Reply target for the next comment. "0" with empty user and nick name sends a top-level
	 * comment. A tap on someone else's reply fills these, and a successful send resets them.
	 */
	String father_id = "0";
	String reply_user_id = "";
	String reply_nick_name = "";
	/**
	 * Hint captured before any reply hint replaces it, so it can be restored later.
	 */
	CharSequence defaultHint;
	@ViewInject(R.id.publishimageView)
	private ImageView publishimageView;
	@ViewInject(R.id.publisheditText)
	private EditText publisheditText;
	PullToRefreshListView pullToRefreshListView;

	/**
	 * Forwards activity results to the UMeng share SDK so it can finish a share started from this
	 * screen.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(activity.getApplicationContext()).onActivityResult(
				requestCode, resultCode, data);
	}

	/**
	 * Posts a like change for one item. The params keep insertion order, the token is added, and
	 * the request runs on the executor. The answer arrives in onSuccess or onFault with type
	 * DO_LIKE. The like handler passes status "1" to like and "0" to unlike.
	 */
	public void sendLike(String schedular_id, String class_id, String status) {
		LinkedHashMap<String, String> text_params = new LinkedHashMap<String, String>();
		String url = Define.host + "/news/sendLike";
		text_params.put("schedular_id", schedular_id);
		text_params.put("class_id", class_id);
		text_params.put("status", status);

		Tools.putToken(text_params, this);
		executorService.execute(new LmbRequestRunabel(this, DO_LIKE, url,
				text_params, this));

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentview = getLayoutInflater().inflate(R.layout.wallinfodetaillayout,
				null);
		view = getLayoutInflater().inflate(R.layout.headwallhead, null);
		ViewInjectUtils.inject(this, parentview);
		ViewInjectUtils.inject(this, view);
		// Read after injection, because publisheditText is only assigned by the inject calls
		// above.
		defaultHint = publisheditText.getHint();
		setContentView(parentview);

		pullToRefreshListView = (PullToRefreshListView) parentview
				.findViewById(R.id.pullToRefreshListView1);
		pullToRefreshListView.addHeaderView(view);
		activity = this;
		initTitle("帖子详情");

		// The adapter shares arraylist. onSuccess changes that list in place and then calls
		// notifyDataSetChanged.
		adapter = new PicCommentAdapter(arraylist, this,this,"2");
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				publisheditText.setFocusable(true);
				publisheditText.requestFocus();
				// Position 0 only opens the keyboard. Any other position n reads comment n-2. An
				// index out of range, such as -1 for position 1, throws and is swallowed by the
				// catch, so the reply target stays as it was and the keyboard still opens.
				if (position < 1) {
					Tools.ShowKeyboard(publisheditText);
				} else {
					try {
						ReplyBean replyBean = arraylist.get(position - 2);
						String uid = Login.getUid(WallInfoDetailActivity.this);
						// Tapping your own reply sets father_id back to "0", a top-level comment,
						// and clears the reply target and hint. Tapping anyone else's reply makes the
						// next comment answer that reply.
						if (replyBean.user_id.equals(uid)) {
							father_id = "0";
							reply_user_id = "";
							reply_nick_name = "";
							publisheditText.setHint(defaultHint);
						} else {
							father_id = replyBean.id;
							reply_user_id = replyBean.user_id;
							reply_nick_name = replyBean.nick_name;
							publisheditText.setHint("回复 "
									+ replyBean.nick_name + ":");
						}
					} catch (Exception e) {
					}
					Tools.ShowKeyboard(publisheditText);
				}
			}
		});

		pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// Without the extra, no request is made and wallinfo stays null.
		if (this.getIntent().getSerializableExtra("wallinfo") != null) {
			wallinfo = (FollowerItemBean) this.getIntent()
					.getSerializableExtra("wallinfo");
			getnewsList();
			NetDealWith.getCommentList(executorService, wallinfo.posts_id, "7",
					this, GET_COMMENTList, this, page);
		}

		shareimageView.setVisibility(View.VISIBLE);
		shareimageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The regex removes anything between < and >, and "&nbsp;" is removed as well. For
				// example, "<p>Hi&nbsp;all</p>" becomes "Hiall". The title falls back to content,
				// then to the fixed text.
				String reg = "\\<[^\\>]*\\>";
				String title = "饭咖帖子分享";
				if (wallinfo.title != null) {
					title = wallinfo.title.replaceAll(reg, "").replace("&nbsp;",
							"");
				} else if (wallinfo.content != null) {
					title = wallinfo.content.replaceAll(reg, "").replace(
							"&nbsp;", "");
				}
				// Ensures withText below has a string to strip tags from.
				if (Tools.isEmpty(wallinfo.content)) {
					wallinfo.content = "";
				}
				// followerItemBean is assigned only when the GET_DATA response is parsed. Sharing
				// with an image happens only when the first picture has a URL, and that image is
				// built from that picture's URL.
				if (followerItemBean == null
						|| followerItemBean.arrayList == null
						|| followerItemBean.arrayList.size() <= 0
						|| StringUtils
								.isEmpty(followerItemBean.arrayList.get(0).pic_url)) {
					new ShareAction(activity)
							.setDisplayList(SHARE_MEDIA.WEIXIN,
									SHARE_MEDIA.WEIXIN_CIRCLE,
									SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
									SHARE_MEDIA.QZONE)
							.withTitle(title)
							.withText(
									wallinfo.content.replaceAll(reg, "")
											.replace("&nbsp;", "")
											+ "@饭咖")
							.withTargetUrl(Tools.getShareUlr(activity))
							.setListenerList(umShareListener, umShareListener)
							.open();
				} else {
					UMImage image = new UMImage(activity,
							followerItemBean.arrayList.get(0).pic_url);
					new ShareAction(activity)
							.setDisplayList(SHARE_MEDIA.WEIXIN,
									SHARE_MEDIA.WEIXIN_CIRCLE,
									SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
									SHARE_MEDIA.QZONE)
							.withTitle(title)
							.withText(
									wallinfo.content.replaceAll(reg, "")
											.replace("&nbsp;", "")
											+ "@饭咖")
							.withMedia(image)
							.withTargetUrl(Tools.getShareUlr(activity))
							.setListenerList(umShareListener, umShareListener)
							.open();
				}

			}
		});

		moreimageView.setVisibility(View.VISIBLE);
		moreimageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A belong of "1" offers to delete the post, and "2" opens the report dialog. Any
				// other value does nothing.
				if (followerItemBean.belong.equals("1")) {

					AlertDialog alertDialog = new AlertDialog.Builder(
							WallInfoDetailActivity.this)
							.setMessage("是否删除本帖子?")
							.setPositiveButton(
									"确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											// The reply comes back under type DELETE, and on
											// success the activity finishes.
											NetDealWith
													.deleteComment(
															executorService,
															wallinfo.posts_id,
															"1",
															WallInfoDetailActivity.this,
															DELETE,
															WallInfoDetailActivity.this);

										}
									})
							.setNegativeButton(
									"取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

										}
									}).create();
					alertDialog.show();
				} else if (followerItemBean.belong.equals("2")) {
					ReporDialog reporDialog = new ReporDialog(
							WallInfoDetailActivity.this, R.style.MyDialog);
					reporDialog.show();
				}
			}
		});

		publishimageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The text is trimmed, so whitespace-only input counts as empty and gets the toast
				// instead of a request.
				String commentString = publisheditText.getText().toString()
						.trim();
				if (!TextUtils.isEmpty(commentString)) {
					NetDealWith.SendComment(executorService,
							wallinfo.posts_id, father_id, "7", reply_user_id,
							reply_nick_name, commentString,
							WallInfoDetailActivity.this, NetDealWith.SEND_COMMENT,
							WallInfoDetailActivity.this);
				} else {
					WallInfoDetailActivity.this.showShortToast("评论内容不能为空");
				}
			}
		});

		likelayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The layout stays disabled until onSuccess or onFault for DO_LIKE re-enables it,
				// so a second tap cannot send a second request while one is pending.
				likelayout.setEnabled(false);
				if (islike) {
					sendLike(followerItemBean.posts_id, "3", "0");
				} else {
					sendLike(followerItemBean.posts_id, "3", "1");
				}

			}
		});

	}

	/**
	 * Post details parsed from the GET_DATA response. It stays null until that response arrives.
	 */
	FollowerItemBean followerItemBean;

	/**
	 * Requests the full post by posts_id with type GET_DATA. It runs on open and again after a
	 * successful comment so the header refreshes.
	 */
	private void getnewsList() {
		LinkedHashMap<String, String> text_params = new LinkedHashMap<String, String>();
		String url = Define.host + "/star/getPostInfoById";
		text_params.put("posts_id", wallinfo.posts_id);

		Tools.putToken(text_params, this);
		executorService.execute(new LmbRequestRunabel(this, GET_DATA, url,
				text_params, this));
	}

	/**
	 * Every request started with this activity as callback shows the loading dialog here.
	 * onSuccess and onFault dismiss it.
	 */
	@Override
	public void onStart(int type) {

		showLoadingDialog(this);
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		dismissLoading(this);

		// The request type is the id passed when the request was started: 101 like, 104 comment
		// list, 1011 delete comment, 1012 report, 1013 send comment, 10 post details, 12 delete post. The
		// like check and the GET_DATA check are separate ifs, outside the main else-if chain.
		if (type == DO_LIKE) {
			likelayout.setEnabled(true);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.optString("code");
				// The branch follows islike as it was when the request was sent. The flag, icon
				// and count change only on code "200", so a failed request leaves them as they
				// were.
				if (islike) {
					if ("200".equals(code)) {
						showShortToast("取消点赞成功");
						likes--;
						liketextView.setText(likes + "");
						likeimageview.setImageResource(R.drawable.like);
						islike = false;
					} else {
						showShortToast("取消点赞失败，请重试");
					}

				} else {
					if ("200".equals(code)) {
						showShortToast("点赞成功");
						// Like and unlike count from the value shown.
						likes++;
						liketextView.setText(likes + "");
						likeimageview.setImageResource(R.drawable.haslike);
						islike = true;
					} else {
						showShortToast("点赞失败，请重试");
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (type == NetDealWith.REPORT) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.optString("code");
				if ("200".equals(code)) {
					showShortToast("举报成功");
				} else {
					showShortToast("举报失败，请重试");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (type == GET_COMMENTList) {

			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.optJSONObject("data")
						.optJSONArray("data");

				// Page 1 replaces the list and any other page appends to it. In the shown code
				// page is only ever set to 1, so each fetch replaces the list.
				if (page == 1) {
					arraylist.clear();
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					ReplyBean replyBean = new ReplyBean();
					JSONObject jsonObject2 = jsonArray.optJSONObject(i);
					replyBean.id = jsonObject2.optString("id");
					replyBean.father_id = jsonObject2.optString("father_id");
					replyBean.class_id = jsonObject2.optString("class_id");
					replyBean.user_id = jsonObject2.optString("user_id");
					replyBean.nick_name = jsonObject2.optString("nick_name");
					replyBean.reply_user_id = jsonObject2
							.optString("reply_user_id");
					replyBean.reply_nick_name = jsonObject2
							.optString("reply_nick_name");
					replyBean.content = jsonObject2.optString("content");
					replyBean.createtime = jsonObject2.optString("createtime");
					replyBean.photo = jsonObject2.optString("photo");
					arraylist.add(replyBean);
				}

				// The count shown is the number of loaded entries, not a server total. For
				// example, a page 1 with 5 entries shows "5".
				msgtextView.setText(arraylist.size() + "");

				adapter.notifyDataSetChanged();

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (type == NetDealWith.DELET) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.optString("code");
				if ("200".equals(code)) {
					showShortToast("删除成功");
					// A deleted comment leaves the post open; its comments are listed again.
					page = 1;
					NetDealWith.getCommentList(executorService, wallinfo.posts_id,
							"7", this, GET_COMMENTList,
							WallInfoDetailActivity.this, page);
				} else {
					showShortToast("删除失败，请重试");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (type == DELETE) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.optString("code");
				if ("200".equals(code)) {
					showShortToast("删除成功");
					finish();
				} else {
					showShortToast("删除失败，请重试");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (type == GET_DATA) {
			try {
				JSONObject jsonObject = new JSONObject(result);

				// Only the first element of the data array is read as the post.
				JSONArray dataArray = jsonObject.optJSONArray("data");
				followerItemBean = new FollowerItemBean();
				JSONObject jsonObject2 = dataArray.optJSONObject(0);
				followerItemBean.posts_id = jsonObject2.optString("posts_id");
				followerItemBean.star_id = jsonObject2.optString("star_id");
				followerItemBean.star_name = jsonObject2.optString("star_name");
				followerItemBean.fan_wall_id = jsonObject2
						.optString("fan_wall_id");
				followerItemBean.title = jsonObject2.optString("title");
				followerItemBean.content = jsonObject2.optString("content");
				followerItemBean.likes = jsonObject2.optString("likes");
				followerItemBean.comments = jsonObject2.optString("comments");
				followerItemBean.type = jsonObject2.optInt("type");
				followerItemBean.belong = jsonObject2.optString("belong");
				followerItemBean.star_pic = jsonObject2.optString("star_pic");
				followerItemBean.add_time = jsonObject2.optString("add_time");

				// Cleared before parsing so a repeated details fetch, such as after a comment,
				// does not double the pictures.
				followerItemBean.arrayList.clear();

				JSONArray jsonArray2 = jsonObject2.optJSONArray("pic_list");
				for (int j = 0; jsonArray2 != null && j < jsonArray2.length(); j++) {
					JSONObject jsonObject3 = jsonArray2.optJSONObject(j);
					PicBean picBean = new PicBean();
					picBean.pic_url = jsonObject3.optString("pic_url");
					picBean.posts_pic_id = jsonObject3.optString("posts_pic_id");
					followerItemBean.arrayList.add(picBean);
				}

				// The picture views are rebuilt from scratch for the same reason.
				imageparentlayout.removeAllViews();

				if (followerItemBean.arrayList != null
						&& followerItemBean.arrayList.size() > 0) {
					for (int i = 0; i < followerItemBean.arrayList.size(); i++) {
						View headwallviewView = getLayoutInflater().inflate(
								R.layout.headitem, null);
						ImageView imageView = (ImageView) headwallviewView
								.findViewById(R.id.imageView1);
						// The tag stores the picture index, and the click handler reads it as the
						// start position in the viewer.
						imageView.setTag(i);
						int screenWidth = Tools
								.getScreenSize(WallInfoDetailActivity.this).x;
						ViewGroup.LayoutParams lp = imageView.getLayoutParams();
						lp.width = screenWidth;
						lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						imageView.setLayoutParams(lp);
						imageView.setMaxWidth(screenWidth);
						// Each image fills the screen width and may be up to five widths tall. For
						// example, a 1080-pixel-wide screen allows 5400 pixels.
						imageView.setMaxHeight(screenWidth * 5);
						imageLoader.displayImage(
								followerItemBean.arrayList.get(i).pic_url,
								imageView, options);
						imageparentlayout.addView(headwallviewView);

						imageView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The whole picture list is rebuilt on each tap from
								// followerItemBean, so the viewer always gets the current set.
								ArrayList<PicItemBean> piclist = new ArrayList<PicItemBean>();
								for (int i = 0; i < followerItemBean.arrayList
										.size(); i++) {
									PicItemBean picitem = new PicItemBean();
									picitem.id = followerItemBean.arrayList
											.get(i).posts_pic_id;
									picitem.thumb_url = followerItemBean.arrayList
											.get(i).pic_url;
									piclist.add(picitem);
								}

								Intent intent = new Intent(
										WallInfoDetailActivity.this,
										BigPhotoActivity.class);
								intent.putExtra("images", piclist);
								int pos = (Integer) v.getTag();
								intent.putExtra("position", pos);
								intent.putExtra("iswall", "1");
								startActivity(intent);
							}
						});
					}

				}

				imageLoader.displayImage(followerItemBean.star_pic,
						roundedImageView, options);
				nameTextView.setText(followerItemBean.star_name);
				timeTextView.setText(StringUtils
						.phpdateformat(followerItemBean.add_time));
				if (TextUtil.isEmpty(followerItemBean.title)) {
					titleTextView.setVisibility(View.GONE);
				} else {
					titleTextView.setVisibility(View.VISIBLE);
					titleTextView.setText(followerItemBean.title);
				}

				// A type of 1 marks that the current user already liked the post. It sets both the
				// flag and the icon so the next tap sends an unlike.
				if (1 == followerItemBean.type) {
					islike = true;
					likeimageview.setImageResource(R.drawable.haslike);
				} else {
					likeimageview.setImageResource(R.drawable.like);
					islike = false;
				}
				subtitleTextView.setText(followerItemBean.content);

				// An empty count shows and stores 0. A non-numeric count makes Integer.valueOf
				// throw after the text is already set, and the catch below leaves likes unchanged.
				if (StringUtils.isEmpty(followerItemBean.likes)) {
					liketextView.setText("0");
					likes = 0;
				} else {
					liketextView.setText(followerItemBean.likes);
					likes = Integer.valueOf(followerItemBean.likes);
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		} else if (type == NetDealWith.SEND_COMMENT) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.optString("code");
				String msg = jsonObject.optString("msg");
				// On success, the input and reply target are cleared, then the post details and
				// comment page 1 are fetched again so the counts and list show the new comment.
				if (code.equals("200")) {
					showShortToast("评论成功");
					publisheditText.setText("");
					father_id = "0";
					reply_user_id = "";
					reply_nick_name = "";
					publisheditText.setHint(defaultHint);
					getnewsList();
					page = 1;
					NetDealWith.getCommentList(executorService,
							wallinfo.posts_id, "7", this, GET_COMMENTList,
							WallInfoDetailActivity.this, page);
				} else {
					showShortToast(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// 发送帖子时，如果出错，提示用户发送失败
	@Override
	public void onFault(int type, String url, String result) {
		dismissLoading(this);
		// Only a failed comment send tells the user; a failed like also re-enables the like button.
		if (type == DO_LIKE) {
			likelayout.setEnabled(true);
		}
		if (type == NetDealWith.SEND_COMMENT) {
			showShortToast("发送失败请重试!");
		}
	}

	PicCommentAdapter adapter;
	/**
	 * Request type for deleting the whole post, handled in onSuccess by finishing the activity.
	 */
	private final int DELETE = 12;
	ArrayList<ReplyBean> arraylist = new ArrayList<ReplyBean>();
	/**
	 * Request type for the post details, handled in the separate GET_DATA branch of onSuccess.
	 */
	private int GET_DATA = 10;
	private static final int GET_COMMENTList = 104;
	/**
	 * Like count shown in liketextView. It is set from the details response and then moved by one
	 * on each successful like or unlike.
	 */
	int likes;
	/**
	 * Comment page sent with each comment list request. It decides whether onSuccess clears the
	 * list.
	 */
	int page = 1;
	private boolean isLastPage;

	/**
	 * Report form shown when belong is "2". It uses the outer activity's executorService and
	 * wallinfo and sends the report as type REPORT, with this activity as callback.
	 */
	public class ReporDialog extends Dialog {

		Context context;

		public ReporDialog(Context context) {
			super(context);
			this.context = context;
		}

		public ReporDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.report);
			final RadioButton redioButton1 = (RadioButton) findViewById(R.id.radio0);
			final RadioButton redioButton2 = (RadioButton) findViewById(R.id.radio1);
			final RadioButton redioButton3 = (RadioButton) findViewById(R.id.radio2);
			final RadioButton redioButton4 = (RadioButton) findViewById(R.id.radio3);
			final EditText reasonEditText = (EditText) findViewById(R.id.editText1);
			Button commitButton = (Button) findViewById(R.id.button1);
			Button cancelButton = (Button) findViewById(R.id.button2);

			// The free-text reason is visible only while the fourth option is checked.
			redioButton4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						reasonEditText.setVisibility(View.VISIBLE);
					} else {
						reasonEditText.setVisibility(View.GONE);
					}
				}
			});

			commitButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The reason is the text of every checked option, followed by a comma and the
					// typed reason if any. For example, fourth option "X" with reason "spam" gives
					// "X,spam". Typed text is still appended after the fourth option is unchecked,
					// because hiding the field does not clear it.
					StringBuilder stringBuilder=new StringBuilder();
					if (redioButton1.isChecked()) {
						stringBuilder.append(redioButton1.getText().toString());
					}
					if (redioButton2.isChecked()) {
						stringBuilder.append(redioButton2.getText().toString());
					}
					if (redioButton3.isChecked()) {
						stringBuilder.append(redioButton3.getText().toString());
					}
					if (redioButton4.isChecked()) {
						stringBuilder.append(redioButton4.getText().toString());
					}
					String reason = reasonEditText.getText().toString().trim();
					// The fourth option needs a typed reason. Without one, a toast shows and the
					// dialog stays open with nothing sent. With no option checked and no reason,
					// an empty string is sent.
					if (!StringUtils.isEmpty(reason)) {
						stringBuilder.append("," + reason);
					} else if (redioButton4.isChecked()) {
						((BaseActivity)activity).showShortToast("请输入理由");
						return;
					}
					
					NetDealWith.reportComment(executorService,
						wallinfo.posts_id, stringBuilder.toString(), "1",
							WallInfoDetailActivity.this, NetDealWith.REPORT, WallInfoDetailActivity.this);
					// The dialog closes as soon as the report is sent. The result shows later as a
					// toast under type REPORT.
					dismiss();

				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}
}
