/*
 * Renders one private-chat conversation as list rows and handles the taps and long presses on
 * them. getView picks a message from groupChatMsgs in reverse storage order and decides the side
 * by comparing its uid with the logged-in uid: own messages use the right-hand views and others
 * use the left. It then shows text, share cards, location, voice or image content according to
 * messageType and type. Voice playback state lives in fields that all rows share (myposition,
 * playBln, rightBln, mAnimationDrawable), so starting one row stops another. Resend, report and
 * delete go through the SendSecretSmsNew activity and the socket client passed to the constructor.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotec.GoodsListActivity;
import com.garvotec.MallMainActivity;
import com.garvotec.MallOrderDetailActivity;
import com.garvotec.MallSpecialStore;
import com.garvotec.R;
import com.koushikdutta.async.http.socketio.SocketIOClient;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.GroupChatMsgImgActivity;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.Mall.MallCouponActivity;
import com.lanravo.mallLib.MaMaHelp.SendSecretSmsNew;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.GroupChatMsg;
import com.lanravo.mallLib.MaMaHelp.utils.AsyncImageLoader;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.Recorder;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.db.SecretChatMsgDao;
import com.lanravo.mallLib.view.EmojiTextView;
import com.lanravo.mallLib.view.EmojiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信聊天消息的适配器
 */
public class SecretMsgAdapter extends BaseAdapter {

    /**
     * Holds the last image decoded from a local file for an own picture row. It is overwritten on
     * every such getView call, so it only reflects the most recent row built.
     */
    private Bitmap mBitmap;

    private String myGid;

    public static String domain = "audio.chatapp.example";

    public static String bucketName = "chatbucket.u";
    private Recorder mRecorder;
    /**
     * True when no voice row is playing, so the next tap starts playback. It is set false when
     * playback starts and back to true when it stops or when another row takes over. The UI-thread
     * guard in the playback thread reads it to drop a start that was cancelled while the file
     * downloaded.
     */
    public boolean playBln = true;
    /**
     * Records which side the playing voice row is on (true = own/right, false = other/left). It
     * tells the stop logic whether to look up right_image or left_image on the old row and which
     * idle icon to restore.
     */
    public boolean rightBln = true;
    /**
     * Frame animation of the currently playing voice bubble. It is shared by all rows so that any
     * tap can stop the previous animation before another starts.
     */
    public AnimationDrawable mAnimationDrawable;
    /**
     * Adapter position of the voice row that is playing, or -1 when none is. It is compared with
     * the tapped position to decide between stopping another row, toggling this one, or starting
     * fresh.
     */
    private int myposition = -1;
    private int mydown = -1;
    private SecretChatMsgDao secretChatMsgDao;
    /**
     * Socket client used only by the text resend path, which emits on "pub". It may be null, in
     * which case the text resend builds its JSON but sends nothing.
     */
    private SocketIOClient mclient;
    
    private Html.ImageGetter emojiGetter;
    private SendSecretSmsNew sendSecretSmsNew;

    /**
     * Backing list of messages, owned by the caller and read in reverse: adapter position p maps
     * to index size-1-p. The adapter also writes to it (the unread and sendOr fields), so changes
     * are visible to the caller.
     */
    private List<GroupChatMsg> groupChatMsgs;

    private Context context;

    /**
     * Stores the collaborators; nothing is loaded here. The activity, recorder, DAO and socket
     * client are used later from click handlers and background threads, so they must stay valid
     * while the list is shown.
     */
    public SecretMsgAdapter(Context context, List<GroupChatMsg> groupChatMsgs, Html.ImageGetter emojiGetter,
            Recorder mRecorder, SendSecretSmsNew sendSecretSmsNew, String myGid, SecretChatMsgDao secretChatMsgDao, SocketIOClient mclient) {

        this.context = context;
        this.groupChatMsgs = groupChatMsgs;
        this.emojiGetter = emojiGetter;
        this.mRecorder = mRecorder;
        this.sendSecretSmsNew = sendSecretSmsNew;
        this.myGid = myGid;
        this.secretChatMsgDao = secretChatMsgDao;
        this.mclient = mclient;

    }

    /**
     * The row count equals the list size. The list is not copied, so the caller must call
     * notifyDataSetChanged after changing it.
     */
    @Override
    public int getCount() {
        Logcat.v("size" + groupChatMsgs.size());
        return groupChatMsgs.size();
    }

    /**
     * Reverses the order of the list: with 5 messages, position 0 returns index 4 and position 4
     * returns index 0. getView uses the same mapping, so the two stay consistent.
     */
    @Override
    public Object getItem(int position) {
        return groupChatMsgs.get(groupChatMsgs.size() - 1 - position);
    }

