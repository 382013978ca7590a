/*
 * Shows one news item and its comments, and lets the user like it, comment on it, reply to a
 * comment and share it. When a StarNewsBean extra is present, onCreate requests the detail and the
 * first comment page in parallel on executorService. Every reply comes back through onStart,
 * onSuccess or onFault, which branch on the request type code. The detail reply fills detailBean,
 * likes and islike, and the like and comment replies later change them. father_id, reply_user_id
 * and reply_nick_name hold the reply target chosen by tapping a comment, and a successful send
 * clears them.
 */
package com.garvotec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.adapter.PicCommentAdapter;
import com.garvotec.bean.ReplyBean;
import com.garvotec.bean.StarNewSDetailBean;
import com.garvotec.bean.StarNewsBean;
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

public class StarNewsDetailActivity extends BaseActivity implements LmbRequestCallBack {
	/**
	 * Set to this in onCreate and used as the Context inside the anonymous listeners and for
	 * UMShareAPI.
	 */
	Activity activity;
	@ViewInject(R.id.myscroll)
	private MyScroll myscroll;
	private WebView webview;
	private StarNewsBean starNewsBean;
	private MyListView listView;
	// 回复的楼主id,默认是0,则是自己
	String father_id = "0";
	/**
	 * Empty together with reply_nick_name while the reply goes to the article itself; the item
	 * click handler sets both, along with father_id.
	 */
	String reply_user_id = "";
	String reply_nick_name = "";
	/**
	 * The layout's original hint, captured before any reply target replaces it, so it can be put
	 * back after a reset or a send.
	 */
	CharSequence defaultHint;
	@ViewInject(R.id.mycar_rl)
	private RelativeLayout mycar_rl;
	@ViewInject(R.id.publisheditText)
	private EditText publisheditText;
	@ViewInject(R.id.publishimageView)
	private ImageView publishimageView;
	private TextView title_textView;
	private TextView time_textView;
	private TextView liketextView;
	private TextView msgtextView;
	/**
	 * Comment list page; every reload in this class requests page 1.
	 */
	private int page = 1;
	/**
	 * Mirrors the server's like state: set from the detail reply's "type" field and flipped only
	 * when a like request returns code "200".
	 */
	private boolean islike = false;
	PicCommentAdapter adapter;
	/**
	 * Request type code for likes, kept apart from GET_NEWS (10) and GET_COMMENTList (11) so
	 * onSuccess can route the reply.
	 */
	private int DO_LIKE = 101;
	/**
	 * Numeric copy of detailBean.likes, changed by one on each confirmed like or unlike so the
	 * count shows without a refetch.
	 */
	int likes;
	@ViewInject(R.id.shareimageView2)
	private ImageView shareimageView2;
	/**
	 * Null until a GET_NEWS reply is parsed; the share button does nothing while it is null.
	 */
	StarNewSDetailBean detailBean;
	@ViewInject(R.id.likelayout)
	private RelativeLayout likelayout;
	@ViewInject(R.id.imageView2)
	private ImageView likeimage;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the Umeng share SDK so that share flows returning from another app
		// can finish and call umShareListener.
		UMShareAPI.get(activity.getApplicationContext()).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Two layouts: parentview is the screen frame (scroll container, input bar, share button)
		// and view is the news content placed inside myscroll.
		parentview = getLayoutInflater().inflate(
				R.layout.vedioinfodetaillayout, null);
		view = getLayoutInflater().inflate(R.layout.starnewsdetail, null);
		setContentView(parentview);
		activity = this;
		// Injection runs on both layouts because the @ViewInject fields live in one or the other,
		// and it must come before those fields are used below.
		ViewInjectUtils.inject(this, parentview);
		ViewInjectUtils.inject(this, view);
		myscroll.addChild(view);
		mycar_rl.setVisibility(View.VISIBLE);
		shareimageView2.setVisibility(View.VISIBLE);
		shareimageView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (detailBean == null) {
					return;
				}
				UMImage image = new UMImage(activity, detailBean.image);
				// Removes tags, then "&nbsp;". For example, "<p>Hi&nbsp;there</p>" becomes
				// "Hithere".
				String reg = "\\<[^\\>]*\\>";
				new ShareAction(activity)
						.setDisplayList(SHARE_MEDIA.WEIXIN,
								SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
								SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
						.withTitle(
								detailBean.title.replaceAll(reg, "").replace(
										"&nbsp;", "")
										)
						.withText(
								detailBean.content.replaceAll(reg, "")
										.replace("&nbsp;", "")
										+"@饭咖")
						.withMedia(image)
						.withTargetUrl(Tools.getShareUlr(StarNewsDetailActivity.this))
						.setListenerList(umShareListener, umShareListener)
						.open();
			}
		});
		// These views sit in the child layout, so they are looked up in view rather than through
		// the activity's content view.
		title_textView = (TextView) view.findViewById(R.id.title_textView);
		time_textView = (TextView) view.findViewById(R.id.time_textView);
		liketextView = (TextView) view.findViewById(R.id.liketextView);
		msgtextView = (TextView) view.findViewById(R.id.msgtextView);
		webview = (WebView) view.findViewById(R.id.webView1);
		listView = (MyListView) view.findViewById(R.id.listView1);
		// The adapter holds arraylist itself, so clearing and refilling that list and then calling
		// notifyDataSetChanged redraws the comments.
		adapter = new PicCommentAdapter(arraylist, this, this, "2");
		listView.setAdapter(adapter);
		defaultHint = publisheditText.getHint();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				publisheditText.setFocusable(true);
				publisheditText.requestFocus();
				// position indexes arraylist directly, so a tapped row maps to the ReplyBean that
				// was parsed at that index.
				ReplyBean replyBean = arraylist.get(position);
				String uid = Login.getUid(activity);
				// Tapping your own comment resets the target to the article; tapping another
				// user's comment, e.g. id "57" by nick "x", sets father_id "57" and the hint "回复
				// x:".
				if (replyBean.user_id.equals(uid)) {// 说明是自己
					father_id = "0";
					reply_user_id = "";
					reply_nick_name = "";
					publisheditText.setHint(defaultHint);
				} else {
					father_id = replyBean.id;
					reply_user_id = replyBean.user_id;
					reply_nick_name = replyBean.nick_name;
					publisheditText.setHint("回复 " + replyBean.nick_name + ":");
				}
				Tools.ShowKeyboard(publisheditText);
			}
		});
		initTitle("资讯详情");
		// Without this extra nothing is requested and starNewsBean stays null.
		if (getIntent().getSerializableExtra("starNewsBean") != null) {
			starNewsBean = (StarNewsBean) getIntent().getSerializableExtra(
					"starNewsBean");
			// The detail and comment list requests run in parallel, so their replies can reach
			// onSuccess in either order.
			getnewsdetail();
			NetDealWith.getCommentList(executorService, starNewsBean.id, "2",
					this, GET_COMMENTList, this, page);
		}
		publishimageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed first, so input made only of whitespace is treated as empty and gets the
				// toast.
				String commentString = publisheditText.getText().toString()
						.trim();
				if (!StringUtils.isEmpty(commentString)) {
					// SEND_COMMENT is the type that onSuccess and onFault match for a sent comment.
					NetDealWith.SendComment(executorService,
							starNewsBean.id, father_id, "2", reply_user_id,
							reply_nick_name, commentString, StarNewsDetailActivity.this,
							NetDealWith.SEND_COMMENT,
							StarNewsDetailActivity.this);
				} else {
					showShortToast("评论内容不能为空");
				}
			}
		});
		likelayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// status "0" removes the like and "1" adds it. islike follows the last
				// server-confirmed state, so the button stays disabled until the reply arrives.
				likelayout.setEnabled(false);
				if (islike) {
					sendLike(starNewsBean.id, "4", "0");
				} else {
					sendLike(starNewsBean.id, "4", "1");
				}
			}
		});
	}

	/**
	 * Sends the like change with the token added by Tools.putToken, tagged DO_LIKE so that
	 * onSuccess or onFault re-enables likelayout and applies the result.
	 */
	public void sendLike(String schedular_id, String class_id, String status) {
		LinkedHashMap<String, String> likeParams = new LinkedHashMap<String, String>();
		String url = Define.host + "/news/sendLike";
		likeParams.put("schedular_id", schedular_id);
		likeParams.put("class_id", class_id);
		likeParams.put("status", status);
		Tools.putToken(likeParams, this);
		executorService.execute(new LmbRequestRunabel(this, DO_LIKE, url,
				likeParams, this));
	}

	/**
	 * Requests the news detail by starNewsBean.id under GET_NEWS; it runs at start and again after
	 * each successful comment to refresh server values.
	 */
	private void getnewsdetail() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		Tools.putToken(params, this);
		params.put("id", starNewsBean.id);
		String url = Define.host + "/news/getNewInfoById";
		executorService.execute(new LmbRequestRunabel(StarNewsDetailActivity.this, GET_NEWS, url, params,
				StarNewsDetailActivity.this));
	}

	@Override
	protected void initViews() {

	}

	@Override
	public void onStart(int type) {
		// The loading dialog is shown for every request type, and both onSuccess and onFault
		// dismiss it.
		showLoadingDialog(this);
	}

	static final int GET_NEWS = 10;
	private static final int GET_COMMENTList = 11;

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		dismissLoading(this);
		if (type == DO_LIKE) {
			// Re-enabled before parsing, so a malformed reply still leaves the button usable.
			likelayout.setEnabled(true);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.optString("code");
				// islike still holds the state from before the request, since the disabled button
				// blocks a second tap. Example: likes 12, islike true, code "200" gives 11, the
				// plain like icon and status "0".
				if (islike) {
					if ("200".equals(code)) {
						showShortToast("取消点赞成功");
						// Removing a like decrements the shown count, adding one increments it.
						likes--;
						liketextView.setText(likes + "");
						likeimage.setImageResource(R.drawable.like);
						detailBean.status = "0";
						islike = false;
					} else {
						showShortToast("取消点赞失败，请重试");
					}
				} else {
					if ("200".equals(code)) {
						showShortToast("点赞成功");
						likes++;
						liketextView.setText(likes + "");
						likeimage.setImageResource(R.drawable.haslike);
						detailBean.status = "1";
						islike = true;
					} else {
						showShortToast("点赞失败，请重试");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (type == NetDealWith.SEND_COMMENT) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.optString("code");
				String msg = jsonObject.optString("msg");
				// Clears the input and the reply target, then shows detailBean.comments plus one
				// (e.g. "8" shows 9) before refetching the detail and page 1, whose values replace
				// the local count.
				if (code.equals("200")) {
					showShortToast("评论成功");
					publisheditText.setText("");
					father_id = "0";
					reply_user_id = "";
					reply_nick_name = "";
					publisheditText.setHint(defaultHint);
					int comments = Integer.parseInt(detailBean.comments);
					comments++;
					msgtextView.setText(comments + "");
					getnewsdetail();
					page=1;
					NetDealWith.getCommentList(executorService, starNewsBean.id,
							"2", this, GET_COMMENTList, this, page);
				} else {
					// A non-empty server "msg" is shown in place of the generic failure text.
					if (TextUtils.isEmpty(msg)) {
						showShortToast("评论失败，请重试");
					} else {
						showShortToast(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else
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
			}else
		if (type == NetDealWith.DELET) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.optString("code");
				// After a delete the list reloads from page 1 to drop the removed comment.
				if ("200".equals(code)) {
					showShortToast("删除成功");
					page = 1;
					NetDealWith.getCommentList(executorService, starNewsBean.id,
							"2", this, GET_COMMENTList, this, page);
				} else {
					showShortToast("删除失败，请重试");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (type == GET_NEWS) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject dataJsonObject = jsonObject.optJSONObject("data");
				// The item is the first element of data.data, and any further elements are
				// ignored.
				JSONArray jsonArray = dataJsonObject.optJSONArray("data");
				detailBean = new StarNewSDetailBean();
				// With no array, a fresh detailBean keeps empty fields, but its status is still
				// read from data.type below.
				if (jsonArray != null) {
					JSONObject jsonObject2 = jsonArray.optJSONObject(0);
					detailBean.title = jsonObject2.optString("title");
					detailBean.keywords = jsonObject2.optString("keywords");
					detailBean.createtime = jsonObject2
							.optString("createtime");
					detailBean.modifytime = jsonObject2
							.optString("modifytime");
					detailBean.publish_time = jsonObject2
							.optString("publish_time");
					detailBean.copyfrom = jsonObject2.optString("copyfrom");
					detailBean.content = jsonObject2.optString("content");
					detailBean.likes = jsonObject2.optString("likes");
					detailBean.comments = jsonObject2.optString("comments");
					detailBean.image = jsonObject2.optString("image");
					msgtextView.setText(detailBean.comments);
					liketextView.setText(detailBean.likes);
					// A non-numeric likes value throws here and is caught below, which skips the
					// title, time and WebView updates that follow.
					likes = Integer.parseInt(detailBean.likes);
					title_textView.setText(detailBean.title);
					time_textView.setText(StringUtils
							.phpdateformat2(detailBean.publish_time));
					// The content HTML is wrapped in a body with 32px line height; with the "%s"
					// pattern, String.format returns the string unchanged.
					webview.loadDataWithBaseURL(
							null,
							String.format(
									"%s",
									"<html><body style='line-height:32px;'>"
											+ detailBean.content
											+ "</body></html>"), "text/html",
							"utf-8", null);
				}
				detailBean.status = dataJsonObject.optString("type");
				// Only "1" sets the liked icon; other values leave whatever icon the view already
				// shows.
				if (detailBean.status.equals("1")) {
					islike = true;
					likeimage.setImageResource(R.drawable.haslike);
				} else {
					islike = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (type == GET_COMMENTList) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject daJsonObject = jsonObject.optJSONObject("data");
				JSONArray jsonArray = daJsonObject.optJSONArray("data");
				// Cleared before refilling, so each response replaces the list, and a missing
				// array leaves it empty.
				arraylist.clear();
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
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
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFault(int type, String url, String result) {
		dismissLoading(this);
		// Only a failed comment send gets a toast; a failed like also re-enables the like button.
		if (type == DO_LIKE) {
			likelayout.setEnabled(true);
		}
		if (type == NetDealWith.SEND_COMMENT) {
			showShortToast("发送失败请重试!");
		}
	}

	/**
	 * parentview and view are filled in onCreate and read by the injection and the lookups that
	 * follow.
	 */
	View parentview;
	View view;
	ArrayList<ReplyBean> arraylist = new ArrayList<ReplyBean>();

}
