/*
 * Runs a one-to-one chat screen. onCreate checks the peer, starts a Sync on executorService and
 * opens the socket.io connection. An outgoing message is built by newMsg, shown and stored by add,
 * then sent by a Send task that first waits for the store thread. Network results are written to
 * the table through secretChatMsgDao, and reload re-reads the whole conversation and posts a Show,
 * so the table rather than groupChatMsgs holds the lasting state. Replies are judged by ret: "0"
 * is success, "100001" sends the user to Login, and anything else shows the server's msg through
 * myMsg.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.garvotec.R;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.socketio.Acknowledge;
import com.koushikdutta.async.http.socketio.ConnectCallback;
import com.koushikdutta.async.http.socketio.EventCallback;
import com.koushikdutta.async.http.socketio.SocketIOClient;
import com.lanravo.mallLib.MaMaHelp.domain.GroupChatMsg;
import com.lanravo.mallLib.MaMaHelp.domain.GroupChatMsgDb;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.Recorder;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.Mall.adapter.SecretMsgAdapter;
import com.lanravo.mallLib.db.SecretChatMsgDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 私信聊天 with one user (extras uid, nickname, unread). The conversation is kept in the local
 * secret_chat_msg table (gid = the other user's uid). Messages go out over the socket.io chat connection
 * while it is up ("pub" events, as SecretMsgAdapter re-sends them) and over HTTP (/msg/send) otherwise;
 * new ones come from /msg/latest when the screen opens and when a push announces them
 * ("refresh_one_msg_board"), and from "pub" events. Pictures (101) and voice (102) are uploaded first and
 * sent as links (t "lm").
 */
public class SendSecretSmsNew extends BaseActivity implements View.OnTouchListener {
	private static final String MSG_HOST = "https://api.group.app.example";
	private static final int PICK_PICTURE = 1;

	/**
	 * Created in onCreate before the peer check. StoreMsg and the executor tasks use it from other
	 * threads.
	 */
	SecretChatMsgDao secretChatMsgDao;
	/** the server's message shown by ServerMsgToast and PostMsgToast */
	String myMsg;