    /**
     * The id is the row position itself, not a message id, so ids change when messages are added
     * in front.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds a complete row for one message. It inflates a fresh layout every time, fills only the
     * views that the sender side and message type need, and attaches click and long-click handlers
     * that capture this position and message. Any exception or out-of-memory error inside is
     * caught, and the partly filled view is still returned.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Logcat.v("size" + groupChatMsgs.size());
        // A new row is inflated on every call and convertView is ignored. Every visibility and
        // listener below therefore starts from the layout defaults rather than from a previously
        // used row.
        View view = View.inflate(context, R.layout.lmall_group_chat_msg_detail_item, null);
        final ViewHolder holder = new ViewHolder();
        view.setTag(holder);
        try {
            // Guards against a stale position after the list has shrunk. If the position is out of
            // range, the inflated but unfilled layout is returned as is.
            if (position < groupChatMsgs.size()) {
                final GroupChatMsg groupChatMsg = groupChatMsgs.get(groupChatMsgs.size() - 1 - position);

                GroupChatMsg preGroupChatMsg;

                // The previous displayed row is the next storage index. With 5 messages, position
                // 2 reads index 2 and its predecessor reads index 3. Position 0 compares with
                // itself, which makes the date difference 0 and so always shows its date.
                if (position != 0) {
                    preGroupChatMsg = groupChatMsgs.get(groupChatMsgs.size() - 1 - position + 1);
                } else {
                    preGroupChatMsg = groupChatMsgs.get(groupChatMsgs.size() - 1 - position);
                }
                Logcat.v(position + "position+++");
                holder.left_ll = ((RelativeLayout)view.findViewById(R.id.left_ll));
                holder.right_ll = ((RelativeLayout)view.findViewById(R.id.right_ll));
                holder.left_image = ((ImageView)view.findViewById(R.id.left_image));
                holder.right_image = ((ImageView)view.findViewById(R.id.right_image));
                holder.shadow_tv = ((TextView)view.findViewById(R.id.shadow_tv));
                holder.left_date_tv = ((TextView)view.findViewById(R.id.left_date_tv));
                holder.right_date_tv = ((TextView)view.findViewById(R.id.right_date_tv));
                holder.left_share_bang_title_tv = ((TextView)view.findViewById(R.id.left_share_bang_title_tv));
                holder.right_share_bang_title_tv = ((TextView)view.findViewById(R.id.right_share_bang_title_tv));
                holder.nickname_tv = ((EmojiTextView)view.findViewById(R.id.nickname_tv));
                final String databaseId = groupChatMsg.databaseId;
                Logcat.v("1111" + databaseId);
                final String uid = groupChatMsg.uid;
                final String picture = groupChatMsg.imageUrl;
                final String audiourl = groupChatMsg.audioUrl;
                String t = groupChatMsg.t;
                // A null t is turned into an empty string so the later "lm".equals(t) checks can
                // treat it as the non-"lm" case.
                t = t == null ? "" : t;
                Logcat.v(picture + "picture");
                int width = (int) groupChatMsg.width;
                int height = (int) groupChatMsg.height;
                final String sendOr = groupChatMsg.sendOr;
                final String mtype = groupChatMsg.messageType;
                // Own messages (uid equal to the logged-in uid) use the right-hand views;
                // everything else falls to the left-hand branch. A null uid would throw here and
                // leave the row unfilled.
                if (uid.equals(Login.getUid(context))) {
                    Logcat.v("uid 一致本人");
                    holder.right_share_title_tv =  ((EmojiTextView)view.findViewById(R.id.right_share_title_tv));
                    holder.right_share_content_rl = ((RelativeLayout)view.findViewById(R.id.right_share_content_rl));
                    holder.right_share_content_tv =  ((EmojiTextView)view.findViewById(R.id.right_share_content_tv));
                    holder.right_share_image = ((ImageView)view.findViewById(R.id.right_share_image));
                    holder.right_share_image_progress = ((ProgressBar)view.findViewById(R.id.right_share_image_progress));
                    holder.right_location_iv = ((Button)view.findViewById(R.id.right_location_iv));
                    holder.right_share_mcontent_rl = ((RelativeLayout)view.findViewById(R.id.right_share_mcontent_rl));
                    holder.right_no_send_image = ((ImageView)view.findViewById(R.id.right_no_send_image));
                    holder.left_share_title_tv =  ((EmojiTextView)view.findViewById(R.id.left_share_title_tv));
                    holder.left_share_content_rl = ((RelativeLayout)view.findViewById(R.id.left_share_content_rl));
                    holder.left_share_content_tv =  ((EmojiTextView)view.findViewById(R.id.left_share_content_tv));
                    holder.left_share_image = ((ImageView)view.findViewById(R.id.left_share_image));
                    holder.left_error_tv = ((TextView)view.findViewById(R.id.left_error_tv));
                    // The retry icon is only shown for own messages whose sendOr is "0". Tapping
                    // it asks for confirmation and then resends according to the captured mtype.
                    holder.right_no_send_image.setOnClickListener(new OnClickListener() {

                        public void onClick(View v) {

                        	// The dialog is built on the UI thread of the chat activity. The
                        	// isFinishing check skips it when the activity is closing, because
                        	// showing a dialog on a finished window fails.
                        	sendSecretSmsNew.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
				                	if (!sendSecretSmsNew.isFinishing()) {
										try {
											// When the chat screen is hosted inside a parent
											// activity, the dialog is attached to that parent;
											// otherwise the adapter's context is used.
											AlertDialog.Builder builder = new AlertDialog.Builder(sendSecretSmsNew.getParent()==null?context:sendSecretSmsNew.getParent());
											builder.setTitle("提示");
											builder.setMessage("确定重发该消息？");
											builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
							                        // The connectivity check only decides which
							                        // indicator the row shows: sendOr "2" with a spinner
							                        // when online, "0" with the retry icon when offline.
							                        // The mtype dispatch below runs in both cases. A
							                        // failing check leaves connected true.
							                        boolean connected = true;
							                		try {
														if (!Tools.checkInternetConnection(context)) {
															connected = false;
															sendSecretSmsNew.runOnUiThread(new Runnable() {
																public void run() {
																	Toast.makeText(context, R.string.network_no_available, Toast.LENGTH_SHORT).show();
																}
															});
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
							                		// These writes change the shared message object as
							                		// well as the views. A later getView of this row
							                		// therefore shows the same state through the sendOr
							                		// switch further down.
							                		if(connected){
							                    		groupChatMsg.sendOr = "2";
							                    		holder.right_no_send_image.setVisibility(View.GONE);
							                    		holder.right_progress.setVisibility(View.VISIBLE);
							                		}
							                		else{
							                    		groupChatMsg.sendOr = "0";
							                    		holder.right_no_send_image.setVisibility(View.VISIBLE);
							                    		holder.right_progress.setVisibility(View.GONE);
							                		}
													
							
							                        // Text resend rebuilds the payload from scratch. The
							                        // sender's uid, face and nickname come from Login,
							                        // the text and cid come from the message, and gid is
							                        // set both inside "data" and on the wrapper object.
							                        if ("100".equals(mtype)) {
							                            JSONArray jsonArray = new JSONArray();
							                            JSONObject jJson1 = new JSONObject();
							                            JSONObject mJson = new JSONObject();
							                            try {
							                                mJson.put("mtype", "100");
							                                mJson.put("text", groupChatMsg.text);
							                                mJson.put("ctt", "");
							                                mJson.put("uid", Login.getUid(context));
							                                mJson.put("face", Login.getFace(context));
							                                mJson.put("uname", Login.getNickname(context));
							                                mJson.put("cid", groupChatMsg.cid);
							                                mJson.put("gid", myGid);
							                                jJson1.put("gid", myGid);
							                                android.util.Log.v("tag", "mjSONObject" + jJson1.toString());
							                                jJson1.put("data", mJson);
							                                android.util.Log.v("tag", "str" + mJson.toString());
							
							                            } catch (JSONException e) {
							                                e.printStackTrace();
							                            }
							
							                            // The wrapper object is sent inside a one-element
							                            // JSON array. If a put above fails, the partly
							                            // filled wrapper is still added and emitted.
							                            jsonArray.put(jJson1);
							                            if (mclient != null) {
							                                Logcat.v("adapter");
							                                mclient.emit("pub", jsonArray);
							                            }
							
							                        }
							                        else if ("101".equals(mtype)) {
							                            // Image resend uses imageUrl as a local path. The
							                            // bitmap is rebuilt through
							                            // Tools.saveBitmapAndGetPath2, and the upload only
							                            // starts when that returns a non-null bitmap.
							                            Bitmap bitMap = Tools.saveBitmapAndGetPath2(context, groupChatMsg.imageUrl);
							                            File file = new File(groupChatMsg.imageUrl);
							                            if (bitMap != null) {
							                                sendSecretSmsNew.doUploadFile(file, groupChatMsg.imageUrl, bitMap, groupChatMsg.cid);
							                            }
							                        } else if ("102".equals(mtype)) {
							                            // Audio resend treats audioUrl as a local file path
							                            // and passes the stored duration string along with
							                            // the cid.
							                            File file = new File(groupChatMsg.audioUrl);
							                            sendSecretSmsNew.doUploadAudio(file, groupChatMsg.audioUrl, groupChatMsg.cid,
							                                    groupChatMsg.audioTime);
							                        }
												}
											});
											// Cancel does nothing and leaves the message state
											// unchanged.
											builder.setNegativeButton("取消", new AlertDialog.OnClickListener() {
												
												public void onClick(DialogInterface dialog, int which) {
												}
											});
											
											builder.create().show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
				                
								}
							});

                        }
                    });
                    // This is assigned after the retry listener is attached. The listener only
                    // reads it when the icon is tapped, and by then this assignment has run.
                    holder.right_progress = ((ProgressBar)view.findViewById(R.id.right_progress));
                    holder.right_image_progress = ((ProgressBar)view.findViewById(R.id.right_image_progress));
                    holder.content_tv = ((EmojiTextView) view.findViewById(R.id.right_content_tv));
                    holder.content_rl = ((RelativeLayout)view.findViewById(R.id.right_content_rl));
                    holder.right_date_tv.setVisibility(View.GONE);
                    holder.member_touXiang = ((ImageView)view.findViewById(R.id.right_member_touXiang));
                    holder.member_touXiang.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                        }
                    });
                    // These are the defaults for an own row: right side visible, both media images
                    // hidden and the text shown. The message-type and media branches below switch
                    // views off again as needed.
                    holder.content_tv.setVisibility(View.VISIBLE);
                    holder.left_ll.setVisibility(View.GONE);
                    holder.left_date_tv.setVisibility(View.GONE);
                    holder.right_ll.setVisibility(View.VISIBLE);
                    holder.right_date_tv.setVisibility(View.VISIBLE);
                    holder.right_image.setVisibility(View.GONE);
                    holder.left_image.setVisibility(View.GONE);

                    Logcat.v("groupChatMsg.getMessageType()" + groupChatMsg.messageType);
                    // Type 103 is a share card. The card's sub-type in groupChatMsg.type picks the
                    // click behaviour, while title, desc, pic and from fill the card the same way
                    // for types 10 to 13 and 14.
                    if ("103".equals(groupChatMsg.messageType)) {
                        // Types 10 and 14 share one branch. Only 14 acts on a click, by routing on
                        // tid; a click on a type 10 card does nothing.
                        if ("10".equals(groupChatMsg.type) || "14".equals(groupChatMsg.type)) {
                            holder.right_share_content_rl.setVisibility(View.VISIBLE);
                            holder.right_location_iv.setVisibility(View.GONE);
                            holder.right_share_bang_title_tv.setVisibility(View.VISIBLE);
                            holder.right_share_mcontent_rl.setVisibility(View.VISIBLE);
                            holder.content_rl.setVisibility(View.GONE);
                            // Both try blocks swallow failures such as a tid with no second field,
                            // so a malformed card only logs a stack trace.
                            holder.right_share_content_rl.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                	try{
                                		if ("14".equals(groupChatMsg.type)) {
                                			try {
												String path = groupChatMsg.tid;
												if(path != null && !"".equals(path)){
													// tid is split on ':' into a route code and an id.
													// For example "4:123" opens the goods detail screen
													// with goodsId "123", and "20:X" opens the order
													// detail for order_sn "X" with showPay set. Codes 1,
													// 5 and 6 all open the mall home screen without an
													// id, and an unknown code does nothing.
													String[] array_url = path.split(":");
													if("1".equals(array_url[0])){
														Intent btnIntent = new Intent();
														btnIntent.setClass(context, MallMainActivity.class);
														context.startActivity(btnIntent);
													}else if("2".equals(array_url[0])){
														Intent btnIntent = new Intent();
														btnIntent.setClass(context, MallSpecialStore.class);
														btnIntent.putExtra("special_id", array_url[1]);
														context.startActivity(btnIntent);
													}else if("3".equals(array_url[0])){
														Intent intent = new Intent();
														intent.setClass(context, GoodsListActivity.class);
														Action action = new Action();
														action.put("id", array_url[1]);
														intent.putExtra("android.intent.extra.TITLE_NAME", context.getResources().getString(R.string.goodslist_please_input_keyword));
														intent.putExtra("android.intent.extra.ACTION", action);
														context.startActivity(intent);
													}else if("4".equals(array_url[0])){
														Intent btnIntent = new Intent();
														btnIntent.setClass(context, GoodsDetailActivity.class);
														btnIntent.putExtra("mallrefer", "shareMsg");
														btnIntent.putExtra("goodsId", array_url[1]);
														context.startActivity(btnIntent);
													}else if("5".equals(array_url[0])){
														Intent btnIntent = new Intent();
														btnIntent.setClass(context, MallMainActivity.class);
														context.startActivity(btnIntent);
													}else if("6".equals(array_url[0])){
														Intent btnIntent = new Intent();
														btnIntent.setClass(context, MallMainActivity.class);
														context.startActivity(btnIntent);
													}else if("21".equals(array_url[0])){
														Intent btnIntent = new Intent();
														btnIntent.setClass(context, MallCouponActivity.class);
														context.startActivity(btnIntent);
													}else if("20".equals(array_url[0])){
														Intent btnIntent = new Intent(context, MallOrderDetailActivity.class);
														btnIntent.putExtra("order_sn", array_url[1]);
														btnIntent.putExtra("showPay", true);
														context.startActivity(btnIntent);
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
                                		}
                                	}catch(Exception e){
                                		e.printStackTrace();
                                	}
                                }
                            });
                            // The source label comes from the from field. A failure here is logged
                            // and rendering continues.
                            try {
                                holder.right_share_bang_title_tv.setText(groupChatMsg.from);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // title and desc go through EmojiUtils.convertTag and then
                            // Html.fromHtml with the emoji image getter, so embedded emoji tags
                            // render as images inside the text views.
                            String title = EmojiUtils.convertTag(groupChatMsg.title);
                            Logcat.v("title" + title);
                            Spanned title_spanned = Html.fromHtml(title, emojiGetter, null);
                            String desc = EmojiUtils.convertTag(groupChatMsg.desc);
                            Logcat.v("desc" + desc);
                            Spanned desc_spanned = Html.fromHtml(desc, emojiGetter, null);
                            holder.right_share_title_tv.setText(title_spanned);
                            holder.right_share_content_tv.setText(desc_spanned);

                            String pic = groupChatMsg.pic;
                            Logcat.v("pic" + pic);

                            // The share image is hidden when pic is null, empty or equal to
                            // Define.host. The last case covers a bare host with no image path.
                            if (pic != null && pic.length() > 0 && !pic.equals(Define.host)) {
                                holder.right_share_image.setTag(pic);
                                // loadDrawable returns a cached bitmap straight away or null, and
                                // may later call imageLoaded with the fetched result. Both paths
                                // shrink the image with Tools.deflate to 60 by 60 and fall back to
                                // the load-colour placeholder when no bitmap is available.
                                Bitmap cachedImage = BaseActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(
                                        pic, pic, new AsyncImageLoader.ImageCallback11() {

                                            @Override
                                            public void imageLoaded(Bitmap imageDrawable, String tag, String url) {
                                                if (imageDrawable != null) {
                                                    Bitmap bit = Tools.deflate(imageDrawable, 60, 60);
                                                    holder.right_share_image.setImageBitmap(bit);

                                                } else {
                                                    holder.right_share_image.setImageResource(R.color.lmall_load_color);
                                                }
                                            }
                                        }, false);

                                // This handles the synchronous result. The placeholder shown for a
                                // cache miss is replaced when the callback delivers.
                                if (cachedImage == null) {
                                    holder.right_share_image.setImageResource(R.color.lmall_load_color);
                                } else {
                                    cachedImage = Tools.deflate(cachedImage, 60, 60);
                                    holder.right_share_image.setImageBitmap(cachedImage);
                                }
                            } else {
                                holder.right_share_image.setVisibility(View.GONE);
                            }
                        } else if ("11".equals(groupChatMsg.type)) {
                            holder.right_share_content_rl.setVisibility(View.VISIBLE);
                            holder.right_location_iv.setVisibility(View.GONE);
                            holder.right_share_bang_title_tv.setVisibility(View.VISIBLE);
                            holder.right_share_mcontent_rl.setVisibility(View.VISIBLE);
                            holder.content_rl.setVisibility(View.GONE);
                            holder.right_share_content_rl.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });

                            try {
                                holder.right_share_bang_title_tv.setText(groupChatMsg.from);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String title = EmojiUtils.convertTag(groupChatMsg.title);
                            Logcat.v("title" + title);
                            Spanned title_spanned = Html.fromHtml(title, emojiGetter, null);
                            String desc = EmojiUtils.convertTag(groupChatMsg.desc);
                            Logcat.v("desc" + desc);
                            Spanned desc_spanned = Html.fromHtml(desc, emojiGetter, null);
                            holder.right_share_title_tv.setText(title_spanned);
                            holder.right_share_content_tv.setText(desc_spanned);

                            String pic = groupChatMsg.pic;
                            Logcat.v("pic" + pic);

                            if (pic != null && pic.length() > 0 && !pic.equals(Define.host)) {
                                holder.right_share_image.setTag(pic);
                                Bitmap cachedImage = BaseActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(
                                        pic, pic, new AsyncImageLoader.ImageCallback11() {

                                            @Override
                                            public void imageLoaded(Bitmap imageDrawable, String tag, String url) {
                                                if (imageDrawable != null) {
                                                    Bitmap bit = Tools.deflate(imageDrawable, 60, 60);
                                                    holder.right_share_image.setImageBitmap(bit);

                                                } else {
                                                    holder.right_share_image.setImageResource(R.color.lmall_load_color);
                                                }
                                            }
                                        }, false);

                                if (cachedImage == null) {
                                    holder.right_share_image.setImageResource(R.color.lmall_load_color);
                                } else {
                                    cachedImage = Tools.deflate(cachedImage, 60, 60);
                                    holder.right_share_image.setImageBitmap(cachedImage);
                                }
                            } else {
                                holder.right_share_image.setVisibility(View.GONE);
                            }
                        } else if ("12".equals(groupChatMsg.type)) {
                            holder.right_share_content_rl.setVisibility(View.VISIBLE);
                            holder.right_location_iv.setVisibility(View.GONE);
                            holder.right_share_bang_title_tv.setVisibility(View.VISIBLE);
                            holder.right_share_mcontent_rl.setVisibility(View.VISIBLE);
                            holder.content_rl.setVisibility(View.GONE);
                            holder.right_share_content_rl.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                	try{
                                		Uri uri = Uri.parse(groupChatMsg.tid);
                        				context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                	}catch(Exception e){
                                		e.printStackTrace();
                                	}
                                }
                            });
                            try {
                                holder.right_share_bang_title_tv.setText(groupChatMsg.from);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String title = EmojiUtils.convertTag(groupChatMsg.title);
                            Logcat.v("title" + title);
                            Spanned title_spanned = Html.fromHtml(title, emojiGetter, null);
                            String desc = EmojiUtils.convertTag(groupChatMsg.desc);
                            Logcat.v("desc" + desc);
                            Spanned desc_spanned = Html.fromHtml(desc, emojiGetter, null);
                            holder.right_share_title_tv.setText(title_spanned);
                            holder.right_share_content_tv.setText(desc_spanned);

                            String pic = groupChatMsg.pic;
                            Logcat.v("pic" + pic);

                            if (pic != null && pic.length() > 0 && !pic.equals(Define.host)) {
                                holder.right_share_image.setTag(pic);
                                Bitmap cachedImage = BaseActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(
                                        pic, pic, new AsyncImageLoader.ImageCallback11() {

                                            @Override
                                            public void imageLoaded(Bitmap imageDrawable, String tag, String url) {
                                                if (imageDrawable != null) {
                                                    Bitmap bit = Tools.deflate(imageDrawable, 60, 60);
                                                    holder.right_share_image.setImageBitmap(bit);

                                                } else {
                                                    holder.right_share_image.setImageResource(R.color.lmall_load_color);
                                                }
                                            }
                                        }, false);

                                if (cachedImage == null) {
                                    holder.right_share_image.setImageResource(R.color.lmall_load_color);
                                } else {
                                    cachedImage = Tools.deflate(cachedImage, 60, 60);
                                    holder.right_share_image.setImageBitmap(cachedImage);
                                }
                            } else {
                                holder.right_share_image.setVisibility(View.GONE);
                            }
                        } else if ("13".equals(groupChatMsg.type)) {
                            holder.right_share_content_rl.setVisibility(View.VISIBLE);
                            holder.right_location_iv.setVisibility(View.GONE);
                            holder.right_share_bang_title_tv.setVisibility(View.VISIBLE);
                            holder.right_share_mcontent_rl.setVisibility(View.VISIBLE);
                            holder.content_rl.setVisibility(View.GONE);
                            holder.right_share_content_rl.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });

                            try {
                                holder.right_share_bang_title_tv.setText(groupChatMsg.from);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String title = EmojiUtils.convertTag(groupChatMsg.title);
                            Logcat.v("title" + title);
                            Spanned title_spanned = Html.fromHtml(title, emojiGetter, null);
                            String desc = EmojiUtils.convertTag(groupChatMsg.desc);
                            Logcat.v("desc" + desc);
                            Spanned desc_spanned = Html.fromHtml(desc, emojiGetter, null);
                            holder.right_share_title_tv.setText(title_spanned);
                            holder.right_share_content_tv.setText(desc_spanned);

                            String pic = groupChatMsg.pic;
                            Logcat.v("pic" + pic);

                            if (pic != null && pic.length() > 0 && !pic.equals(Define.host)) {
                                holder.right_share_image.setTag(pic);
                                Bitmap cachedImage = BaseActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(
                                        pic, pic, new AsyncImageLoader.ImageCallback11() {

                                            @Override
                                            public void imageLoaded(Bitmap imageDrawable, String tag, String url) {
                                                if (imageDrawable != null) {
                                                    Bitmap bit = Tools.deflate(imageDrawable, 60, 60);
                                                    holder.right_share_image.setImageBitmap(bit);

                                                } else {
                                                    holder.right_share_image.setImageResource(R.color.lmall_load_color);
                                                }
                                            }
                                        }, false);

                                if (cachedImage == null) {
                                    holder.right_share_image.setImageResource(R.color.lmall_load_color);
                                } else {
                                    cachedImage = Tools.deflate(cachedImage, 60, 60);
                                    holder.right_share_image.setImageBitmap(cachedImage);
                                }
                            } else {
                                holder.right_share_image.setVisibility(View.GONE);
                            }
                        } else {
                            holder.left_share_content_rl.setVisibility(View.VISIBLE);
                            holder.content_rl.setVisibility(View.GONE);
                            holder.content_tv.setVisibility(View.GONE);
                            holder.left_share_title_tv.setVisibility(View.GONE);
                            holder.left_share_content_tv.setVisibility(View.GONE);
                            holder.left_share_bang_title_tv.setVisibility(View.GONE);
                            holder.left_share_image.setVisibility(View.GONE);
                            holder.left_error_tv.setVisibility(View.VISIBLE);
                            holder.left_error_tv.setText(groupChatMsg.text);
                        }

                    } else if ("104".equals(groupChatMsg.messageType)) {
                        holder.right_share_content_rl.setVisibility(View.VISIBLE);
                        holder.right_location_iv.setVisibility(View.VISIBLE);

                        holder.right_location_iv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        holder.right_location_iv.setText(groupChatMsg.address);

                        holder.right_share_bang_title_tv.setVisibility(View.GONE);
                        holder.right_share_mcontent_rl.setVisibility(View.GONE);

                        holder.content_rl.setVisibility(View.GONE);
                    } else {
                        holder.right_share_content_rl.setVisibility(View.GONE);
                        holder.content_rl.setVisibility(View.VISIBLE);
                    }

                    // sendOr drives the send indicators: "0" shows the retry icon, "1" hides
                    // everything, and "2" shows a spinner. Image messages (101) get the image
                    // spinner and other types get the text spinner. Other values leave the layout
                    // defaults.
                    if ("0".equals(sendOr)) {
                        holder.right_no_send_image.setVisibility(View.VISIBLE);
                        holder.right_progress.setVisibility(View.GONE);
                        holder.right_image_progress.setVisibility(View.GONE);
                    } else if ("1".equals(sendOr)) {
                        holder.right_no_send_image.setVisibility(View.GONE);
                        holder.right_progress.setVisibility(View.GONE);
                        holder.right_image_progress.setVisibility(View.GONE);
                    } else if ("2".equals(sendOr)) {
                        holder.right_no_send_image.setVisibility(View.GONE);
                        if ("101".equals(mtype)) {
                            holder.right_image_progress.setVisibility(View.VISIBLE);
                        } else {
                            holder.right_progress.setVisibility(View.VISIBLE);
                        }

                    }

                    // A non-empty audioUrl makes this a voice bubble. The duration label is shown
                    // only once the message is sent (sendOr "1").
                    if (audiourl != null && !"".equals(audiourl)) {
                        holder.right_video_time_tv =  ((TextView)view.findViewById(R.id.right_video_time_tv));
                        if ("1".equals(sendOr)) {
                            holder.right_video_time_tv.setVisibility(View.VISIBLE);
                        } else {
                            holder.right_video_time_tv.setVisibility(View.GONE);
                        }
                        // audioTime is parsed from a string and truncated for the label, so "7.6"
                        // shows as 7''. A non-numeric value throws here and aborts the rest of the
                        // row.
                        float audioTime = 0;
                        if (groupChatMsg.audioTime != null && !"".equals(groupChatMsg.audioTime)) {
                            audioTime = Float.parseFloat(groupChatMsg.audioTime);
                        }
                        holder.right_video_time_tv.setText((int) audioTime + "''");
                        holder.content_tv.setVisibility(View.GONE);
                        holder.right_image.setVisibility(View.VISIBLE);

                        ViewGroup.LayoutParams parm = holder.right_image.getLayoutParams();

                        // The bubble width in raw pixels grows 8 per second up to 10 seconds and 1
                        // per second after that. For example 5 s gives 75+4*8 = 107, 10 s gives
                        // 147, 30 s gives 147+20 = 167, and 0 s gives 67.
                        if (audioTime <= 10) {
                            parm.width = (int) (75 + ((audioTime-1) * 8));
                        } else {
                            parm.width = (int) (147 + ((audioTime-10) * 1));
                        }
                        parm.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                        holder.right_image.setLayoutParams(parm);

                        holder.right_image.setImageResource(R.drawable.lmall_group_chat_voice_send);

                    }

                    // For an own picture, a local file at that path is decoded directly. Otherwise
                    // an "lm" picture is loaded as a full URL, a bare name without '/' is loaded
                    // as a thumbnail from the chat bucket, and a remaining path on a 101 message
                    // gets the expired-picture background.
                    if (picture != null && picture.length() > 0) {
                        Logcat.v("+++picture" + picture);
                        if (new File(picture).exists()) {
                            holder.content_tv.setVisibility(View.GONE);
                            holder.right_image.setVisibility(View.VISIBLE);
                            holder.right_image.setTag(picture);
                            // 获得图片的宽高
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // The first decode only reads the image size (it returns null), so the
                            // sample size can be chosen before the real decode allocates memory.
                            options.inJustDecodeBounds = true;
                            mBitmap = BitmapFactory.decodeFile(picture, options);
                            int mwidth = options.outWidth;
                            int mheight = options.outHeight;
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            options.inPurgeable = true;
                            options.inInputShareable = true;
                            options.inJustDecodeBounds = false;
                            // Tools.getFitSample picks the down-sampling factor from the real size
                            // and a 480 by 800 target. RGB_565 halves the memory per pixel
                            // compared with ARGB_8888.
                            options.inSampleSize = Tools.getFitSample(mwidth, mheight, 480, 800);
                            FileInputStream is = null;
                            try {
                                is = new FileInputStream(new File(picture));
                                mBitmap = BitmapFactory.decodeStream(is, null, options);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError e) {
                            } finally {
                                if (is != null) {
                                    try {
                                        is.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            Logcat.v("mBitmap" + mBitmap);
                            // The longer side is fixed to 100dp and the other scales in
                            // proportion. For a decoded 800x400 bitmap with dip2px giving 200, the
                            // view becomes 200 wide and 200*400/800 = 100 high.
                            if (mBitmap != null) {
                                width = mBitmap.getWidth();
                                height = mBitmap.getHeight();

                                if (width >= height) {
                                    ViewGroup.LayoutParams parm = holder.right_image.getLayoutParams();
                                    parm.width = Tools.dip2px(context, 100);
                                    parm.height = parm.width * height / width;
                                    holder.right_image.setLayoutParams(parm);

                                } else {
                                    ViewGroup.LayoutParams parm = holder.right_image.getLayoutParams();
                                    parm.height = Tools.dip2px(context, 100);
                                    parm.width = parm.height * width / height;
                                    holder.right_image.setLayoutParams(parm);
                                }
                                holder.right_image.setImageBitmap(mBitmap);
                            }

                        } else {
                            Logcat.v("+++picture" + picture);
                            // When t is "lm", the picture string is used as both the URL and the
                            // cache key without rewriting.
                            if ("lm".equals(t)) {
                                Logcat.v("+++picture" + picture);
                                holder.content_tv.setVisibility(View.GONE);
                                holder.right_image.setVisibility(View.VISIBLE);
                                holder.right_image.setTag(picture);

                                Bitmap cachedImage = BaseActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(
                                        picture, picture, new AsyncImageLoader.ImageCallback11() {

                                            @Override
                                            public void imageLoaded(Bitmap imageDrawable, String tag, String url) {
                                                if (imageDrawable != null) {
                                                    holder.right_image.setImageBitmap(imageDrawable);

                                                } else {
                                                    holder.right_image.setImageResource(R.color.lmall_load_color);
                                                }
                                            }
                                        }, false);

                                if (cachedImage == null) {
                                    holder.right_image.setImageResource(R.color.lmall_load_color);
                                } else {
                                    holder.right_image.setImageBitmap(cachedImage);
                                }

                            } else {
                                // A picture without '/' is a bare name. It is fetched from the
                                // chat bucket host with a 100x100 thumbnail query appended, and
                                // the same string serves as the cache key.
                                if (!picture.contains("/")) {
                                    holder.content_tv.setVisibility(View.GONE);
                                    holder.right_image.setVisibility(View.VISIBLE);
                                    holder.right_image.setTag(picture);

                                    Bitmap cachedImage = BaseActivity.getAsyncImageLoader(context.getApplicationContext())
                                            .loadDrawable("http://chatbucket.cdn.example/" + picture
                                                            + "?imageMogr/v2/thumbnail/100x100^",
                                                    "http://chatbucket.cdn.example/" + picture
                                                            + "?imageMogr/v2/thumbnail/100x100^",
                                                    new AsyncImageLoader.ImageCallback11() {

                                                        @Override
                                                        public void imageLoaded(Bitmap imageDrawable, String tag,
                                                                                String url) {
                                                            if (imageDrawable != null) {
                                                                holder.right_image.setImageBitmap(imageDrawable);

                                                            } else {
                                                                holder.right_image
                                                                        .setImageResource(R.color.lmall_load_color);
                                                            }
                                                        }
                                                    }, false);
                                    if (cachedImage == null) {

                                        holder.right_image.setImageResource(R.color.lmall_load_color);
                                    } else {
                                        holder.right_image.setImageBitmap(cachedImage);
                                    }
                                } else if ("101".equals(groupChatMsg.messageType)) {
                                    holder.content_tv.setVisibility(View.GONE);
                                    holder.right_image.setVisibility(View.VISIBLE);
                                    holder.right_image.setTag(picture);
                                    holder.right_image.setImageResource(R.drawable.lmall_expired_pic_bg);
                                }

                            }

                        }

                    }

                } else {

                    // This is the received side: left views are shown and the content views are
                    // looked up from the left layout. The holder fields that only exist on the
                    // right side stay null for these rows.
                    Logcat.v("非本人！！");
                    holder.left_ll.setVisibility(View.VISIBLE);
                    holder.right_ll.setVisibility(View.GONE);
                    holder.content_tv =  ((EmojiTextView) view.findViewById(R.id.left_content_tv));
                    holder.content_rl =  ((RelativeLayout)view.findViewById(R.id.left_content_rl));

                    holder.left_share_title_tv =  ((EmojiTextView)view.findViewById(R.id.left_share_title_tv));
                    holder.left_share_content_rl = ((RelativeLayout)view.findViewById(R.id.left_share_content_rl));
                    holder.left_share_content_tv =  ((EmojiTextView)view.findViewById(R.id.left_share_content_tv));
                    holder.left_share_image = ((ImageView)view.findViewById(R.id.left_share_image));
                    holder.left_error_tv = ((TextView)view.findViewById(R.id.left_error_tv));

                    holder.left_date_tv.setVisibility(View.VISIBLE);
                    holder.right_date_tv.setVisibility(View.GONE);

                    holder.left_share_mcontent_rl = ((RelativeLayout)view.findViewById(R.id.left_share_mcontent_rl));

                    // The avatar click handler is empty; it is attached for both sides.
                    holder.member_touXiang = ((ImageView)view.findViewById(R.id.left_member_touXiang));
                    holder.member_touXiang.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                        }
                    });
                    holder.left_touXiang_fl = ((RelativeLayout)view.findViewById(R.id.left_touXiang_fl));

                    Logcat.v("groupChatMsg.getMessageType()" + groupChatMsg.messageType);

                    holder.left_location_iv = ((Button)view.findViewById(R.id.left_location_iv));

                    // Left-side share cards mirror the right-side logic. The source label is set
                    // directly here without a try block.
                    if ("103".equals(groupChatMsg.messageType)) {

                        if ("10".equals(groupChatMsg.type) || "14".equals(groupChatMsg.type)) {

                            holder.left_share_content_rl.setVisibility(View.VISIBLE);
                            holder.left_location_iv.setVisibility(View.GONE);
                            holder.left_share_bang_title_tv.setVisibility(View.VISIBLE);
                            holder.left_share_mcontent_rl.setVisibility(View.VISIBLE);
                            holder.content_rl.setVisibility(View.GONE);
                            holder.left_share_bang_title_tv.setText(groupChatMsg.from);
                            holder.left_share_content_rl.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                	try{
                                		if ("14".equals(groupChatMsg.type)) {
                                			try {
												String path = groupChatMsg.tid;
												if(path != null && !"".equals(path)){
													String[] array_url = path.split(":");
													if("1".equals(array_url[0])){
														Intent btnIntent = new Intent();
														btnIntent.setClass(context, MallMainActivity.class);
														context.startActivity(btnIntent);
													}else if("2".equals(array_url[0])){
														Intent btnIntent = new Intent();
														btnIntent.setClass(context, MallSpecialStore.class);
														btnIntent.putExtra("special_id", array_url[1]);
														context.startActivity(btnIntent);
													}else if("3".equals(array_url[0])){
														Intent intent = new Intent();
														intent.setClass(context, GoodsListActivity.class);
														Action action = new Action();
														action.put("id", array_url[1]);
														intent.putExtra("android.intent.extra.TITLE_NAME", context.getResources().getString(R.string.goodslist_please_input_keyword));
														intent.putExtra("android.intent.extra.ACTION", action);
														context.startActivity(intent);
													}else if("4".equals(array_url[0])){
														Intent btnIntent = new Intent();
														btnIntent.setClass(context, GoodsDetailActivity.class);
														btnIntent.putExtra("mallrefer", "shareMsg");
														btnIntent.putExtra("goodsId", array_url[1]);
														context.startActivity(btnIntent);
													}else if("5".equals(array_url[0])){
														Intent btnIntent = new Intent();
														btnIntent.setClass(context, MallMainActivity.class);
														context.startActivity(btnIntent);
													}else if("6".equals(array_url[0])){
														Intent btnIntent = new Intent();
														btnIntent.setClass(context, MallMainActivity.class);
														context.startActivity(btnIntent);
													}else if("21".equals(array_url[0])){
														Intent btnIntent = new Intent();
														btnIntent.setClass(context, MallCouponActivity.class);
														context.startActivity(btnIntent);
													}else if("20".equals(array_url[0])){
														Intent btnIntent = new Intent(context, MallOrderDetailActivity.class);
														btnIntent.putExtra("order_sn", array_url[1]);
														btnIntent.putExtra("showPay", true);
														context.startActivity(btnIntent);
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
                                		}
                                	}catch(Exception e){
                                		e.printStackTrace();
                                	}
                                }
                            });

                            String title = EmojiUtils.convertTag(groupChatMsg.title);
                            Spanned title_spanned = Html.fromHtml(title, emojiGetter, null);
                            String desc = EmojiUtils.convertTag(groupChatMsg.desc);
                            Spanned desc_spanned = Html.fromHtml(desc, emojiGetter, null);
                            holder.left_share_title_tv.setText(title_spanned);
                            holder.left_share_content_tv.setText(desc_spanned);
                            String pic = groupChatMsg.pic;
                            if (pic != null && pic.length() > 0 && !pic.equals(Define.host)) {
                                holder.left_share_image.setTag(pic);
                                Bitmap cachedImage = BaseActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(
                                        pic, pic, new AsyncImageLoader.ImageCallback11() {

                                            @Override
                                            public void imageLoaded(Bitmap imageDrawable, String tag, String url) {
                                                if (imageDrawable != null) {
                                                    Bitmap bit = Tools.deflate(imageDrawable, 60, 60);
                                                    holder.left_share_image.setImageBitmap(bit);

                                                } else {
                                                    holder.left_share_image.setImageResource(R.color.lmall_load_color);
                                                }
                                            }
                                        }, false);

                                if (cachedImage == null) {
                                    holder.left_share_image.setImageResource(R.color.lmall_load_color);
                                } else {
                                    cachedImage = Tools.deflate(cachedImage, 60, 60);
                                    holder.left_share_image.setImageBitmap(cachedImage);
                                }
                            } else {
                                holder.left_share_image.setVisibility(View.GONE);
                            }

                        } else if ("11".equals(groupChatMsg.type)) {

                            holder.left_share_content_rl.setVisibility(View.VISIBLE);
                            holder.left_location_iv.setVisibility(View.GONE);
                            holder.left_share_bang_title_tv.setVisibility(View.VISIBLE);
                            holder.left_share_mcontent_rl.setVisibility(View.VISIBLE);
                            holder.content_rl.setVisibility(View.GONE);
                            holder.left_share_bang_title_tv.setText(groupChatMsg.from);
                            holder.left_share_content_rl.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });

                            String title = EmojiUtils.convertTag(groupChatMsg.title);
                            Spanned title_spanned = Html.fromHtml(title, emojiGetter, null);
                            String desc = EmojiUtils.convertTag(groupChatMsg.desc);
                            Spanned desc_spanned = Html.fromHtml(desc, emojiGetter, null);
                            holder.left_share_title_tv.setText(title_spanned);
                            holder.left_share_content_tv.setText(desc_spanned);
                            String pic = groupChatMsg.pic;
                            if (pic != null && pic.length() > 0 && !pic.equals(Define.host)) {
                                holder.left_share_image.setTag(pic);
                                Bitmap cachedImage = BaseActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(
                                        pic, pic, new AsyncImageLoader.ImageCallback11() {

                                            @Override
                                            public void imageLoaded(Bitmap imageDrawable, String tag, String url) {
                                                if (imageDrawable != null) {
                                                    Bitmap bit = Tools.deflate(imageDrawable, 60, 60);
                                                    holder.left_share_image.setImageBitmap(bit);

                                                } else {
                                                    holder.left_share_image.setImageResource(R.color.lmall_load_color);
                                                }
                                            }
                                        }, false);

                                if (cachedImage == null) {
                                    holder.left_share_image.setImageResource(R.color.lmall_load_color);
                                } else {
                                    cachedImage = Tools.deflate(cachedImage, 60, 60);
                                    holder.left_share_image.setImageBitmap(cachedImage);
                                }
                            } else {
                                holder.left_share_image.setVisibility(View.GONE);
                            }

                        } else if ("12".equals(groupChatMsg.type)) {

                            holder.left_share_content_rl.setVisibility(View.VISIBLE);
                            holder.left_location_iv.setVisibility(View.GONE);
                            holder.left_share_bang_title_tv.setVisibility(View.VISIBLE);
                            holder.left_share_mcontent_rl.setVisibility(View.VISIBLE);
                            holder.content_rl.setVisibility(View.GONE);
                            holder.left_share_bang_title_tv.setText(groupChatMsg.from);
                            holder.left_share_content_rl.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                	try{
                                		Uri uri = Uri.parse(groupChatMsg.tid);
                        				context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                	}catch(Exception e){
                                		e.printStackTrace();
                                	}
                                }
                            });

                            String title = EmojiUtils.convertTag(groupChatMsg.title);
                            Spanned title_spanned = Html.fromHtml(title, emojiGetter, null);
                            String desc = EmojiUtils.convertTag(groupChatMsg.desc);
                            Spanned desc_spanned = Html.fromHtml(desc, emojiGetter, null);
                            holder.left_share_title_tv.setText(title_spanned);
                            holder.left_share_content_tv.setText(desc_spanned);
                            String pic = groupChatMsg.pic;
                            if (pic != null && pic.length() > 0 && !pic.equals(Define.host)) {
                                holder.left_share_image.setTag(pic);
                                Bitmap cachedImage = BaseActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(
                                        pic, pic, new AsyncImageLoader.ImageCallback11() {

                                            @Override
                                            public void imageLoaded(Bitmap imageDrawable, String tag, String url) {
                                                if (imageDrawable != null) {
                                                    Bitmap bit = Tools.deflate(imageDrawable, 60, 60);
                                                    holder.left_share_image.setImageBitmap(bit);

                                                } else {
                                                    holder.left_share_image.setImageResource(R.color.lmall_load_color);
                                                }
                                            }
                                        }, false);

                                if (cachedImage == null) {
                                    holder.left_share_image.setImageResource(R.color.lmall_load_color);
                                } else {
                                    cachedImage = Tools.deflate(cachedImage, 60, 60);
                                    holder.left_share_image.setImageBitmap(cachedImage);
                                }
                            } else {
                                holder.left_share_image.setVisibility(View.GONE);
                            }

                        } else if ("13".equals(groupChatMsg.type)) {

                            holder.left_share_content_rl.setVisibility(View.VISIBLE);
                            holder.left_location_iv.setVisibility(View.GONE);
                            holder.left_share_bang_title_tv.setVisibility(View.VISIBLE);
                            holder.left_share_mcontent_rl.setVisibility(View.VISIBLE);
                            holder.content_rl.setVisibility(View.GONE);
                            holder.left_share_bang_title_tv.setText(groupChatMsg.from);
                            holder.left_share_content_rl.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });

                            String title = EmojiUtils.convertTag(groupChatMsg.title);
                            Spanned title_spanned = Html.fromHtml(title, emojiGetter, null);
                            String desc = EmojiUtils.convertTag(groupChatMsg.desc);
                            Spanned desc_spanned = Html.fromHtml(desc, emojiGetter, null);
                            holder.left_share_title_tv.setText(title_spanned);
                            holder.left_share_content_tv.setText(desc_spanned);
                            String pic = groupChatMsg.pic;
                            if (pic != null && pic.length() > 0 && !pic.equals(Define.host)) {
                                holder.left_share_image.setTag(pic);
                                Bitmap cachedImage = BaseActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(
                                        pic, pic, new AsyncImageLoader.ImageCallback11() {

                                            @Override
                                            public void imageLoaded(Bitmap imageDrawable, String tag, String url) {
                                                if (imageDrawable != null) {
                                                    Bitmap bit = Tools.deflate(imageDrawable, 60, 60);
                                                    holder.left_share_image.setImageBitmap(bit);

                                                } else {
                                                    holder.left_share_image.setImageResource(R.color.lmall_load_color);
                                                }
                                            }
                                        }, false);

                                if (cachedImage == null) {
                                    holder.left_share_image.setImageResource(R.color.lmall_load_color);
                                } else {
                                    cachedImage = Tools.deflate(cachedImage, 60, 60);
                                    holder.left_share_image.setImageBitmap(cachedImage);
                                }
                            } else {
                                holder.left_share_image.setVisibility(View.GONE);
                            }

                        }

                    } else if ("104".equals(groupChatMsg.messageType)) {

                        // The location branch logs the coordinates but only the address reaches
                        // the view; the button's click does nothing.
                        Logcat.v("groupChatMsg.getLo()" + groupChatMsg.lo + "groupChatMsg.getLa()" + groupChatMsg.la
                                + "groupChatMsg.getAddress(" + groupChatMsg.address);
                        holder.left_share_content_rl.setVisibility(View.VISIBLE);
                        holder.left_location_iv.setVisibility(View.VISIBLE);
                        holder.left_share_bang_title_tv.setVisibility(View.GONE);
                        holder.left_share_mcontent_rl.setVisibility(View.GONE);

                        holder.left_location_iv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        holder.left_location_iv.setText(groupChatMsg.address);

                        holder.content_rl.setVisibility(View.GONE);
                    } else {

                        holder.left_share_content_rl.setVisibility(View.GONE);
                        holder.content_rl.setVisibility(View.VISIBLE);

                    }
                    // The text is shown by default; the audio or picture blocks below hide it when
                    // media is present.
                    holder.content_tv.setVisibility(View.VISIBLE);

                    holder.right_image.setVisibility(View.GONE);
                    holder.left_image.setVisibility(View.GONE);
                    // Received voice bubbles always show the duration and use the same width
                    // formula as own ones, e.g. 3 s gives 75+2*8 = 91 pixels.
                    if (audiourl != null && !"".equals(audiourl)) {
                        float audioTime = 0;
                        if (groupChatMsg.audioTime != null && !"".equals(groupChatMsg.audioTime)) {
                            audioTime = Float.parseFloat(groupChatMsg.audioTime);
                        }
                        holder.left_video_time_tv =  ((TextView)view.findViewById(R.id.left_video_time_tv));
                        holder.left_unread_image =  ((ImageView)view.findViewById(R.id.left_unread_image));
                        holder.left_video_time_tv.setVisibility(View.VISIBLE);
                        // An unread value of "0" shows the unread dot. The audio click handler
                        // clears it and persists the change.
                        if("0".equals(groupChatMsg.unread)){
                        	holder.left_unread_image.setVisibility(View.VISIBLE);
                        }else{
                        	holder.left_unread_image.setVisibility(View.GONE);
                        }
                        holder.left_video_time_tv.setText((int) audioTime + "''");
                        holder.content_tv.setVisibility(View.GONE);
                        holder.left_image.setVisibility(View.VISIBLE);

                        ViewGroup.LayoutParams parm = holder.left_image.getLayoutParams();

                        if (audioTime <= 10) {
                            parm.width = (int) (75 + ((audioTime-1) * 8));
                        } else {
                            parm.width = (int) (147 + ((audioTime-10) * 1));
                        }
                        parm.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                        holder.left_image.setLayoutParams(parm);

                        holder.left_image.setImageResource(R.drawable.lmall_group_chat_voice_receive);
                    }

                    // Received pictures are sized from the message's width and height fields
                    // rather than from a decoded bitmap, because no local file is involved.
                    if (picture != null && picture.length() > 0) {
                        Logcat.v("+++picture" + picture);
                        holder.content_tv.setVisibility(View.GONE);
                        holder.left_image.setVisibility(View.VISIBLE);


                        // Sizing is skipped when either dimension is 0, which avoids dividing by
                        // zero; the view then keeps its layout size.
                        if (width != 0 && height != 0) {
                            if (width >= height) {
                                ViewGroup.LayoutParams parm = holder.left_image.getLayoutParams();
                                parm.width = Tools.dip2px(context, 100);
                                parm.height = parm.width * height / width;
                                holder.left_image.setLayoutParams(parm);

                            } else {
                                ViewGroup.LayoutParams parm = holder.left_image.getLayoutParams();
                                parm.height = Tools.dip2px(context, 100);
                                parm.width = parm.height * width / height;
                                holder.left_image.setLayoutParams(parm);
                            }
                        }

                        holder.left_image.setTag(picture);
                        String url;
                        // "lm" pictures use the stored string as the URL; others get the bucket
                        // thumbnail URL. This is unlike the own side, where a path containing '/'
                        // is not fetched.
                        if ("lm".equals(t)) {
                            url = picture;
                        } else {
                            url = "http://chatbucket.cdn.example/" + picture
                                    + "?imageMogr/v2/thumbnail/100x100^";
                        }
                        Logcat.v("++++url" + url);
                        Bitmap cachedImage = BaseActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(url,
                                url, new AsyncImageLoader.ImageCallback11() {

                                    @Override
                                    public void imageLoaded(Bitmap imageDrawable, String tag, String url) {
                                        if (imageDrawable != null) {
                                            holder.left_image.setImageBitmap(imageDrawable);

                                        } else {
                                            holder.left_image.setImageResource(R.color.lmall_load_color);
                                        }
                                    }
                                }, false);
                        if (cachedImage == null) {
                            holder.left_image.setImageResource(R.color.lmall_load_color);
                        } else {
                            holder.left_image.setImageBitmap(cachedImage);
                        }

                    } else if ("101".equals(groupChatMsg.messageType)) {

                        holder.content_tv.setVisibility(View.GONE);
                        holder.left_image.setVisibility(View.VISIBLE);
                        holder.left_image.setTag(picture);
                        holder.left_image.setImageResource(R.drawable.lmall_expired_pic_bg);

                    }

                    // Type 200 renders as a centred notice in shadow_tv, with the avatar frame,
                    // nickname and bubble hidden. This check only exists on the received side.
                    if ("200".equals(groupChatMsg.messageType)) {
                        holder.shadow_tv.setVisibility(View.VISIBLE);
                        holder.shadow_tv.setText(groupChatMsg.text);
                        holder.left_touXiang_fl.setVisibility(View.GONE);
                        holder.nickname_tv.setVisibility(View.GONE);
                        holder.content_rl.setVisibility(View.GONE);
                    }

                }
                Logcat.v(groupChatMsg.nickname + "groupChatMsg.getNickname())");
                // The nickname goes through the same emoji conversion as other text and is set on
                // both sides.
                String nicknameHtml = EmojiUtils.convertTag(groupChatMsg.nickname);
                Spanned nickname_spanned = Html.fromHtml(nicknameHtml, emojiGetter, null);
                holder.nickname_tv.setText(nickname_spanned);

                Logcat.v("++++picture" + picture);
                // Any message type outside 100 to 104 and 200 replaces the content with the raw
                // text in the left error view, whichever side the row is on.
                if ("100".equals(mtype) || "101".equals(mtype) || "102".equals(mtype) || "103".equals(mtype) || "104".equals(mtype) || "200".equals(mtype)) {

                } else {
                    holder.left_share_content_rl.setVisibility(View.VISIBLE);
                    holder.content_rl.setVisibility(View.GONE);
                    holder.content_tv.setVisibility(View.GONE);
                    holder.left_share_title_tv.setVisibility(View.GONE);
                    holder.left_share_content_tv.setVisibility(View.GONE);
                    holder.left_share_bang_title_tv.setVisibility(View.GONE);
                    holder.left_share_image.setVisibility(View.GONE);
                    holder.left_error_tv.setVisibility(View.VISIBLE);
                    holder.left_error_tv.setText(groupChatMsg.text);
                }

                // Tapping a picture bubble opens the image viewer with this message's database id
                // and the conversation gid. The flag value tells the viewer which screen launched
                // it.
                if (picture != null && picture.length() > 0) {
                    holder.content_rl.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,GroupChatMsgImgActivity.class);
                            intent.putExtra("flag", "SendSecretSmsNew");
                            intent.putExtra("databaseId", databaseId);
                            intent.putExtra("myGid", myGid);
                            context.startActivity(intent);
                        }
                    });
                } else if (audiourl != null && audiourl.length() > 0) {

                    // Tapping a voice bubble toggles playback. It first stops any other playing
                    // row, then either starts this row (when playBln is true) or stops it. The
                    // shared fields keep only one row playing at a time.
                    holder.content_rl.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Logcat.v("myposition" + myposition);
                            Logcat.v("mposition" + position);
                            Logcat.v("rightBln" + rightBln);
                            // Only received messages can be unread. The dot's null check covers
                            // rows built before the audio block assigned it.
                            if(!uid.equals(Login.getUid(context))){
                            	if("0".equals(groupChatMsg.unread)){
                            		if(holder.left_unread_image != null){
                            			holder.left_unread_image.setVisibility(View.GONE);
                            			Logcat.v("groupChatMsg.getDatabaseId()"+groupChatMsg.databaseId);
                               		 groupChatMsgs.get(groupChatMsgs.size()-1-position).unread = "1";
                                    	// The list entry is marked read at once so a redraw keeps
                                    	// the dot hidden, while the database write runs off the UI
                                    	// thread.
                                    	new Thread(){
                                    		 public void run() {
                                                 boolean updated = false;
                                        		 updated = secretChatMsgDao.updateUnread(groupChatMsg.databaseId);
                                        		 Logcat.v("b"+updated);
                                        	 }
                                    	}.start();
                            		}
                            	}
                            }
                            // When another row is playing, its icon is reset, its animation
                            // stopped and the recorder stopped. playBln becomes true, so this tap
                            // starts the new row below.
                            if (myposition > -1 && myposition != position) {
                                if (rightBln) {
                                    try {
                                        // The old row's view is found by list position: adapter
                                        // position plus header count minus the first visible
                                        // position. For myposition 12, 1 header and first visible
                                        // 10, that is child 3. When the old row has scrolled off,
                                        // this throws and is logged.
                                        holder.old_image = (ImageView) parent.getChildAt(myposition + ((ListView) parent).getHeaderViewsCount() - ((ListView) parent).getFirstVisiblePosition())
                                                .findViewById(R.id.right_image);

                                        holder.old_image.setImageResource(R.drawable.lmall_group_chat_voice_send);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    playBln = true;

                                    // 停止动画执行
                                    if (mAnimationDrawable != null) {
                                        if (mAnimationDrawable.isRunning()) {
                                            mAnimationDrawable.stop();
                                        }
                                    }

                                } else {
                                    try {
                                        holder.old_image = (ImageView) parent.getChildAt(myposition + ((ListView) parent).getHeaderViewsCount() - ((ListView) parent).getFirstVisiblePosition())
                                                .findViewById(R.id.left_image);
                                        holder.old_image.setImageResource(R.drawable.lmall_group_chat_voice_receive);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    playBln = true;

                                    // 停止动画执行
                                    if (mAnimationDrawable != null) {
                                        if (mAnimationDrawable.isRunning()) {
                                            mAnimationDrawable.stop();
                                        }
                                    }
                                }
                                // Clearing myposition here is needed for the guard in the playback
                                // thread, which drops a start for a row that is no longer current.
                                myposition = -1;
                                try {
                                    mRecorder.stop();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            // Starting records this row as the current one and marks playback busy
                            // before the download thread runs, so a second tap during the download
                            // goes to the stop branch.
                            if (playBln) {
                                myposition = position;
                                playBln = false;
                                // The download and file checks run on a worker thread; only the
                                // final playback start goes back to the UI thread.
                                new Thread() {
                                    public void run() {
                                try {
                                    String myaudiourl;
                                    // "lm" audio uses audioUrl as the full URL; otherwise it is
                                    // fetched from the audio host. Either way the local cache name
                                    // is the raw audioUrl.
                                    if ("lm".equals(groupChatMsg.t)) {
                                        myaudiourl = audiourl;
                                    } else {
                                        myaudiourl = "http://" + domain + "/" + audiourl;
                                    }
                                    // The cache file sits under /chatapp/voice/ on external
                                    // storage, named by audioUrl. An existing file skips the
                                    // download entirely.
                                    File myFile=new File( Environment.getExternalStorageDirectory().getAbsolutePath()
                                            + "/chatapp/voice/" + audiourl);
                                    File voiceDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                            + "/chatapp/voice/");
                                    if(!myFile.exists())
                                    {
                                        // The download only runs when the cache file resolves
                                        // inside the voice folder. An audioUrl with ".." segments
                                        // that leaves the folder is not fetched, and the playback
                                        // still proceeds with whatever exists.
                                        if(audiourl != null && !"".equals(audiourl) && isInsideFolder(voiceDir, myFile))
                                        {
                                            URL url;
                                            HttpURLConnection conn = null;
                                            InputStream is = null;
                                            FileOutputStream fos = null;
                                            try {
                                                     try{
                                                         url = new URL(myaudiourl);
                                                         conn = (HttpURLConnection)url.openConnection();

                                                         conn.connect();

                                                         // 取得文件大小
                                                         conn.getContentLength();
                                                         // 创建输入流
                                                         is = conn.getInputStream();
                                                         // mkdir creates a single level, so this step needs
                                                         // the chatapp folder to exist already for the
                                                         // directory to be created.
                                                         File mfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                                                 + "/chatapp/voice/" );
                                                         // 判断文件在不在sd卡中
                                                         if (!mfile.exists()) {
                                                             // 新建二级目录
                                                             mfile.mkdir();
                                                         }
                                                         String myurl= Environment.getExternalStorageDirectory().getAbsolutePath()
                                                                 + "/chatapp/voice/" + audiourl;
                                                         File myfile = new File(myurl);
                                                         fos = new FileOutputStream(myfile);
                                                         int count = 0;
                                                         // 缓存
                                                         byte buf[] = new byte[1024];
                                                         // Copies the response in 1024-byte chunks until read
                                                         // returns 0 or -1. A failure mid-copy leaves a
                                                         // partial file, which is then treated as cached on
                                                         // the next tap.
                                                         do {

                                                             // 循环读取
                                                             int numread = is.read(buf);
                                                             count += numread;
                                                             if (numread <= 0) {
                                                                 break;
                                                             }
                                                             fos.write(buf, 0, numread);
                                                         } while (true);

                                                         fos.close();
                                                         is.close();
                                                    }catch (MalformedURLException e) {
                                                             e.printStackTrace();
                                                   }catch (IOException e) {
                                                       e.printStackTrace();
                                                   }finally {
                                                       try {
                                                           if (fos != null) fos.close();
                                                       } catch (IOException e) {
                                                           e.printStackTrace();
                                                       }
                                                       try {
                                                           if (is != null) is.close();
                                                       } catch (IOException e) {
                                                           e.printStackTrace();
                                                       }
                                                       if (conn != null) conn.disconnect();
                                                   }

                                            }catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }
                                    Logcat.v("--myaudiourl"+audiourl);
                                    // Playback is started on the UI thread after the download
                                    // finishes.
                                    sendSecretSmsNew.runOnUiThread(new Runnable() {
                                        public void run() {
                                    // This drops the start if the user stopped playback or
                                    // switched to another row while the file was downloading.
                                    if (playBln || myposition != position) {
                                        return;
                                    }
                                    try {
                                    // Any name containing a dot is passed through unchanged, and a
                                    // name without one gets ".amr" appended, e.g. "abc" becomes
                                    // "abc.amr". The Recorder resolves the name against its own
                                    // storage.
                                    if(audiourl.contains(".mp3") || audiourl.contains(".aac") || audiourl.contains(".amr") || audiourl.contains("."))
                                    {
                                        Logcat.v("audiourl.contains");
                                        mRecorder.startPlayback2(mRecorder.playProgress(),audiourl);
                                    } else {
                                        mRecorder.startPlayback2(mRecorder.playProgress(),audiourl+".amr");
                                    }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                    }
                                }.start();

                                // The bubble switches to the frame animation on the sender's side.
                                // rightBln records that side so a later tap on another row knows
                                // which view to reset.
                                if (uid.equals(Login.getUid(context))) {
                                    rightBln = true;
                                    holder.right_image.setImageResource(R.anim.lmall_bubble_right_anim);
                                    mAnimationDrawable = (AnimationDrawable) holder.right_image.getDrawable();
                                    // 通过启动AnimationDrawable来显示帧动画
                                    mAnimationDrawable.start();

                                } else {
                                    rightBln = false;
                                    holder.left_image.setImageResource(R.anim.lmall_bubble_left_anim);
                                    mAnimationDrawable = (AnimationDrawable) holder.left_image.getDrawable();
                                    // 通过启动AnimationDrawable来显示帧动画
                                    mAnimationDrawable.start();
                                }
                            } else {
                                // The second tap on the playing row stops it: the state is reset,
                                // the animation stopped, the idle icon restored and the recorder
                                // stopped.
                                myposition = -1;
                                playBln = true;
                                // 停止动画执行
                                if (mAnimationDrawable != null) {
                                    if (mAnimationDrawable.isRunning()) {
                                        mAnimationDrawable.stop();
                                    }
                                }

                                if (uid.equals(Login.getUid(context))) {
                                    holder.right_image.setImageResource(R.drawable.lmall_group_chat_voice_send);
                                } else {
                                    holder.left_image.setImageResource(R.drawable.lmall_group_chat_voice_receive);
                                }
                                try {
                                    mRecorder.stop();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });

                } else {
                    // Rows with neither a picture nor audio get no click handler on the bubble.
                    holder.content_rl.setOnClickListener(null);
                }

                final ImageView final_member_touXiang = holder.member_touXiang;
                // The message text is rendered with emoji images into whichever content view this
                // side selected. The long-press popup below anchors to that same view.
                String topic_content = EmojiUtils.convertTag(groupChatMsg.text);
                Spanned content_spanned = Html.fromHtml(topic_content, emojiGetter, null);
                holder.content_tv.setText(content_spanned);
                final TextView temp_content_tv = holder.content_tv;
                // Both datelines are parsed as longs, so a null or non-numeric value throws here
                // and leaves the date and avatar unset for this row.
                long dateline = Long.parseLong(groupChatMsg.dateline);
                long preDateline = Long.parseLong(preGroupChatMsg.dateline);
                Logcat.v("dateline" + dateline + "preDateline" + preDateline);
                Logcat.v("dateline-preDateline" + (dateline - preDateline));
                Logcat.v("System.currentTimeMillis()" + System.currentTimeMillis());

                if (uid.equals(Login.getUid(context))) {
                    // The date is hidden when this message differs from the previous row by a
                    // nonzero amount of at most 300000. For example, a gap of 120000 hides it,
                    // while a gap of 0 (the first row) or of 400000 shows it. A negative gap also
                    // hides the date.
                    if (dateline - preDateline != 0 && dateline - preDateline <= 300000) {
                        holder.right_date_tv.setVisibility(View.GONE);
                    } else {
                        holder.right_date_tv.setVisibility(View.VISIBLE);

                        holder.right_date_tv.setText(Tools.formatTimeStampString2(context, dateline, false));
                    }
                } else {
                    if (dateline - preDateline != 0 && dateline - preDateline <= 300000) {
                        holder.left_date_tv.setVisibility(View.GONE);
                    } else {
                        holder.left_date_tv.setVisibility(View.VISIBLE);
                        holder.left_date_tv.setText(Tools.formatTimeStampString2(context, dateline, false));
                    }
                }

                // The avatar is loaded from userIcon unless it is null, empty or equal to
                // Define.host; failures and cache misses show the default head image.
                String face = groupChatMsg.userIcon;

                if (face != null && face.length() > 0 && !face.equals(Define.host)) {
                    final_member_touXiang.setTag(face);
                    Bitmap cachedImage = BaseActivity.getAsyncImageLoader(context.getApplicationContext()).loadDrawable(face, face,
                            new AsyncImageLoader.ImageCallback11() {

                                @Override
                                public void imageLoaded(Bitmap imageDrawable, String tag, String url) {
                                    if (imageDrawable != null) {

                                        final_member_touXiang.setImageBitmap(imageDrawable);

                                    } else {
                                           final_member_touXiang.setImageResource(R.drawable.lmall_default_user_head);
                                    }
                                }
                            }, false);

                    if (cachedImage == null) {
                           final_member_touXiang.setImageResource(R.drawable.lmall_default_user_head);
                    } else {
                        final_member_touXiang.setImageBitmap(cachedImage);
                    }
                }
                else{
                   holder.member_touXiang.setImageResource(R.drawable.lmall_default_user_head);
                }
                // A long press on the bubble opens a small action popup with copy, report, delete
                // and forward buttons. Returning true consumes the press so no click follows.
                holder.content_rl.setOnLongClickListener(new View.OnLongClickListener() {

                    public boolean onLongClick(View v) {

                        // The touch interceptor closes the popup when a touch lands outside it.
                        final PopupWindow popupWindow = new PopupWindow(context);
                        popupWindow.setTouchInterceptor(new OnTouchListener() {
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                    popupWindow.dismiss();
                                    return true;
                                }
                                return false;
                            }
                        });

                        // The screen size decides where the popup goes. The anchor rectangle is
                        // the content text view's position on screen.
                        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        int phoneScreenWidth = windowManager.getDefaultDisplay().getWidth();
                        int phoneScreenHeight = windowManager.getDefaultDisplay().getHeight();
                        int[] location = new int[2];

                        /**
                         * 锚视图在屏幕中起点
                         */
                        temp_content_tv.getLocationOnScreen(location);

