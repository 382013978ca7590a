/*
 * Receives broadcasts from the push SDK and turns them into status-bar notifications or server
 * registration calls. onReceive branches on the bundle's action code. A payload goes to
 * showNotification; a client id is saved in the default SharedPreferences and sent to the server
 * by update_user_info and upload_device on background threads. showNotification parses the
 * key=value payload, takes sound and vibration from user preferences, picks the activity to open
 * from the numeric type, and posts under an id derived from the push time in seconds. Static
 * fields carry state across broadcasts for the life of the process, and preference keys such as
 * notifitionId, geTuiPushToken and is_upload_device carry it across restarts.
 */
package com.garvotec;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.SendSecretSmsNew;
import com.lanravo.mallLib.MaMaHelp.SignInWebActivity;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.MaMaMall.mine.MallOrderList;
import com.lanravo.mallLib.MaMaMall.mine.NoticeMsgActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GexinSdkMsgReceiver extends BroadcastReceiver {
	private final String TAG = "GexinSdkMsgReceiver";

	/**
	 * Static so the static update_user_info can read it; every onReceive overwrites it, so it
	 * holds the context of the latest broadcast.
	 */
	private static Context mContext;
	private NotificationManager mNotifMan;
	/**
	 * Title used for every notification this receiver builds.
	 */
	public static String NOTIF_TITLE = "饭咖";
	/**
	 * Counts pushes since the process started; most types add one, and with aggregation on, any
	 * count above one replaces the message with a summary.
	 */
	public static int pushSum = 0;

	/**
	 * Set to the payload id for types 50–52 just before the refresh_one_msg_board broadcast.
	 */
	public static String gid = "";
	public static String type = "";
	public boolean isToNotice = false;
	/** the time of the last push; each push gets a later second, so its request code and notification id are its own */
	private static long lastPushTime;

	@Override
	public void onReceive(final Context context, Intent intent) {
		
		// Extras must be present; getInt returns 0 for a missing action, which falls to default
		// and does nothing.
		Bundle bundle = intent.getExtras();
		mContext = context;
		mNotifMan = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				// Bytes are decoded with the platform default charset.
				String data = new String(payload);
				showNotification(data);
				Log.i(TAG, "Got Payload:" + data);
			}
			break;
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
			String oldToken = sp.getString("geTuiPushToken", "");
			// The id is stored, and isPostPushToken reset to false, only when it differs from the
			// saved one, so a repeated id causes no server call; the update thread sets the flag
			// back to true on success.
			if (cid != null && !oldToken.equals(cid)) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("geTuiPushToken", cid);
				editor.putBoolean("isPostPushToken", false);
				editor.commit();
				//更新token
				new Thread(new Runnable() {

					@Override
					public void run() {
						update_user_info(mContext);

					}
				}).start();
			}
			
			// Checked on every client-id broadcast, so the upload is tried again each time until
			// one succeeds and sets is_upload_device.
			Boolean is_upload_device = sp.getBoolean("is_upload_device", false);
			if(!is_upload_device){
				//上传device，token
				new Thread(new Runnable(){

					@Override
					public void run() {
						upload_device(context,cid);
						
					}
					
				}).start();
				 
			}
			
			break;
		default:
			break;
		}
	}


		 /**
		  * Posts the channel and client id to /common/device/new. Returns false on every path;
		  * success shows only as is_upload_device set to true when the reply's ret is "0". No
		  * network, an unparsable reply or any exception leaves the flag false for the next try.
		  */
		 private boolean upload_device(Context context,String cid) {
			if (Tools.isNetworkAvailable(context)) {
				String uriAPI = Define.host+"/common/device/new";
				try {

					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
					
					
					params.put("channel",Define.getMarket());
					params.put("token",cid);
					
					String strResult = HttpRequest.sendPostRequestWithMd5(context, uriAPI, params);

					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(strResult);
					} catch (JSONException e) {
						return false;
					}
					String ret = jsonObject.getString("ret");
					jsonObject.getString("msg");
					if (ret.equalsIgnoreCase("0")) {
						final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("is_upload_device", true);
						editor.commit();
					} 
				} catch (Exception e) {

				}
			}

			return false;

		}
		
		/**
		 * Sends the stored push token with client details to /user/member/update and sets
		 * isPostPushToken to true when ret is "0". Version name and device id are read through the
		 * static mContext, so onReceive must have run first.
		 */
		public static void update_user_info(Context context) {
			final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			String pushtoken = sp.getString("geTuiPushToken", "");
			if (Tools.isNetworkAvailable(context)) {
				String uriAPI = Define.host + "/user/member/update";
				try {
					// 获取当前时间
					String timestamp = System.currentTimeMillis() + "";
					String versionName = Tools.getAppVersionName(mContext);
					String imei = Tools.getIMEI(mContext);
					String market = Define.getMarket();
					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
					params.put("pushtoken", pushtoken);
					params.put("os", "android");
					params.put("timestamp", timestamp);
					params.put("client_flag", "lamall");
					params.put("client_ver", versionName);
					params.put("device_id", imei);
					params.put("market", market);
					String strResult = HttpRequest.sendPostRequestWithMd5(context, uriAPI, params);

					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(strResult);
					} catch (JSONException e) {
						return;
					}
					String ret = jsonObject.getString("ret");
					jsonObject.getString("msg");
					if (ret.equalsIgnoreCase("0")) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("isPostPushToken", true);
						editor.commit();
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	/**
	 * Builds and posts one notification from a payload such as type=2&id=7&msg=Hi%20there. The
	 * pairs are split on &, msg is URL-decoded to "Hi there", and type selects the target
	 * activity. If msg is missing or fails to decode, the whole raw payload is shown instead.
	 */
	private void showNotification(String text) {

		Notification n = new Notification();
		// Lights are requested, and tapping removes the notification.
		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		// 读取参数
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		Boolean push_night_mode = sp.getBoolean("push_night_mode", false);
		// Sound and vibration default to off; they are added only when the user has switched them
		// on.
		boolean offSound = sp.getBoolean("off_sound", true);
		boolean offVibrate = sp.getBoolean("off_vibrate", true);
		final boolean offMsgGgregation = sp.getBoolean("off_msg_ggregation",
				false);

		// Night mode allows sound and vibration only for hours 10 to 22 local time; at hour 23 or
		// 7, for example, the notification is silent.
		if (push_night_mode) {
			Date date = new Date();
			SimpleDateFormat dateformat = new SimpleDateFormat("HH");
			String sHour = dateformat.format(date);
			int hour = Integer.parseInt(sHour);
			// 如果是白天
			if (hour >= 10 && hour < 23) {
				// 是否声音
				if (!offSound) {
					n.defaults = Notification.DEFAULT_SOUND;
				}

				// 是否震动
				if (!offVibrate) {
					// Pattern in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
					long[] vibrate = { 0, 100, 200, 300 };
					n.vibrate = vibrate;
				}
			}
		} else {
			// 是否声音
			if (!offSound) {
				n.defaults = Notification.DEFAULT_SOUND;
			}

			// 是否震动
			if (!offVibrate) {
				long[] vibrate = { 0, 100, 200, 300 };
				n.vibrate = vibrate;
			}
		}

		String raw_text = text;
		String type = "";
		String id = null;
		String show_text = null;
		String[] text_array = raw_text.split("&");
		// A later pair with the same key overwrites an earlier one; keys other than type, id and
		// msg have no effect.
		for (int i = 0; i < text_array.length; i++) {
			String txt = text_array[i];
			if (txt.startsWith("type=")) {
				type = txt.replace("type=", "");
			} else if (txt.startsWith("id=")) {
				id = txt.replace("id=", "");
			} else if (txt.startsWith("msg=")) {
				try {
					show_text = URLDecoder.decode(txt.replace("msg=", ""),
							"UTF-8");
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if (txt.startsWith("&f=")) {
				String f = txt.replace("&f=", "");
			}
		}
		// Example: pushes at 5000 ms and 5300 ms get 5000 and 6000, i.e. seconds 5 and 6.
		long curTime = Math.max(System.currentTimeMillis(), lastPushTime + 1000);
		lastPushTime = curTime;

		n.icon = R.drawable.icon;
		n.when = curTime;
		// A missing or non-numeric type, e.g. "" or "abc", fails to parse, keeps 1 and falls to
		// the default case.
		int typeInt = 1;
		if (type != null) {
			type = type.trim();
		}
		try {
			typeInt = Integer.parseInt(type);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		switch (typeInt) {
		// 推送通知信息
		case 2:
			// Types 13, 10, 4 and 5 repeat this branch exactly; 18 and 52 differ only in not
			// setting isToNotice.
			isToNotice = true;
			pushSum = pushSum + 1;
			String push_text = "";
			// Aggregation example: with off_msg_ggregation on and this the third push, the text
			// becomes 您收到3条新消息; the first push always shows its own message.
			if (pushSum != 1 && offMsgGgregation) {
				push_text = "您收到" + pushSum + "条新消息";
			} else {
				push_text = show_text;
			}
			intent.setClass(mContext, NoticeMsgActivity.class);

			intent.putExtra("ref", "push");
			PendingIntent pi2 = PendingIntent.getActivity(mContext,
					(int) curTime / 1000, intent, 0);
			n.setLatestEventInfo(mContext, NOTIF_TITLE,
					show_text == null ? text : push_text, pi2);
			break;
		// 有人@我时间
		case 14:
			// Types 14 and 15 set no text or intent, so no notification is posted for them.
			return;
		case 15:
			return;
		// 系统通知
		case 13:
			isToNotice = true;
			pushSum = pushSum + 1;
			String push_text_13 = "";
			if (pushSum != 1 && offMsgGgregation) {
				push_text_13 = "您收到" + pushSum + "条新消息";
			} else {
				push_text_13 = show_text;
			}
			intent.setClass(mContext, NoticeMsgActivity.class);
			intent.putExtra("ref", "push");
			PendingIntent pi7 = PendingIntent.getActivity(mContext,
					(int) curTime / 1000, intent, 0);
			n.setLatestEventInfo(mContext, NOTIF_TITLE,
					show_text == null ? text : push_text_13, pi7);
			break;


		// 系统推送
		case 10:
			isToNotice = true;
			pushSum = pushSum + 1;
			String push_text_10 = "";
			if (pushSum != 1 && offMsgGgregation) {
				push_text_10 = "您收到" + pushSum + "条新消息";
			} else {
				push_text_10 = show_text;
			}
			intent.setClass(mContext, NoticeMsgActivity.class);
			intent.putExtra("ref", "push");
			PendingIntent pi10 = PendingIntent.getActivity(mContext,
					(int) curTime / 1000, intent, 0);
			n.setLatestEventInfo(mContext, NOTIF_TITLE,
					show_text == null ? text : push_text_10, pi10);
			break;

		// 喜欢
		case 4:
			isToNotice = true;
			pushSum = pushSum + 1;
			String push_text_4 = "";
			if (pushSum != 1 && offMsgGgregation) {
				push_text_4 = "您收到" + pushSum + "条新消息";
			} else {
				push_text_4 = show_text;
			}
			intent.setClass(mContext, NoticeMsgActivity.class);
			intent.putExtra("ref", "push");
			PendingIntent pi4 = PendingIntent.getActivity(mContext,
					(int) curTime / 1000, intent, 0);
			n.setLatestEventInfo(mContext, NOTIF_TITLE,
					show_text == null ? text : push_text_4, pi4);
			break;

		// 关注话题
		case 5:
			isToNotice = true;
			pushSum = pushSum + 1;
			String push_text_5 = "";
			if (pushSum != 1 && offMsgGgregation) {
				push_text_5 = "您收到" + pushSum + "条新消息";
			} else {
				push_text_5 = show_text;
			}
			intent.setClass(mContext, NoticeMsgActivity.class);
			intent.putExtra("ref", "push");
			PendingIntent pi5 = PendingIntent.getActivity(mContext,
					(int) curTime / 1000, intent, 0);
			n.setLatestEventInfo(mContext, NOTIF_TITLE,
					show_text == null ? text : push_text_5, pi5);
			break;
		// 签到小助手
		case 16:
			
				// 提示消息
				pushSum = pushSum + 1;
				String push_text_16 = "";
				if (pushSum != 1 && offMsgGgregation) {
					push_text_16 = "您收到" + pushSum + "条新消息";
				} else {
					push_text_16 = show_text;
				}
				// 显示签到页面
				intent.setClass(mContext, SignInWebActivity.class);
				intent.putExtra("ref", "push");
				// Records the time and clears checkin_tips when the push arrives, not when it is
				// tapped.
				sp.edit().putLong("moreClickTime", System.currentTimeMillis())
						.commit();
				sp.edit().putBoolean("checkin_tips", false).commit();
				PendingIntent pi16 = PendingIntent.getActivity(mContext,
						(int) curTime / 1000, intent, 0);
				n.setLatestEventInfo(mContext, NOTIF_TITLE,show_text == null ? text : push_text_16,
						pi16);
			
			break;

		// 加关注提醒
		case 18:
			pushSum = pushSum + 1;
			String push_text_18 = "";
			if (pushSum != 1 && offMsgGgregation) {
				push_text_18 = "您收到" + pushSum + "条新消息";
			} else {
				push_text_18 = show_text;
			}
			intent.setClass(mContext, NoticeMsgActivity.class);
			intent.putExtra("ref", "push");
			PendingIntent pi18 = PendingIntent.getActivity(mContext,
					(int) curTime / 1000, intent, 0);
			n.setLatestEventInfo(mContext, NOTIF_TITLE,
					show_text == null ? text : push_text_18, pi18);
			break;

		case 50:
			pushSum = pushSum + 1;
			String push_text_50 = "";
			if (pushSum != 1 && offMsgGgregation) {
				push_text_50= "您收到" + pushSum + "条新消息";
			} else {
				push_text_50 = show_text;
			}
			intent.setClass(mContext, SendSecretSmsNew.class);
			// The payload id goes to the target as uid.
			intent.putExtra("uid", id);
			intent.putExtra("ref", "push");
			PendingIntent pi50 = PendingIntent.getActivity(mContext,
					(int) curTime / 1000, intent, 0);
			n.setLatestEventInfo(mContext, NOTIF_TITLE,
					show_text == null ? text : push_text_50, pi50);
			break;

		// 群组消息
		case 51:
			pushSum = pushSum + 1;
			String push_text_51 = "";
			if (pushSum != 1 && offMsgGgregation) {
				push_text_51 = "您收到" + pushSum + "条新消息";
			} else {
				push_text_51 = show_text;
			}
			intent.setClass(mContext, NoticeMsgActivity.class);
			// For type 51 the payload id is passed as gid.
			intent.putExtra("gid", id);
			intent.putExtra("ref", "push");
			PendingIntent pi51 = PendingIntent.getActivity(mContext,
					(int) curTime / 1000, intent, 0);
			n.setLatestEventInfo(mContext, NOTIF_TITLE,
					show_text == null ? text : push_text_51, pi51);
			break;

		// 评论我的话题
		case 52:
			pushSum = pushSum + 1;
			String push_text_52 = "";
			if (pushSum != 1 && offMsgGgregation) {
				push_text_52 = "您收到" + pushSum + "条新消息";
			} else {
				push_text_52 = show_text;
			}
			intent.setClass(mContext, NoticeMsgActivity.class);
			intent.putExtra("ref", "push");
			PendingIntent pi52 = PendingIntent.getActivity(mContext,
					(int) curTime / 1000, intent, 0);
			n.setLatestEventInfo(mContext, NOTIF_TITLE,
					show_text == null ? text : push_text_52, pi52);
			break;
		// 商城消息
		case 60:
			// Types 60, 61 and 62 leave pushSum alone and always show the message itself.
			String push_text_60 = show_text;
			intent.setClass(mContext, MallMainActivity.class);
			intent.putExtra("ref", "push");
			intent.putExtra("pushtype", type);
			intent.putExtra("pushid", id);
			PendingIntent pi60 = PendingIntent.getActivity(mContext,
					(int) curTime / 1000, intent, 0);
			n.setLatestEventInfo(mContext, NOTIF_TITLE,
					show_text == null ? text : push_text_60, pi60);
			break;
		case 61:
			String push_text_61 = show_text;
			intent.setClass(mContext, GoodsListActivity.class);
			intent.putExtra("ref", "push");
			intent.putExtra("pushtype", type);
			intent.putExtra("id", id);
			PendingIntent pi61 = PendingIntent.getActivity(mContext,
					(int) curTime / 1000, intent, 0);
			n.setLatestEventInfo(mContext, NOTIF_TITLE,
					show_text == null ? text : push_text_61, pi61);
			break;
		case 62://商城专题
			String push_text_62 = show_text;
			intent.setClass(mContext, MallSpecialStore.class);
			// Only the special id is passed here; no ref extra, unlike the other mall types.
			intent.putExtra("special_id", id);
			PendingIntent pi62 = PendingIntent.getActivity(mContext,
					(int) curTime / 1000, intent, 0);
			n.setLatestEventInfo(mContext, NOTIF_TITLE,
					show_text == null ? text : push_text_62, pi62);
			break;
		case 63://商城单品
			pushSum = pushSum + 1;
			String push_text_63 = "";
			if (pushSum != 1 && offMsgGgregation) {
				push_text_63 = "您收到" + pushSum + "条新消息";
			} else {
				push_text_63 = show_text;
			}
			intent.setClass(mContext, GoodsDetailActivity.class);
			intent.putExtra("goodsId", id);
			intent.putExtra("ref", "push");
			intent.putExtra("pushtype", type);
			intent.putExtra("pushid", id);
			PendingIntent pi63 = PendingIntent.getActivity(mContext,
					(int) curTime / 1000, intent, 0);
			n.setLatestEventInfo(mContext, NOTIF_TITLE,
					show_text == null ? text : push_text_63, pi63);
			break;
		case 64:
			pushSum = pushSum + 1;
			String push_text_64 = "";
			if (pushSum != 1 && offMsgGgregation) {
				push_text_64 = "您收到" + pushSum + "条新消息";
			} else {
				push_text_64 = show_text;
			}
			intent.setClass(mContext, SpecialListActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("ref", "push");
			intent.putExtra("pushtype", type);
			intent.putExtra("pushid", id);
			PendingIntent pi64 = PendingIntent.getActivity(mContext,
					(int) curTime / 1000, intent, 0);
			n.setLatestEventInfo(mContext, NOTIF_TITLE,
					show_text == null ? text : push_text_64, pi64);
			break;
		case 65:
			pushSum = pushSum + 1;
			String push_text_65 = "";
			if (pushSum != 1 && offMsgGgregation) {
				push_text_65 = "您收到" + pushSum + "条新消息";
			} else {
				push_text_65 = show_text;
			}
			intent.setClass(mContext, SecKillListActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("ref", "push");
			intent.putExtra("pushtype", type);
			intent.putExtra("pushid", id);
			PendingIntent pi65 = PendingIntent.getActivity(mContext,
					(int) curTime / 1000, intent, 0);
			n.setLatestEventInfo(mContext, NOTIF_TITLE,
					show_text == null ? text : push_text_65, pi65);
			break;
		case 66://商城订单
			pushSum = pushSum + 1;
			String push_text_66 = "";
			if (pushSum != 1 && offMsgGgregation) {
				push_text_66 = "您收到" + pushSum + "条新消息";
			} else {
				push_text_66 = show_text;
			}
			intent.setClass(mContext, MallOrderDetailActivity.class);
			// The payload id is passed as the order number.
			intent.putExtra("order_sn", id);
			intent.putExtra("ref", "push");
			intent.putExtra("pushtype", type);
			PendingIntent pi66 = PendingIntent.getActivity(mContext,
					(int) curTime / 1000, intent, 0);
			n.setLatestEventInfo(mContext, NOTIF_TITLE,
					show_text == null ? text : push_text_66, pi66);
			break;
		case 67:
			pushSum = pushSum + 1;
			String push_text_67 = "";
			if (pushSum != 1 && offMsgGgregation) {
				push_text_67 = "您收到" + pushSum + "条新消息";
			} else {
				push_text_67 = show_text;
			}
			intent.setClass(mContext, MallOrderList.class);
			intent.putExtra("ref", "push");
			intent.putExtra("pushtype", type);
			intent.putExtra("id", id);
			PendingIntent pi67 = PendingIntent.getActivity(mContext,
					(int) curTime / 1000, intent, 0);
			n.setLatestEventInfo(mContext, NOTIF_TITLE,
					show_text == null ? text : push_text_67, pi67);
			break;
		case 68:
			pushSum = pushSum + 1;
			String push_text_68 = "";
			if (pushSum != 1 && offMsgGgregation) {
				push_text_68 = "您收到" + pushSum + "条新消息";
			} else {
				push_text_68 = show_text;
			}
			try {
				// The target activity is looked up by name at run time; a failed lookup is caught
				// and printed, and the notification is left without event info.
				Class<?> tryoutIndexClass = Class
						.forName("com.lanravo.MaMaHelp.tryout.TryoutIndexActivity");
				intent = new Intent(mContext, tryoutIndexClass);
				intent.putExtra("ref", "push");
				intent.putExtra("tid", id);
				PendingIntent pi68 = PendingIntent.getActivity(mContext,
						(int) curTime / 1000, intent, 0);
				n.setLatestEventInfo(mContext, NOTIF_TITLE,
						show_text == null ? text : push_text_68, pi68);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case 69://商城首页
			pushSum = pushSum + 1;
			String push_text_69 = "";
			if (pushSum != 1 && offMsgGgregation) {
				push_text_69 = "您收到" + pushSum + "条新消息";
			} else {
				push_text_69 = show_text;
			}
			intent.setClass(mContext, MallMainActivity.class);
			intent.putExtra("ref", "push");
			intent.putExtra("pushtype", type);
			intent.putExtra("pushid", id);
			PendingIntent pi69 = PendingIntent.getActivity(mContext,
					(int) curTime / 1000, intent, 0);
			n.setLatestEventInfo(mContext, NOTIF_TITLE,
					show_text == null ? text : push_text_69, pi69);
			break;
		default:
			pushSum = pushSum + 1;
			String push_text_def = "";
			if (pushSum != 1 && offMsgGgregation) {
				push_text_def = "您收到" + pushSum + "条新消息";
			} else {
				push_text_def = show_text;
			}
			// Unlisted types, and unparsable ones through the fallback 1, open MallMainActivity
			// without pushtype or pushid.
			intent.setClass(mContext, MallMainActivity.class);
			intent.putExtra("ref", "push");
			PendingIntent pidef = PendingIntent.getActivity(mContext,
					(int) curTime / 1000, intent, 0);
			n.setLatestEventInfo(mContext, NOTIF_TITLE,
					show_text == null ? text : push_text_def, pidef);
			break;

		}
		// Same id that notify uses below, so the stored notifitionId can cancel this notification
		// on a later push.
		int myTime = (int) (curTime / 1000);
			if(type != null){
				// With aggregation on, the previous notification is cancelled before this one is
				// posted, so only the newest stays; its id is saved for the next push.
				if (offMsgGgregation) {
					int notifitionId = sp.getInt("notifitionId", -1);
					if (notifitionId != -1) {
						if(mNotifMan!=null)
						{
							try {
								mNotifMan.cancel(notifitionId);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
						
					}
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("notifitionId", myTime);
					editor.commit();
				}else if( type.equalsIgnoreCase("50") ||
						  type.equalsIgnoreCase("51") ||
						  type.equalsIgnoreCase("52")){
					int notifitionId = sp.getInt("notifitionId", -1);
					if (notifitionId != -1) {
						mNotifMan.cancel(notifitionId);
					}
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("notifitionId", myTime);
					editor.commit();
				}
			
				
				//刷新动态消息
				if( type.equalsIgnoreCase("50") ||
					type.equalsIgnoreCase("51") ||
					type.equalsIgnoreCase("52")){
					gid = id;
					if( "50".equals(type) || "51".equals(type) ){
						
					}else if("52".equals(type)){
						
					}
					// Tells listening screens to reload the message board.
					mContext.sendBroadcast(new Intent("refresh_one_msg_board"));
				}
				
				
			}
		mNotifMan.notify((int) (curTime / 1000), n);
	}
}
