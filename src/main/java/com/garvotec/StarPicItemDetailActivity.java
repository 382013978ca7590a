/*
 * Shows one gallery picture with its like count, comment count and comment list, and lets the user
 * like or unlike it, share it, and post comments or replies. onCreate inflates two layouts and
 * injects views from both. It then reads the PicItemBean extra and starts the detail and
 * comment-list requests. Every response comes back through onSuccess or onFault, which branch on
 * the integer type given when the request was made. The fields father_id, reply_user_id and
 * reply_nick_name carry the reply target from a list tap to the send button. A successful comment
 * also updates GalleryActivity's static list.
 */
package com.garvotec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.adapter.PicCommentAdapter;
import com.garvotec.bean.PicDetail;
import com.garvotec.bean.PicItemBean;
import com.garvotec.bean.ReplyBean;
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

public class StarPicItemDetailActivity extends BaseActivity implements LmbRequestCallBack {
    /**
     * Request type for the detail call made by getstarPicDetail; onSuccess parses its response
     * into picDetail and the like state.
     */
    private static final int GET_PICList = 10;
    /**
     * Request type for the comment list; onStart skips the loading dialog only for this type, so
     * reloading comments after a post or delete shows no dialog.
     */
    private static final int GET_COMMENTList = 11;
    /**
     * Root layout set as the content view; dtailview is added inside its scroll view.
     */
    private View parentview;
    @ViewInject(R.id.moreimageView1)
    private ImageView moreImageView;
    @ViewInject(R.id.myscroll)
    private MyScroll myscroll;
    @ViewInject(R.id.shareimageView2)
    private ImageView shareimageView;
    @ViewInject(R.id.textView5)
    private TextView commentTextView;
    @ViewInject(R.id.textView6)
    private TextView likeTextView;
    @ViewInject(R.id.imageView1)
    private ImageView picImageView;
    @ViewInject(R.id.likelayout)
    private RelativeLayout likelayout;
    @ViewInject(R.id.likeimage)
    private ImageView likeimage;
    @ViewInject(R.id.listView1)
    private MyListView listView;
    @ViewInject(R.id.publisheditText)
    private EditText publisheditText;
    @ViewInject(R.id.publishimageView)
    private ImageView publishimageView;

    /**
     * Detail layout placed inside myscroll once injection is done.
     */
    View dtailview;
    Activity activity;
    /**
     * Item passed in by the launching screen. Its id becomes picid for every request, and its
     * comments field is overwritten after a successful post.
     */
    private PicItemBean picItemBean;
    /**
     * Filled only when the detail response has a data array and stays null otherwise, which is why
     * the comment branch falls back to picItemBean.comments.
     */
    PicDetail picDetail;

    String picid;
    /**
     * Parent comment id sent with a post: "0" means a top-level comment, and any other value is
     * the id of the comment being replied to.
     */
    String father_id = "0";
    String reply_user_id = "";
    String reply_nick_name = "";
    /**
     * Hint from the layout, kept so it can be restored after a reply hint or a successful post.
     */
    CharSequence defaultHint;
    PicCommentAdapter adapter;
    /**
     * Like counter shown in likeTextView; set from the detail response and changed by one on each
     * successful like or unlike.
     */
    int likes;
    /**
     * Request type for sendLike, distinct from the two list constants so onSuccess and onFault can
     * tell like replies apart.
     */
    private int DO_LIKE = 101;
    boolean islike = false;// 是否喜欢
    /**
     * Set when a like request is sent and cleared for DO_LIKE in both onSuccess and onFault, so a
     * failed request does not leave the button locked.
     */
    boolean likePending = false;