                        /**
                         * 锚区矩形
                         */
                        Rect anchorRect = new Rect(location[0], location[1], location[0] + temp_content_tv.getWidth(), location[1]
                                + temp_content_tv.getHeight());

                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        View qaBarRoot_1 = inflater.inflate(R.layout.lmall_sms_pup_1, null);
                        View qaBarRoot_2 = inflater.inflate(R.layout.lmall_sms_pup_2, null);
                        int rootWidth = Tools.dip2px(context, 74);
                        int rootHeight = Tools.dip2px(context, 55);
                        // The popup is centred horizontally. For a 1080-pixel screen and rootWidth
                        // 222, xPos = 858 >> 1 = 429.
                        int xPos = (phoneScreenWidth - rootWidth) >> 1;

                        int yPos = anchorRect.bottom;
                        int diff = 0;
                        boolean arrowOnTop = true;
                        // The popup goes below the bubble unless it would pass the bottom of the
                        // screen; then it is placed rootHeight above the bubble's top and the
                        // second layout is used. diff is always 0 here.
                        if (anchorRect.bottom + diff + rootHeight > phoneScreenHeight) {
                            yPos = anchorRect.top - rootHeight;
                            diff = -diff;
                            arrowOnTop = false;
                        }

                        // A background drawable is set so that the outside-touch and focus
                        // settings take effect and the popup can be dismissed by touching
                        // elsewhere.
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.setWidth(Tools.dip2px(context, 74));
                        popupWindow.setHeight(Tools.dip2px(context, 55));
                        popupWindow.setTouchable(true);
                        popupWindow.setFocusable(true);
                        popupWindow.setOutsideTouchable(true);
                        View qaBarRoot=null;
                        if (arrowOnTop) {
                            qaBarRoot = qaBarRoot_1;
                            popupWindow.setContentView(qaBarRoot);
                        } else {
                            qaBarRoot = qaBarRoot_2;
                            popupWindow.setContentView(qaBarRoot);
                        }