	private String uid, nickname, myUid;
	/**
	 * How many unread messages the opener reported. The first Sync that stores new rows scrolls so
	 * that many last rows are in view, then it is set to 0 so later syncs scroll to the end.
	 */
	private int unread;
	/** newest first, as SecretMsgAdapter reads it */
	private final List<GroupChatMsg> groupChatMsgs = new ArrayList<GroupChatMsg>();
	private Recorder mRecorder;
	/**
	 * Null until Chat connects successfully, so until then Send falls back to HTTP. Executor
	 * threads read it, which is why Send copies it into a local first.
	 */
	private SocketIOClient mclient;
	private SecretMsgAdapter adapter;
	private ListView chat_lv;
	private EditText content_et;
	private Button voice_btn, record_btn, send_btn, pic_btn;
	/**
	 * Non-null only while a recording is running. onTouch uses it to ignore an UP whose DOWN
	 * failed to start recording.
	 */
	private File recordFile;
	private RefreshReceiver refreshReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_send_secret_sms);
		uid = getIntent().getStringExtra("uid");
		nickname = getIntent().getStringExtra("nickname");
		unread = getIntent().getIntExtra("unread", 0);
		cleanPushNotify();
		myUid = Login.getUid(this);
		initTitle(nickname == null ? "" : nickname);
		initViews();
		secretChatMsgDao = new SecretChatMsgDao(this);
		mRecorder = new Recorder();
		// The check comes after the views, DAO and recorder exist because finishing from the
		// dialog still runs onDestroy, which calls mRecorder.stop(). Returning here leaves
		// refreshReceiver and mclient null, and onDestroy checks for both.
		if (uid == null || uid.length() == 0 || uid.equals(myUid)) {
			new AlertDialog.Builder(this).setMessage(uid == null || uid.length() == 0 ? "找不到这个用户" : "不能给自己发私信")
					.setPositiveButton("确定", new FinishOnClick(this)).setCancelable(false).show();
			return;
		}
		setAdapter();
		refreshReceiver = new RefreshReceiver();
		registerReceiver(refreshReceiver, new IntentFilter("refresh_one_msg_board"));
		// Runs off the UI thread: it first shows the stored rows, then fetches newer ones.
		executorService.execute(new Sync());
		try {
			// The result arrives in Chat.onConnectCompleted. A failure there, or an exception
			// here, leaves mclient null, so messages go over HTTP.
			SocketIOClient.connect(AsyncHttpClient.getDefaultInstance(), Define.toServer(MSG_HOST + "/"), new Chat());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refreshReceiver != null) unregisterReceiver(refreshReceiver);
		mRecorder.stop();
		if (mclient != null) mclient.disconnect();
	}

	@Override
	protected void initViews() {
		chat_lv = (ListView) findViewById(R.id.chat_lv);
		content_et = (EditText) findViewById(R.id.content_et);
		voice_btn = (Button) findViewById(R.id.voice_btn);
		record_btn = (Button) findViewById(R.id.record_btn);
		send_btn = (Button) findViewById(R.id.send_btn);
		pic_btn = (Button) findViewById(R.id.pic_btn);
		voice_btn.setText("语音");
		record_btn.setText("按住 说话");
		send_btn.setText("发送");
		pic_btn.setText("图片");
		voice_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		pic_btn.setOnClickListener(this);
		record_btn.setOnTouchListener(this);
	}

	/** A new adapter, so that it re-sends over the current chat connection. */
	private void setAdapter() {
		// The adapter receives mclient when it is built. The first call passes null, and Chat
		// calls this again once a client exists.
		adapter = new SecretMsgAdapter(this, groupChatMsgs, emojiGetter, mRecorder, this, uid, secretChatMsgDao, mclient);
		chat_lv.setAdapter(adapter);
		chat_lv.setSelection(adapter.getCount() - 1);
	}

	@Override
	public void onClick(View v) {
		if (v == send_btn) {
			String text = content_et.getText().toString().trim();
			if (text.length() == 0) return;
			content_et.setText("");
			GroupChatMsgDb db = newMsg("100", text, "");
			// The cid is the creation time in milliseconds and identifies the row in later
			// updates. Send joins the returned store thread so the row exists before its state is
			// updated by cid.
			executorService.execute(new Send("100", text, null, db.cid, add(db), null));
		} else if (v == voice_btn) {
			// The record button being hidden means keyboard mode, so this click switches to voice
			// mode and swaps the visible controls.
			boolean voice = record_btn.getVisibility() != View.VISIBLE;
			record_btn.setVisibility(voice ? View.VISIBLE : View.GONE);
			content_et.setVisibility(voice ? View.GONE : View.VISIBLE);
			send_btn.setVisibility(voice ? View.GONE : View.VISIBLE);
			voice_btn.setText(voice ? "键盘" : "语音");
		} else if (v == pic_btn) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_PICTURE);
		}
	}

	/** Hold to record a voice message; release to send it, or drag up off the button to drop it. */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// startRecording returns null when recording cannot start; the button text then stays
			// unchanged.
			recordFile = mRecorder.startRecording();
			if (recordFile == null) runOnUiThread(new MsgToast(this, "无法录音"));
			else record_btn.setText("松开 发送");
		} else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && recordFile != null) {
			float length = mRecorder.stopRecording();
			File file = recordFile;
			recordFile = null;
			record_btn.setText("按住 说话");
			// getY() is relative to the button, so a value below 0 means the finger was released
			// above its top edge.
			if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getY() < 0) {
				file.delete();
				runOnUiThread(new MsgToast(this, "已取消发送"));
			} else if (length < 1) {
				file.delete();
				runOnUiThread(new MsgToast(this, "录音时间太短"));
			} else {
				String rt = String.valueOf(Math.round(length));
				// The local row keeps the local file path in fname and an empty t, so the list can
				// play it before the upload. Send sends the server URL with t "lm" in its own ctt,
				// not in this stored JSON.
				GroupChatMsgDb db = newMsg("102", "", put(put(put(new JSONObject(), "fname", file.getAbsolutePath()), "rt", rt), "t", "").toString());
				sendMedia("102", put(new JSONObject(), "rt", rt), db.cid, add(db), file);
			}
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) return;
		// The picked content is copied into a file of the app's own, named by the current
		// milliseconds, so it can be uploaded as a FileBody. If no bitmap can be read from the
		// copy, no message is created.
		File file = new File(Define.msgfileName + "msgPic/" + System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			in = getContentResolver().openInputStream(data.getData());
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (out != null) out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Bitmap bitmap = Tools.saveBitmapAndGetPath2(this, file.getAbsolutePath());
		if (bitmap == null) {
			runOnUiThread(new MsgToast(this, "无法读取图片"));
			return;
		}
		// The sizes go into the JSON as strings; toMsg reads them back with optDouble, which
		// parses numeric strings.
		String w = String.valueOf(bitmap.getWidth()), h = String.valueOf(bitmap.getHeight());
		GroupChatMsgDb db = newMsg("101", "", put(put(put(put(new JSONObject(), "fname", file.getAbsolutePath()), "w", w), "h", h), "t", "").toString());
		sendMedia("101", put(put(new JSONObject(), "w", w), "h", h), db.cid, add(db), file);
	}

	/** Uploads the picture of a message again and sends it (the message stays in the list). */
	public void doUploadFile(File file, String path, Bitmap bitmap, String cid) {
		// store is null because the row is already in the table, so Send does not wait before
		// uploading.
		sendMedia("101", put(put(new JSONObject(), "w", String.valueOf(bitmap.getWidth())), "h", String.valueOf(bitmap.getHeight())), cid, null, file);
	}

	/** Uploads the voice of a message again and sends it. */
	public void doUploadAudio(File file, String path, String cid, String audioTime) {
		sendMedia("102", put(new JSONObject(), "rt", audioTime), cid, null, file);
	}

	/** Removes the message (index in the list) here and, once sent (id), from my side on the server. */
	public void deleteMessage(int index, String databaseId, String type, String id, String gid) {
		// The index can be stale, so the list is changed only when it is in range.
		if (index >= 0 && index < groupChatMsgs.size()) {
			groupChatMsgs.remove(index);
			adapter.notifyDataSetChanged();
		}
		// Post removes the table row first and calls the server only when id is non-empty.
		executorService.execute(new Post(databaseId, "/msg/del", "type", type, "gid", gid, "id", id));
	}

	/** Reports the message to the server. */
	public void report(String id, String gid) {
		executorService.execute(new Post(null, "/msg/report", "gid", gid, "id", id));
	}

	private void sendMedia(String mtype, JSONObject ctt, String cid, Thread store, File file) {
		executorService.execute(new Send(mtype, "", ctt, cid, store, file));
	}

	/**
	 * Swallows the JSON exception and returns the same object, so puts can be nested as in onTouch
	 * and onActivityResult.
	 */
	private static JSONObject put(JSONObject o, String k, String v) {
		try {
			o.put(k, v);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}

	/** A message of mine, not sent yet. */
	private GroupChatMsgDb newMsg(String mtype, String text, String json) {
		GroupChatMsgDb db = new GroupChatMsgDb();
		// cid and timestamp start with the same millisecond value. cid is what the server echoes
		// and what updateSendState and updateState match on.
		db.cid = db.timestamp = String.valueOf(System.currentTimeMillis());
		db.uid = myUid;
		db.gid = uid;
		db.mtype = mtype;
		db.text = text;
		db.myJson = json;
		db.uname = Login.getNickname(this);
		db.face = Login.getFace(this);
		// "2" marks a message of mine that has not been confirmed; rows built by fromJson carry
		// "1".
		db.sendOr = "2";
		db.unread = "1";
		return db;
	}

	/** Shows the message and stores it (StoreMsg); the returned thread is the storing. */
	private Thread add(GroupChatMsgDb db) {
		// Index 0 because groupChatMsgs is newest first.
		groupChatMsgs.add(0, toMsg(db));
		adapter.notifyDataSetChanged();
		chat_lv.setSelection(adapter.getCount() - 1);
		// Runs on its own thread rather than executorService and is returned so that Send can join
		// it.
		Thread store = new StoreMsg(this, db);
		store.start();
		return store;
	}

	private GroupChatMsgDb fromJson(JSONObject x) {
		GroupChatMsgDb d = new GroupChatMsgDb();
		d.id = x.optString("id");
		d.uid = x.optString("uid");
		d.uname = x.optString("uname");
		d.face = x.optString("face");
		d.mtype = x.optString("mtype");
		d.text = x.optString("text");
		d.myJson = x.optString("ctt");
		d.cid = x.optString("cid");
		// Falls back to the current time when the server gives no dateline.
		d.timestamp = x.optString("dateline", String.valueOf(System.currentTimeMillis()));
		d.gid = uid;
		d.sendOr = "1";
		// "1" for rows whose uid is mine, "0" for the peer's, matching what newMsg sets for my own
		// messages.
		d.unread = myUid.equals(d.uid) ? "1" : "0";
		return d;
	}

	/** The list row of a stored message (the JSON part holds the picture, voice or link card). */
	private GroupChatMsg toMsg(GroupChatMsgDb r) {
		GroupChatMsg m = new GroupChatMsg();
		m.messageType = r.mtype;
		m.text = r.text;
		m.uid = r.uid;
		m.gid = r.gid;
		m.userIcon = r.face;
		m.nickname = r.uname;
		m.sendOr = r.sendOr;
		m.unread = r.unread;
		// A pending message may have no timestamp; its cid then serves, since it holds the
		// creation milliseconds.
		m.dateline = r.timestamp == null || r.timestamp.length() == 0 ? r.cid : r.timestamp;
		m.id = r.id;
		// dbId takes the server id, while databaseId is kept separately.
		m.dbId = r.id;
		m.cid = r.cid;
		m.databaseId = r.databaseId;
		if (r.myJson != null && r.myJson.length() > 0) {
			try {
				JSONObject j = new JSONObject(r.myJson);
				m.t = j.optString("t");
				if ("101".equals(r.mtype)) {
					m.imageUrl = j.optString("fname");
					m.width = j.optDouble("w", 0);
					m.height = j.optDouble("h", 0);
				} else if ("102".equals(r.mtype)) {
					m.audioUrl = j.optString("fname");
					m.audioTime = j.optString("rt");
				} else if ("103".equals(r.mtype)) {
					m.tid = j.optString("id");
					m.title = j.optString("title");
					m.type = j.optString("type");
					m.desc = j.optString("desc");
					m.pic = j.optString("pic");
					m.from = j.optString("from");
					m.twidth = j.optInt("width");
					m.theight = j.optInt("height");
					m.floor = j.optInt("floor");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return m;
	}

	private List<GroupChatMsgDb> reload() {
		return reload(1);
	}

	/** Reads the conversation from the table again and shows it with the fromEnd-th last row in view (off the UI thread). */
	private List<GroupChatMsgDb> reload(int fromEnd) {
		// The rows are returned unconverted as well, so Sync can read their ids and timestamps.
		List<GroupChatMsgDb> rows = secretChatMsgDao.findAll2(myUid, -1, uid);
		List<GroupChatMsg> msgs = new ArrayList<GroupChatMsg>();
		for (GroupChatMsgDb r : rows) {
			msgs.add(toMsg(r));
		}
		// Show swaps the list on the UI thread, so reload may be called from any thread.
		runOnUiThread(new Show(msgs, fromEnd));
		return rows;
	}

	/** The server's reply as JSON; a "not logged in" reply sends the user to Login. */
	private JSONObject call(String path, LinkedHashMap<String, String> params) throws Exception {
		// A reply that is not JSON throws here, and callers treat that as a network failure.
		JSONObject o = new JSONObject(HttpRequest.sendPostRequestWithMd5(this, MSG_HOST + path, params));
		if ("100001".equals(o.optString("ret"))) {
			runOnUiThread(new LoginTimeoutToast(this));
			// The reply is still returned, and each caller skips its own toast when ret is
			// "100001".
			startActivity(new Intent(this, Login.class));
		}
		return o;
	}

	/**
	 * Posts the file as the multipart part "file" with the login cookies. A ret other than "0"
	 * throws with the server's msg, which makes Send mark the message failed.
	 */
	private String upload(File file) throws Exception {
		HttpPost post = new HttpPost(Define.host + "/upload/file");
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("file", new FileBody(file));
		post.setEntity(entity);
		HttpContext context = new BasicHttpContext();
		context.setAttribute(HttpClientContext.COOKIE_STORE, Login.getCookie(this));
		JSONObject o = new JSONObject(EntityUtils.toString(CustomerHttpClient.getHttpClient().execute(post, context).getEntity(), "UTF-8"));
		if (!"0".equals(o.optString("ret"))) throw new Exception(o.optString("msg"));
		return o.getJSONObject("data").getString("file_url");
	}

	class Show implements Runnable {
		private final List<GroupChatMsg> msgs;
		private final int fromEnd;

		Show(List<GroupChatMsg> msgs, int fromEnd) {
			this.msgs = msgs;
			this.fromEnd = fromEnd;
		}

		@Override
		public void run() {
			groupChatMsgs.clear();
			groupChatMsgs.addAll(msgs);
			adapter.notifyDataSetChanged();
			// fromEnd picks the row to show at the top. With 20 rows and fromEnd 3 the selection
			// is 17, showing the last three; with 2 rows and fromEnd 5, Math.max keeps it at 0.
			chat_lv.setSelection(Math.max(0, adapter.getCount() - fromEnd));
		}
	}

	/** Shows the stored conversation, then fetches and stores the messages the server has after it. */
	class Sync implements Runnable {
		@Override
		public void run() {
			// The stored conversation is shown before the network call.
			List<GroupChatMsgDb> rows = reload();
			long last = 0;
			Set<String> ids = new HashSet<String>();
			for (GroupChatMsgDb r : rows) {
				ids.add(r.id);
				// last_time is the newest timestamp among rows with sendOr "1": rows at 1200 and
				// 1500 give "1500". Pending rows of mine and timestamps that do not parse are
				// skipped.
				if ("1".equals(r.sendOr)) {
					try {
						last = Math.max(last, Long.parseLong(r.timestamp));
					} catch (Exception e) {
					}
				}
			}
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("gid", uid);
			params.put("type", "2");
			params.put("last_time", String.valueOf(last));
			try {
				JSONObject o = call("/msg/latest", params);
				if ("0".equals(o.optString("ret"))) {
					// The server's title fills in the name when the opener gave none.
					if (nickname == null || nickname.length() == 0) {
						nickname = o.getJSONObject("data").optString("title");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								initTitle(nickname);
							}
						});
					}
					JSONArray list = o.getJSONObject("data").optJSONArray("list");
					List<GroupChatMsgDb> news = new ArrayList<GroupChatMsgDb>();
					for (int i = 0; list != null && i < list.length(); i++) {
						GroupChatMsgDb d = fromJson(list.getJSONObject(i));
						// Ids already in the table are skipped, so a fetched message that is
						// already stored is not added twice.
						if (!ids.contains(d.id)) news.add(d);
					}
					if (news.size() > 0) {
						secretChatMsgDao.addAll(news, myUid);
						// unread 4 puts the fourth-last row at the top; Math.max keeps at least
						// the last row in view.
						reload(Math.max(unread, 1));
					}
				} else if (!"100001".equals(o.optString("ret"))) {
					myMsg = o.optString("msg");
					runOnUiThread(new ServerMsgToast(SendSecretSmsNew.this));
				}
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new MsgToast(SendSecretSmsNew.this, getString(R.string.network_request_faild)));
			}
			// Reset on every outcome, so only the first sync uses the opener's count.
			unread = 0;
		}
	}

	/** Sends one message (uploading its file first) once it is stored; marks it sent or failed. */
	class Send implements Runnable {
		private final String mtype, text, cid;
		private final JSONObject ctt;
		private final Thread store;
		private final File file;

		Send(String mtype, String text, JSONObject ctt, String cid, Thread store, File file) {
			this.mtype = mtype;
			this.text = text;
			this.ctt = ctt;
			this.cid = cid;
			this.store = store;
			this.file = file;
		}

		@Override
		public void run() {
			try {
				// The row must exist before it is updated by cid. An interruption is ignored and
				// sending goes on.
				if (store != null) store.join();
			} catch (InterruptedException e) {
			}
			try {
				if (file != null) {
					// The uploaded URL replaces any local path. sendMedia always passes a ctt, so
					// ctt is non-null whenever there is a file.
					put(ctt, "fname", upload(file));
					put(ctt, "t", "lm");
				}
				String json = ctt == null ? "" : ctt.toString();
				// Copied into a local because Chat may set mclient from another thread.
				SocketIOClient client = mclient;
				if (client != null && client.isConnected()) {
					JSONObject data = new JSONObject().put("mtype", mtype).put("text", text).put("ctt", json).put("uid", myUid)
							.put("face", Login.getFace(SendSecretSmsNew.this)).put("uname", Login.getNickname(SendSecretSmsNew.this))
							.put("cid", cid).put("gid", uid);
					// The payload has the same shape Chat.onEvent reads: an array of {gid, data}.
					// The ack marks the row sent and reloads, so the return below skips the final
					// reload. Without an ack the row stays as stored.
					client.emit("pub", new JSONArray().put(new JSONObject().put("gid", uid).put("data", data)), new Acknowledge() {
						@Override
						public void acknowledge(JSONArray arguments) {
							secretChatMsgDao.updateSendState(myUid, cid, "1");
							reload();
						}
					});
					return;
				}
				// HTTP fallback. On success the server's dateline and id are stored, so the row
				// counts in later syncs and deletes.
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("touid", uid);
				params.put("touname", nickname == null ? "" : nickname);
				params.put("mtype", mtype);
				params.put("text", text);
				params.put("ctt", json);
				params.put("cid", cid);
				JSONObject o = call("/msg/send", params);
				if ("0".equals(o.optString("ret"))) {
					JSONObject data = o.getJSONObject("data");
					secretChatMsgDao.updateState(myUid, cid, data.optString("dateline"), data.optString("id"), "1");
				} else {
					secretChatMsgDao.updateSendState(myUid, cid, "0");
					if (!"100001".equals(o.optString("ret"))) {
						myMsg = o.optString("msg");
						runOnUiThread(new ServerMsgToast(SendSecretSmsNew.this));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including a failed upload, marks the message failed.
				secretChatMsgDao.updateSendState(myUid, cid, "0");
				runOnUiThread(new MsgToast(SendSecretSmsNew.this, getString(R.string.network_request_faild)));
			}
			reload();
		}
	}

	/**
	 * A call about a message (delete, report): params end with its id, and a message without one
	 * (never sent) concerns no server; deleteRow = the table row to remove first.
	 */
	class Post implements Runnable {
		private final String deleteRow, path;
		private final String[] params;

		Post(String deleteRow, String path, String... params) {
			this.deleteRow = deleteRow;
			this.path = path;
			this.params = params;
		}

		@Override
		public void run() {
			// The table row is removed even when no server call follows.
			if (deleteRow != null) secretChatMsgDao.deleteMsg(deleteRow);
			String id = params[params.length - 1];
			if (id == null || id.length() == 0) return;
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			// Params are read as key/value pairs: ("type", t, "gid", g, "id", i) gives three
			// entries.
			for (int i = 0; i + 1 < params.length; i += 2) {
				map.put(params[i], params[i + 1]);
			}
			try {
				JSONObject o = call(path, map);
				if (!"0".equals(o.optString("ret")) && !"100001".equals(o.optString("ret"))) {
					myMsg = o.optString("msg");
					runOnUiThread(new PostMsgToast(SendSecretSmsNew.this));
				}
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new MsgToast(SendSecretSmsNew.this, getString(R.string.network_request_faild)));
			}
		}
	}

	/**
	 * The socket.io chat connection. Without a chat server the connection fails and messages keep
	 * going over HTTP.
	 */
	class Chat implements ConnectCallback, EventCallback {
		@Override
		public void onConnectCompleted(Exception ex, SocketIOClient client) {
			if (ex != null || client == null) {
				Logcat.v("chat connection failed, using http: " + ex);
				return;
			}
			// A connection that completes after the screen has started closing is dropped.
			if (isFinishing()) {
				client.disconnect();
				return;
			}
			mclient = client;
			client.on("pub", this);
			// setAdapter touches chat_lv, so it runs on the UI thread. The new adapter receives
			// the live client.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setAdapter();
				}
			});
		}

		/** A message of the other user: [{"gid":…, "data":{mtype, text, ctt, uid, face, uname, cid, gid}}]. */
		@Override
		public void onEvent(JSONArray args, Acknowledge ack) {
			for (int i = 0; args != null && i < args.length(); i++) {
				JSONObject data = args.optJSONObject(i) == null ? null : args.optJSONObject(i).optJSONObject("data");
				// Events whose data.uid is not this peer are skipped.
				if (data == null || !uid.equals(data.optString("uid"))) continue;
				Thread store = new StoreMsg(SendSecretSmsNew.this, fromJson(data));
				store.start();
				// The store thread is joined so the reload that follows reads the new row.
				try {
					store.join();
				} catch (InterruptedException e) {
				}
				reload();
			}
		}
	}

	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A push runs the same Sync. last_time comes from the table, so only newer messages
			// are fetched.
			executorService.execute(new Sync());
		}
	}

	static class StoreMsg extends Thread {
		final SendSecretSmsNew sendSecretSmsNew;
		private final GroupChatMsgDb groupChatMsgDb;

		StoreMsg(SendSecretSmsNew sendSecretSmsNew, GroupChatMsgDb groupChatMsgDb) {
			super();
			this.sendSecretSmsNew = sendSecretSmsNew;
			this.groupChatMsgDb = groupChatMsgDb;
		}

		public void run() {
			// The owner uid is read from Login at run time rather than from myUid.
			this.sendSecretSmsNew.secretChatMsgDao.add(this.groupChatMsgDb, Login.getUid(this.sendSecretSmsNew));
		}
	}

	static class LoginTimeoutToast implements Runnable {
		final SendSecretSmsNew sendSecretSmsNew;

		LoginTimeoutToast(SendSecretSmsNew sendSecretSmsNew) {
			this.sendSecretSmsNew = sendSecretSmsNew;
		}

		public void run() {
			Toast.makeText(this.sendSecretSmsNew, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
		}
	}

	static class ServerMsgToast implements Runnable {
		final SendSecretSmsNew sendSecretSmsNew;

		ServerMsgToast(SendSecretSmsNew sendSecretSmsNew) {
			this.sendSecretSmsNew = sendSecretSmsNew;
		}

		public void run() {
			Logcat.v("fff" + this.sendSecretSmsNew.myMsg);
			// myMsg is read when this runs, so a later write before then shows the later text.
			Toast.makeText(this.sendSecretSmsNew, this.sendSecretSmsNew.myMsg, Toast.LENGTH_LONG).show();
		}
	}

	static class PostMsgToast implements Runnable {
		final SendSecretSmsNew sendSecretSmsNew;

		PostMsgToast(SendSecretSmsNew sendSecretSmsNew) {
			this.sendSecretSmsNew = sendSecretSmsNew;
		}

		public void run() {
			Logcat.v("fff" + this.sendSecretSmsNew.myMsg);
			Toast.makeText(this.sendSecretSmsNew, this.sendSecretSmsNew.myMsg, Toast.LENGTH_LONG).show();
		}
	}

	static class FinishOnClick implements DialogInterface.OnClickListener {
		final SendSecretSmsNew sendSecretSmsNew;

		FinishOnClick(SendSecretSmsNew sendSecretSmsNew) {
			this.sendSecretSmsNew = sendSecretSmsNew;
		}

		public void onClick(DialogInterface dialog, int which) {
			// onDestroy follows. It skips the receiver and client, which the early return in
			// onCreate left null.
			this.sendSecretSmsNew.finish();
		}
	}

	static class MsgToast implements Runnable {
		final SendSecretSmsNew sendSecretSmsNew;
		private final String msg;

		MsgToast(SendSecretSmsNew sendSecretSmsNew, String msg) {
			this.sendSecretSmsNew = sendSecretSmsNew;
			this.msg = msg;
		}

		public void run() {
			Toast.makeText(this.sendSecretSmsNew, this.msg, Toast.LENGTH_LONG).show();
		}
	}
}