    /**
     * Comment rows backing the adapter; each comment-list response clears and refills it, and the
     * list tap handler indexes it by position.
     */
    ArrayList<ReplyBean> arraylist = new ArrayList<ReplyBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts are inflated with no parent; the detail view only appears once it is added
        // to myscroll below.
        dtailview = getLayoutInflater().inflate(R.layout.singledetail, null);
        parentview = getLayoutInflater().inflate(R.layout.vedioinfodetaillayout, null);
        // Injecting into each inflated root lets annotated fields be bound from either layout
        // before they are used below.
        ViewInjectUtils.inject(this, parentview);
        ViewInjectUtils.inject(this, dtailview);
        setContentView(parentview);
        activity = this;
        // myscroll is an injected field, so this must follow the inject calls.
        myscroll.addChild(dtailview);
        initTitle("\u56fe\u7247\u8be6\u60c5");
        initViews();
        // Without the extra, no detail or comment request is made and picid stays null.
        if (getIntent().getSerializableExtra("picItemBean") != null) {
            picItemBean = (PicItemBean) getIntent().getSerializableExtra("picItemBean");
            picid = picItemBean.id;
            getstarPicDetail(picItemBean.id);
            // Comments are requested right after the detail and tagged GET_COMMENTList, so
            // onSuccess fills arraylist from this reply.
            NetDealWith.getCommentList(executorService, picid, "5", this, GET_COMMENTList, this, 1);
        }
        // The adapter holds arraylist itself, so the comment branch only refills that list and
        // notifies.
        adapter = new PicCommentAdapter(arraylist, this, this, "2");
        listView.setAdapter(adapter);
        // Captured before any tap can change the hint.
        defaultHint = publisheditText.getHint();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Focus is taken first so the keyboard opens on the input field.
                publisheditText.setFocusable(true);
                publisheditText.requestFocus();
                // Tapping your own comment sets father_id to "0", so the next send is top level.
                // reply_user_id, reply_nick_name and the hint are reset as well.
                ReplyBean reply = arraylist.get(position);
                String uid = Login.getUid(StarPicItemDetailActivity.this);
                // A tap on another user's comment with id "42" sets father_id to "42" and the hint
                // to reply to that nick name.
                if (reply.user_id.equals(uid)) {
                    father_id = "0";
                    reply_user_id = "";
                    reply_nick_name = "";
                    publisheditText.setHint(defaultHint);
                } else {
                    father_id = reply.id;
                    reply_user_id = reply.user_id;
                    reply_nick_name = reply.nick_name;
                    publisheditText.setHint("回复 " + reply.nick_name + ":");
                }