                        Button copy_btn = (Button) qaBarRoot.findViewById(R.id.copy_btn);
                        Button report_btn = (Button) qaBarRoot.findViewById(R.id.report_btn);
                        Button delete_btn = (Button) qaBarRoot.findViewById(R.id.delete_btn);
                        Button forward_btn = (Button) qaBarRoot.findViewById(R.id.forward_btn);
                        // Copy puts the raw text, not the rendered HTML, on the clipboard.
                        copy_btn.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                cbm.setText(groupChatMsg.text);
                                popupWindow.dismiss();
                                Toast.makeText(context, "已经拷贝到剪切版", Toast.LENGTH_SHORT).show();
                            }
                        });

                        // Report sends the server message id and conversation gid. The success
                        // toast is shown whenever the call returns without throwing.
                        report_btn.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {

                                popupWindow.dismiss();
                                try {
									sendSecretSmsNew.report(groupChatMsg.id,myGid);
									Toast.makeText(context, "举报成功", Toast.LENGTH_SHORT).show();
								} catch (Exception e) {
									e.printStackTrace();
								}

                            }
                        });
                        // Delete passes the storage index (size-1-position), not the adapter
                        // position, together with the database id, the server id and the gid; the
                        // "2" argument is passed as is.
                        delete_btn.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                try {
									sendSecretSmsNew.deleteMessage(groupChatMsgs.size()-1-position,groupChatMsg.databaseId,"2",groupChatMsg.id,myGid);
								} catch (Exception e) {
									e.printStackTrace();
								}
                            }
                        });
                        // Forward only closes the popup.
                        forward_btn.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });

                        temp_content_tv.getWidth();
                        Logcat.v("宽度  " + temp_content_tv.getWidth());

                        // The popup is placed in absolute screen coordinates, using the text view
                        // only to get a window token.
                        popupWindow.showAtLocation(temp_content_tv, Gravity.NO_GRAVITY, xPos, yPos + diff);
                        return true;
                    }
                });

            }
        } catch (OutOfMemoryError e) {
            // On out-of-memory a garbage collection is requested and the partly built row is still
            // returned.
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The returned view may be only partly filled when an exception occurred above.
        return view;
    }

    /**
     * The file counts as inside the folder when its canonical path starts with the folder's
     * canonical path plus a separator. The separator stops a sibling such as "voice2" matching
     * "voice". Resolving the canonical path can throw IOException, which the caller catches.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Holds the row's view references for one getView call. Fields are filled only for the side
     * and content in use, so many stay null; left_unread_image and left_touXiang_fl, for example,
     * are set only on received rows.
     */
    static class ViewHolder {
        private RelativeLayout right_ll;
        private ImageView right_no_send_image;
        private RelativeLayout right_share_mcontent_rl;
        private ProgressBar right_image_progress, right_progress;
        private EmojiTextView content_tv, right_share_content_tv, right_share_title_tv;
        private RelativeLayout content_rl, right_share_content_rl;
        private RelativeLayout left_touXiang_fl;
        private TextView left_video_time_tv, right_video_time_tv;
        private TextView left_error_tv, left_share_bang_title_tv, right_share_bang_title_tv;
        private RelativeLayout left_ll;
        private Button right_location_iv, left_location_iv;
        private EmojiTextView left_share_title_tv, left_share_content_tv, nickname_tv;
        private RelativeLayout left_share_content_rl;
        private RelativeLayout left_share_mcontent_rl;
        private ImageView right_share_image, left_share_image;
        private ProgressBar right_share_image_progress;
        private TextView right_date_tv, left_date_tv;
        /**
         * old_image is the previously playing row's voice image, found through the parent ListView
         * when another row takes over playback.
         */
        private ImageView left_image, right_image, member_touXiang,left_unread_image,right_unread_image;
        ImageView old_image;
        private TextView shadow_tv;

    }
}