                Tools.ShowKeyboard(publisheditText);
            }
        });

        shareimageView.setVisibility(View.VISIBLE);
        shareimageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Strips anything between angle brackets, then "&nbsp;". For example,
                // "<b>Hi</b>&nbsp;x" becomes "Hix" before the suffix is appended.
                String reg = "\\<[^\\>]*\\>";
                // With a thumbnail, the share carries the image plus the text and link; without
                // one, only the text and link are shared. Both cases offer the same five platforms
                // and report to umShareListener.
                if (!StringUtils.isEmpty(picItemBean.thumb_url)) {
                    UMImage image = new UMImage(activity, picItemBean.thumb_url);
                    new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).withText(picItemBean.desc.replaceAll(reg, "").replace("&nbsp;", "") + "@饭咖")
                            .withMedia(image).withTargetUrl(Tools.getShareUlr(StarPicItemDetailActivity.this)).setListenerList(umShareListener, umShareListener)
                            .open();
                } else {
                    new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).withText(picItemBean.desc.replaceAll(reg, "").replace("&nbsp;", "") + "@饭咖")
                            .withTargetUrl(Tools.getShareUlr(StarPicItemDetailActivity.this)).setListenerList(umShareListener, umShareListener)
                            .open();
                }

            }
        });

        publishimageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is trimmed before the check, so input of only spaces shows the
                // empty-comment toast instead of sending.
                String commentString = publisheditText.getText().toString().trim();
                if (!StringUtils.isEmpty(commentString)) {
                    // SEND_COMMENT is the type matched in onSuccess and onFault for comment posts. The
                    // reply target set by a list tap is sent with it.
                    NetDealWith.SendComment(executorService, picid, father_id, "5", reply_user_id, reply_nick_name, commentString, StarPicItemDetailActivity.this, NetDealWith.SEND_COMMENT,
                            StarPicItemDetailActivity.this);
                } else {
                    showShortToast("\u8bc4\u8bba\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                }

            }
        });

        likelayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Status "1" likes and "0" unlikes. islike flips only in onSuccess after a "200"
                // code, so taps are ignored until the pending reply arrives.
                if (likePending)
                    return;
                likePending = true;
                // The status sent is the opposite of the current state: liked sends "0" and not
                // liked sends "1". class_id is always "1" here.
                if (islike) {
                    sendLike(picid, "1", "0");
                } else {
                    sendLike(picid, "1", "1");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forward the result to the share SDK
        UMShareAPI.get(activity.getApplicationContext()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds an ordered parameter map, adds the token through Tools.putToken and runs the request
     * on executorService; the reply returns as DO_LIKE. It does not touch likes or islike itself.
     */
    public void sendLike(String schedular_id, String class_id, String status) {
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
        String url = Define.host + "/news/sendLike";
        hashMap.put("schedular_id", schedular_id);
        hashMap.put("class_id", class_id);
        hashMap.put("status", status);
        Tools.putToken(hashMap, this);
        executorService.execute(new LmbRequestRunabel(this, DO_LIKE, url, hashMap, this));
    }

    /**
     * Fetches one picture's detail by id; the parameter shadows the field but receives the same
     * value from onCreate.
     */
    private void getstarPicDetail(String picid) {
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
        String url = Define.host + "/star/starGalleryInfo";
        hashMap.put("id", picid);
        Tools.putToken(hashMap, this);
        executorService.execute(new LmbRequestRunabel(this, GET_PICList, url, hashMap, this));

    }

    /**
     * Left empty because onCreate wires every view itself after injection.
     */
    @Override
    protected void initViews() {
    }

    @Override
    public void onStart(int type) {
        // Every other type, including likes, detail, posts, reports and deletes, shows the loading
        // dialog.
        if (type != GET_COMMENTList)
            showLoadingDialog(this);
    }

    @Override
    public void onSuccess(int type, String url, Map<String, String> params, String result) {
        // Dismissed for every type, including the comment list, which showed no dialog.
        dismissLoading(StarPicItemDetailActivity.this);
        // Branches match the type the request was sent with; any other type is ignored once the
        // dialog closes.
        if (type == DO_LIKE) {
            likePending = false;
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.optString("code");

                // The branch follows islike as it is when the reply arrives, which is still the
                // state from the tap because islike only changes here.
                if (islike == false) {
                    if ("200".equals(code)) {
                        showShortToast("点赞成功");
                        // Like and unlike count from the shown value; unlike is floored at 0.
                        likes++;
                        likeTextView.setText(likes + "");
                        likeimage.setImageResource(R.drawable.haslike);
                        islike = true;
                    } else {
                        showShortToast("点赞失败，请重试");
                    }

                } else {
                    if ("200".equals(code)) {
                        showShortToast("取消点赞成功");
                        likes--;
                        if (likes < 0)
                            likes = 0;
                        likeTextView.setText(likes + "");
                        likeimage.setImageResource(R.drawable.like);
                        islike = false;
                    } else {
                        showShortToast("取消点赞失败，请重试");
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == NetDealWith.REPORT) {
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
        } else if (type == NetDealWith.DELET) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.optString("code");
                if ("200".equals(code)) {
                    showShortToast("删除成功");
                    // After a delete, the first page of comments is fetched again rather than the
                    // row being removed locally.
                    NetDealWith.getCommentList(executorService, picid, "5", this, GET_COMMENTList, this, 1);
                } else {
                    showShortToast("删除失败，请重试");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (type == GET_COMMENTList) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                // The shown count is the server's total, not the size of arraylist.
                String count = dataJsonObject.optString("count");
                if (StringUtils.isEmpty(count)) {
                    commentTextView.setText("0");
                } else {
                    commentTextView.setText(count);
                }

                JSONArray jsonArray = dataJsonObject.optJSONArray("data");
                // Cleared before filling, so each response replaces the list; if the data array is
                // absent, the loop throws and the catch leaves the list empty.
                arraylist.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    ReplyBean replyBean = new ReplyBean();
                    JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                    replyBean.id = jsonObject2.optString("id");
                    replyBean.father_id = jsonObject2.optString("father_id");
                    replyBean.class_id = jsonObject2.optString("class_id");
                    replyBean.user_id = jsonObject2.optString("user_id");
                    replyBean.nick_name = jsonObject2.optString("nick_name");
                    replyBean.reply_user_id = jsonObject2.optString("reply_user_id");
                    replyBean.reply_nick_name = jsonObject2.optString("reply_nick_name");
                    replyBean.content = jsonObject2.optString("content");
                    replyBean.createtime = jsonObject2.optString("createtime");
                    replyBean.photo = jsonObject2.optString("photo");
                    arraylist.add(replyBean);
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (type == GET_PICList) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject dataJsonObject = jsonObject.optJSONObject("data");

                JSONArray jsonArray = dataJsonObject.optJSONArray("data");
                // Only the first element is read; with no array, picDetail stays null and the
                // counters keep their values.
                if (jsonArray != null) {
                    JSONObject jsonObject2 = jsonArray.optJSONObject(0);
                    picDetail = new PicDetail();
                    picDetail.id = jsonObject2.optString("id");
                    picDetail.desc = jsonObject2.optString("desc");
                    picDetail.thumb_url = jsonObject2.optString("thumb_url");
                    picDetail.img_url = jsonObject2.optString("img_url");
                    picDetail.original_url = jsonObject2.optString("original_url");
                    picDetail.likes = jsonObject2.optString("likes");
                    picDetail.comments = jsonObject2.optString("comments");
                    picDetail.status = jsonObject2.optString("status");

                    // An item status of "1" shows the liked icon, but islike is set only from the
                    // outer status below.
                    if (picDetail.status.equals("1")) {
                        likeimage.setImageResource(R.drawable.haslike);
                    }
                    imageLoader.displayImage(picDetail.thumb_url, picImageView, this.options);
                    // An empty likes string shows "0" and leaves likes at 0; a value such as "12"
                    // shows 12 and sets likes to 12, so a later like shows 13.
                    if (StringUtils.isEmpty(picDetail.likes)) {
                        likeTextView.setText("0");
                    } else {
                        likeTextView.setText(picDetail.likes);
                        likes = Integer.parseInt(picDetail.likes);
                    }

                }

                // optInt gives 0 for a missing key; this outer status overwrites the item status
                // and is the only value that sets islike.
                int status = dataJsonObject.optInt("status");
                if (picDetail != null)
                    picDetail.status = status + "";

                if (status == 1) {
                    likeimage.setImageResource(R.drawable.haslike);
                    islike = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (type == NetDealWith.SEND_COMMENT) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.optString("code");
                String msg = jsonObject.optString("msg");
                // optString returns "" for a missing key, so code is never null here.
                if (code.equals("200")) {
                    showShortToast("评论成功");
                    // The count goes on from the current one, e.g. "7" shows 8. It is also copied
                    // into picItemBean and into GalleryActivity's shared list, so that screen shows
                    // it without reloading.
                    String comments = picDetail != null ? picDetail.comments : picItemBean.comments;
                    // An empty count starts from 0, so the first post shows 1.
                    int comment = (StringUtils.isEmpty(comments) ? 0 : Integer.parseInt(comments)) + 1;
                    if (picDetail != null)
                        picDetail.comments = comment + "";
                    commentTextView.setText(comment + "");
                    publisheditText.setText("");
                    // The reply target is cleared, so the next post is top level unless another
                    // row is tapped.
                    father_id = "0";
                    reply_user_id = "";
                    reply_nick_name = "";
                    publisheditText.setHint(defaultHint);
                    picItemBean.comments = comment + "";
                    // Stops at the first item with a matching id; setData is given the same static
                    // list after that one entry is edited.
                    for (int i = 0; i < GalleryActivity.images.size(); i++) {
                        PicItemBean tmppicitem = GalleryActivity.images.get(i);
                        if (tmppicitem.id.equals(picItemBean.id)) {
                            GalleryActivity.images.get(i).comments = comment + "";
                            GalleryActivity.adapter.setData(GalleryActivity.images);
                            break;
                        }
                    }
                    // Reloads page 1 so the new comment appears in the list.
                    NetDealWith.getCommentList(executorService, picid, "5", this, GET_COMMENTList, this, 1);
                } else {
                    // On any code other than "200", the server's msg is shown as it is.
                    showShortToast(msg);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFault(int type, String url, String result) {
        dismissLoading(StarPicItemDetailActivity.this);
        // Clearing likePending lets the user tap again after a network failure; islike and likes
        // stay unchanged.
        if (type == DO_LIKE)
            likePending = false;
        // Only a failed post shows a network toast; other failures just close the dialog.
        if (type == NetDealWith.SEND_COMMENT) {
            showShortToast("网络不正常!");
        }
    }

}
