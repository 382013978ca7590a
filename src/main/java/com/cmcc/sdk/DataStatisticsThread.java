package com.cmcc.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Set;

import com.lanravo.mallLib.MaMaHelp.Define;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DataStatisticsThread extends Thread {
	/* started apk */
	public static final int ACTION_LAUNCH = 0;
	/* stopped apk */
	public static final int ACTION_TERMINATE = 1;
	public static final int ACTION_SEND_ERROR = 2;
	public static final int ACTION_EVENT = 3;
	public static final int ACTION_LOGIN = 4;
	public static final int ACTION_LOGOUT = 5;
	public static final int ACTION_TAB_CLICK = 6;
	public static final int ACTION_BOOKMARK = 7;
	public static final int ACTION_SEARCH = 8;
	public static final int ACTION_SHARE = 9;
	public static final int ACTION_CHANNEL_ENTER = 10;
	public static final int ACTION_CHANNEL_EXIT = 11;
	public static final int ACTION_WIDGET_ADD = 12;

	private static final Object lock = new Object();

	/* max number of cached report records */
	public static final int MAX_CACHED_RECORDS = 20;

	/* default connection timeout in milliseconds */
	private static final int DEFAULT_CONNECTION_TIMEOUT = 10 * 1000;

	/* default socket timeout in milliseconds */
	private static final int DEFAULT_SOCKET_TIMEOUT = 30 * 1000;

	/* ms for a new session */
	public static final long SESSION_TIMEOUT_MS = 30 * 1000;

	private Context context = null;
	private int action = ACTION_LAUNCH;
	
	private String payload;
	private String detail;
	private int eventCode;
	private String eventName;
	private String extra;
	private String tabName;
	private String widgetName;
	private String bookmarkSource;
	private String bookmarkTarget;
	private String bookmarkName;
	private String searchKeyword;
	private String channelName;
	private String loginMsid;
	private StatisticsDatabase db;
	private static String imei;

	DataStatisticsThread(Context context, int action) {
		this.context = context;
		this.action = action;
	}
	
	DataStatisticsThread(Context context, String payload, String detail, String extra, int action) {
		this.context = context;
		this.payload = payload;
		this.detail = detail;
		this.extra = extra;
		this.action = action;
	}
	
	DataStatisticsThread(Context context,int eventCode,String eventName, int action) {
		this.context = context;
		this.action = action;
		this.eventCode = eventCode;
		this.eventName = eventName;
	}

	@Override
	public void run() {
		try {
			synchronized (lock) {
				// do nothing if context is null
				if (context == null) {
					DataStatisticsThread.logError("unexpected null context");
					return;
				}

				if (action == ACTION_LAUNCH) {
					try {
						handleLaunch();
					} catch (Exception e) {
						DataStatisticsThread.logError("Exception occurred in CmccDataStatistics.onStart(). ");
						e.printStackTrace();
					}
				}else{
					if (action == ACTION_TERMINATE) {
						recordSessionEnd();
					} else if (action == ACTION_SEND_ERROR) {
						sendErrorLog();
					} else if (action == ACTION_EVENT) {
						recordEventByName();
					}else if (action == ACTION_LOGIN) {
						loginMsid = payload;
						sendLogin();
					}else if (action == ACTION_LOGOUT) {
						loginMsid = payload;
						sendLogout();
					}else if (action == ACTION_TAB_CLICK) {
						tabName = payload;
						sendTabClick();
					}else if (action == ACTION_BOOKMARK) {
						bookmarkName = payload;
						bookmarkSource = detail;
						bookmarkTarget = extra;
						sendBookmarkAdd();
					}else if (action == ACTION_SEARCH) {
						searchKeyword = payload;
						sendSearchKeyword();
					}else if (action == ACTION_SHARE) {
						sendShareCount();
					}else if (action == ACTION_CHANNEL_ENTER) {
						channelName = payload;
						saveChannelEnter();
					}else if (action == ACTION_CHANNEL_EXIT) {
						channelName = payload;
						saveChannelExit();
					}else if (action == ACTION_WIDGET_ADD) {
						widgetName = payload;
						sendWidgetAdd();
					}
				}
			}
		} catch (Exception e) {
			DataStatisticsThread
					.logError("Exception occurred when recording usage.");
			e.printStackTrace();
		}
	}
	
	private static String deviceInfoHeader = null;
	
	private static String padTwoDigits(int n) {
		return (n >= 10) ? String.valueOf(n) : "0" + String.valueOf(n);
	}

	public static String buildDeviceInfo(Context context) {
		String deviceInfo = "";
		
		TelephonyManager mTm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		imei = mTm.getDeviceId();
		String pbImei = imei;
		deviceInfo += "\"IMEI\":\"" + pbImei + "\",";

		// UDID not used
		String udid = "";
		deviceInfo += "\"UDID\":\"" + udid + "\",";

		// the line number is read but MSID is always sent empty
		String msid = mTm.getLine1Number();
		msid = "";
		deviceInfo += "\"MSID\":\"" + msid + "\",";

		String pbAppKey = null;
		pbAppKey = readAppKey(context);
		if (pbAppKey == null) {
			pbAppKey = "YOUR_APP_KEY";
		}
		deviceInfo += "\"AppKey\":\"" + pbAppKey + "\",";

		// APP version defaults to "unknown"
		String appVersion = "unknown";
		try {
			appVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		deviceInfo += "\"AppVersion\":\"" + appVersion + "\",";

		String osType = "Android";
		deviceInfo += "\"OSType\":\"" + osType + "\",";

		String osVersion = android.os.Build.VERSION.RELEASE;
		deviceInfo += "\"OSVersion\":\"" + osVersion + "\",";

		String sdkVersion = "1.0.0";
		deviceInfo += "\"SDKVersion\":\"" + sdkVersion + "\",";

		String channel = readChannel(context);
		if (channel == null) {
			channel = "UNKNOWN";
		}
		deviceInfo += "\"Channel\":\"" + channel + "\",";

		String deviceModel = android.os.Build.MODEL;
		deviceInfo += "\"DeviceModel\":\"" + deviceModel + "\",";

		DisplayMetrics  dm = new DisplayMetrics();
		WindowManager mWm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = mWm.getDefaultDisplay();
		mDisplay.getMetrics(dm); 
		
		String resolution = Integer.toString(dm.widthPixels) + "*" +
		Integer.toString(dm.heightPixels);
		deviceInfo += "\"Resolution\":\"" + resolution + "\",";

		String network = readNetworkState(context)[0];
		deviceInfo += "\"Network\":\"" + network + "\",";

		String operator = mTm.getNetworkOperatorName();
		deviceInfo += "\"Operator\":\"" + operator + "\",";

		String wMac = readWifiMac(context);
		deviceInfo += "\"WMAC\":\"" + wMac + "\",";

		String pbMac = readBluetoothAddresses(context);
		deviceInfo += "\"BMAC\":\"" + pbMac + "\",";
		deviceInfoHeader = deviceInfo;
		return deviceInfoHeader;
	}

	private static String escapeJson(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	private static String buildErrorMessage(Context context, String errorContext) {
		String rtnString = "{\"MsgType\":\"ERROR\",";
		rtnString += deviceInfoHeader;
		
		rtnString += "\"ErrorContext\":\"" + escapeJson(errorContext) + "\",";
		rtnString += "\"ErrorTime\":\"" + currentTimestamp() + "\"";
		rtnString += "}";
		return rtnString;	
	}
	
	private static String buildEventMessage(Context context, String eventTag, int eventACC) {
		String rtnString = "{\"MsgType\":\"EVENT\",";
		rtnString += deviceInfoHeader;
		
		rtnString += "\"EventTAG\":\"" + eventTag + "\",";
		rtnString += "\"EventACC\":\"" + String.valueOf(eventACC) + "\"";
		rtnString += "}";
	
		return rtnString;	
	}
	
	private String buildBasicMessage(Context context, String launchTime, String terminateTime, String duration) {
		String rtnString = "{\"MsgType\":\"BASIC\",";
		rtnString += deviceInfoHeader;
		
		rtnString += "\"LaunchTime\":\"" + launchTime+"";
		rtnString += "\",\"TerminateTime\":\"" + terminateTime+"";
		rtnString += "\",\"Duration\":\"" + duration + "\"";
		rtnString += "}";
	
		return rtnString;	
	}

	private static String streamToString(InputStream is) {
		String line = "";
		StringBuilder total = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(is), 8192);
		try {
			while ((line = rd.readLine()) != null) {
				total.append(line + "\n");
			}
		} catch (IOException e) {
			DataStatisticsThread.logError("Caught IOException in convertStreamToString() 1");
			e.printStackTrace();
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				DataStatisticsThread.logError("Caught IOException in convertStreamToString() 3");
				e.printStackTrace();
				return null;
			}
		}
		return total.toString();
	}

	private static String buildNewUserMessage(Context context) {
		String rtnString = "{\"MsgType\":\"NEWUSER\",";
		rtnString += deviceInfoHeader;
		rtnString += "\"FirstLaunchTime\":\"" + currentTimestamp() + "\"";
		rtnString += "}";
	
		return rtnString;	
	}

	private static String buildStatEvent(String eventTag, String eventPara, int eventAcc, 
			String firstLaunchTime, String lastLaunchTime) {
		String buf = "{\"EventName\":\"" + eventTag + "\",";
		if(eventPara == null){
			eventPara = "";
		}
		buf += "\"ParaTAG\":\"" + eventPara + "\",";
		buf += "\"EventACC\":\"" + String.valueOf(eventAcc) + "\",";
		buf += "\"FirstTime\":\"" + firstLaunchTime + "\",";
		buf += "\"LastTime\":\"" + lastLaunchTime + "\"";
		buf += "}";
		
		return buf;
	}
	
	private static String buildEventHeader(Context context) {
		String buf = ",{\"MsgType\":\"EVENT\",";
		
		buf += deviceInfoHeader;
		
		SharedPreferences prefs = prefs(context);
		String msid = prefs.getString("login_MSID", null);
		buf += "\"LoginMSID\":\"" + msid + "\",";
		buf += "\"EventMsg\":[";
		
		return buf;
	}
	
	private void handleLaunch() {
		SharedPreferences prefs = prefs(context);
		String currentTime = currentTimestamp();	
		long currentMillis = System.currentTimeMillis();	
		prefs.edit().putLong("start_time_in_millis", currentMillis).commit();	
		long endMillis = prefs.getLong("stop_time_in_millis", 0);
		boolean isFirstSession = currentMillis - endMillis < SESSION_TIMEOUT_MS;
		boolean needSend = !isFirstSession;
		boolean isFirstUse = prefs.getBoolean("new_user", true);
		String newUserMsg = null;
		if( isFirstUse ) {	
			int flag = 1;	
			newUserMsg = DataStatisticsThread.buildNewUserMessage(context);	
			if( DataStatisticsThread.sendToServer(context, newUserMsg,0,flag,0,0)) {	
				prefs.edit().putBoolean("new_user", false).commit();
			}else{
				prefs.edit().putBoolean("new_user", false).commit();				
			}		
		}	
		
		//-----------------------------------BASIC PART-----------------------------------//	
		String startTime = prefs.getString("start_time", "");
		String endTime = prefs.getString("end_time", "");
		String duration = prefs.getString("duration", "");

		String basicMsg = null;
		boolean msgInDatabase = prefs.getBoolean("msg_in_database", false);
		boolean eventInDatabase = prefs.getBoolean("event_in_database", false);
		boolean sent = false;
		int evNum = 0;
		//-----------------------------------EVENT PART-----------------------------------//	
		
		db = new StatisticsDatabase(context, 1);
		db.open();
		String eventString = null;
		
		int count,num;
		Cursor cursor = db.fetchAll();
		count = cursor.getCount();
		if (cursor != null && count > 0) {
			int pvsfeild,namefeild,textfeild, startfeild, endfeild;
			
			pvsfeild = cursor.getColumnIndex("count");
			namefeild = cursor.getColumnIndex("name");
			textfeild = cursor.getColumnIndex("text");
			startfeild = cursor.getColumnIndex("start");
			endfeild = cursor.getColumnIndex("end");

			eventString = buildEventHeader(context);
			cursor.moveToFirst();
			for (num = 0; num < count; num++) {
				int eventAcc = cursor.getInt(pvsfeild);
				String eventName = cursor.getString(namefeild);
				String eventPara = cursor.getString(textfeild);
				String firstActiveTime = cursor.getString(startfeild);
				String lastActiveTime = cursor.getString(endfeild);
				if(num != 0){
					eventString += ",";
				}
				eventString += buildStatEvent(eventName,eventPara,eventAcc,firstActiveTime,lastActiveTime);
				evNum++;
				cursor.moveToNext();
			}

			eventString += "]}";
		}
		
		db.close();
		
		cursor.close();
		if(eventString != null){
			needSend = true;
		}
		
		if (needSend) {
			if (!msgInDatabase) {
				if (!isFirstUse) {
					basicMsg = buildBasicMessage(context, startTime, endTime, duration);
					if(eventInDatabase){
						basicMsg += eventString;
					}
					if (DataStatisticsThread.sendToServer(context, basicMsg,1,0,evNum,0)) {
						Log.i("CmccDataStatisticsThread", "SendStatisticsData 1 Complected");
						sent = true;
					}else{
						db = new StatisticsDatabase(context, 0);
						db.open();
						db.insert(0, basicMsg,null,null,null,0); 
						db.close();
						prefs.edit().putBoolean("msg_in_database", true).commit();
					}
				}
			}else{
				basicMsg = buildBasicMessage(context, startTime, endTime, duration);
				
				db = new StatisticsDatabase(context, 0);
				db.open();
				cursor = db.fetchAll();
				count = cursor.getCount();
				if (cursor != null && count > 0) {
					String textValue = null;
					int idfeild, textfeild;
					
					idfeild = cursor.getColumnIndex("_id");
					textfeild = cursor.getColumnIndex("text");

					cursor.moveToFirst();
					String content = "";
					for (num = 0; num < count; num++) {
						if(num != 0){
							content += ",";
						}
						textValue = cursor.getString(textfeild);
						content += textValue;
						cursor.moveToNext();
					}
					if(eventInDatabase){
						content += eventString;
					}
					if(DataStatisticsThread.sendToServer(context, content,count,0,evNum,0)){
						Log.i("CmccDataStatisticsThread", "SendStatisticsData  Complected num = " + count + "Event = " +evNum);
						db.deleteAllRecords();
						sent = true;
						prefs.edit().putBoolean("msg_in_database", false).commit();
						
						if(DataStatisticsThread.sendToServer(context, basicMsg,1,0,0,0)){
							Log.i("CmccDataStatisticsThread", "SendStatisticsData 1 Complected");
						}else{
							db.insert(0, basicMsg,null,null,null,0); 
							if (count >= MAX_CACHED_RECORDS ) {
								cursor.moveToFirst();
								int rid = cursor.getInt(idfeild);
								db.delete(rid);
							}
							prefs.edit().putBoolean("msg_in_database", true).commit();
						}
					}else{
						db.insert(0, basicMsg,null,null,null,0); 
						if (count >= MAX_CACHED_RECORDS ) {
							cursor.moveToFirst();
							int rid = cursor.getInt(idfeild);
							db.delete(rid);
						}
						prefs.edit().putBoolean("msg_in_database", true).commit();
						sent = false;
					}
				}else{
					if(eventInDatabase){
						basicMsg += eventString;
					}
					if(DataStatisticsThread.sendToServer(context, basicMsg,1,0,evNum,0)){
						Log.i("CmccDataStatisticsThread", "SendStatisticsData 1 Complected Num = 1 EventNum = " + evNum);
						sent = true;
					}else{
						db.insert(0, basicMsg,null,null,null,0); 
						prefs.edit().putBoolean("msg_in_database", true).commit();
						sent = false;
					}					
				}
				db.close();
			}
			cursor.close();
			if (sent) {
				db = new StatisticsDatabase(context, 1);
				db.open();
				db.deleteAllEvents();
				db.close();
				prefs.edit().putBoolean("event_in_database", false).commit();
			}
		}
			
		if (needSend ) {
			// update timestamps
			prefs.edit().putString("start_time", currentTime).commit();
			prefs.edit().putString("duration", "0").commit();
		}
	}

	/**
	* 请求内容的调试钩子，目前不做任何事
	* @param XML
	*/
	public static void logPayload(String XML){
	}

	/**
	* 发送到服务器
	* @param context
	* @param payload
	* @param BASEFlag
	* @param NEWUSERFlag
	* @param EVENTFlag
	* @param ERRORFlag
	* @return
	*/
	public static boolean sendToServer(Context context, String payload, int BASEFlag, int NEWUSERFlag, int EVENTFlag, int ERRORFlag) {

		boolean succeed = false;
		if (payload == null || !hasNetworkAccess(context)) {
			return succeed;
		}
		
		String uri = Define.toServer("https://stats.example:26780/sdk/sdk_jk.php");
		HttpPost httpPost = new HttpPost(uri);
		
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,
				DEFAULT_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, DEFAULT_SOCKET_TIMEOUT);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		httpPost.addHeader("Content-Type", "text/html");

		payload = "[" + payload +"]";
		DataStatisticsThread.logPayload(payload);
		try {
			
			httpPost.setEntity(new StringEntity(payload, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					payload = streamToString(entity.getContent());
					DataStatisticsThread.logPayload(payload);
					succeed = isValidResponse(payload,BASEFlag, NEWUSERFlag, EVENTFlag, ERRORFlag);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return succeed;
	}

	private static boolean isValidResponse(String response,
			int BASEFlag, int NEWUSERFlag, int EVENTFlag, int ERRORFlag) {
		
		if(response != null &&
				response.indexOf("lanunchlog:") > 0 && 
				response.indexOf("newuserlog:") > 0 &&
				response.indexOf("eventlog:") > 0 &&
				response.indexOf("errorlog:") > 0){
				return true;
		}
		return false;
	}
	
	private void recordSessionEnd() {
		SharedPreferences prefs = prefs(context);
		String currentTime = currentTimestamp();
		long currentMillis = System.currentTimeMillis();
		long startMillis = prefs.getLong("start_time_in_millis", 0);
		long second = (currentMillis - startMillis) / 1000;
		String duration = prefs.getString("duration", null);
		if(duration != null){
			second += Integer.parseInt(duration);
		}
		prefs.edit().putString("end_time", currentTime).commit();
		prefs.edit().putLong("stop_time_in_millis", currentMillis).commit();
		prefs.edit().putString("duration", String.valueOf(second)).commit();
	}

	public static void logError(String message) {
		Log.e("CmccDataStatisticsThread", message);
	}

	private void recordEventOnce(String name, String text) {
		SharedPreferences prefs = prefs(context);
		String currentTime = currentTimestamp();

		db = new StatisticsDatabase(context, 1);
		db.open();
		int id = 0;
		int count;
		int idfeild, eventACCfeild, startfeild;
		int eventACC = 0;
		String eventStart = null;
		
		Cursor cursor = db.queryByText(name);
		count = cursor.getCount();
		if (cursor != null && count >= 1) {
			idfeild = cursor.getColumnIndex("_id");
			eventACCfeild = cursor.getColumnIndex("count");
			startfeild = cursor.getColumnIndex("start");

			cursor.moveToFirst();
			id = cursor.getInt(idfeild);
			eventACC = cursor.getInt(eventACCfeild);
			eventStart = cursor.getString(startfeild);
			
			db.update(id, 1, name, text, eventStart, currentTime, eventACC + 1);
		} else {
			db.insert(1, name, text, currentTime, currentTime, 1);
		}
		cursor.close();
		db.close();
		prefs.edit().putBoolean("event_in_database", true).commit();
	}
	
	private void recordEvent(String name, String text) {
		SharedPreferences prefs = prefs(context);
		String currentTime = currentTimestamp();

		db = new StatisticsDatabase(context, 1);
		db.open();
		boolean flag = true;
		int id = 0;

		int i, count;
		int idfeild, eventACCfeild, startfeild,textfeild;
		String eventpara = null;
		int eventACC = 0;
		String eventStart = null;
		
		Cursor cursor = db.queryByName(text);
		count = cursor.getCount();
		if (cursor != null && count >= 1) {
			idfeild = cursor.getColumnIndex("_id");
			eventACCfeild = cursor.getColumnIndex("count");
			startfeild = cursor.getColumnIndex("start");
			textfeild = cursor.getColumnIndex("text");
			cursor.moveToFirst();
			for (i = 0; i < count; i++) {
				id = cursor.getInt(idfeild);
				eventACC = cursor.getInt(eventACCfeild);
				eventStart = cursor.getString(startfeild);
				eventpara = cursor.getString(textfeild);
				if(eventpara == null){
					db.update(id, 1, name, text, eventStart, currentTime, eventACC + 1);
					flag = false;
					break;
				}
				if(eventpara.equals(name)){
					db.update(id, 1, name, text, eventStart, currentTime, eventACC + 1);
					flag = false;
					break;
				}
				cursor.moveToNext();
			}
			if(flag){
				db.insert(1, name, text, currentTime, currentTime, 1);
			}
		} else {
			db.insert(1, name, text, currentTime, currentTime, 1);
		}
		cursor.close();
	
		db.close();
		prefs.edit().putBoolean("event_in_database", true).commit();
	}

	/**
	 * Save event to database
	 */
	private void storeEvent(String name, String text, String start, String end) {
		SharedPreferences prefs = prefs(context);

		db = new StatisticsDatabase(context, 1);
		db.open();

		db.insert(1, name, text, start, end, 1);
		db.close();
		prefs.edit().putBoolean("event_in_database", true).commit();
	}


	/**
	 * Checks if this device has any network access (either WiFi or cellular)
	 * @param context
	 * @return true if this device has network access, false otherwise
	 */
	public static boolean hasNetworkAccess(Context context) {
		if (context.getPackageManager().checkPermission(
				android.Manifest.permission.ACCESS_NETWORK_STATE,
				context.getPackageName()) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
			ConnectivityManager conn = (ConnectivityManager) (context
					.getSystemService(Context.CONNECTIVITY_SERVICE));
			if (conn == null) {
				return false;
			} else {
				NetworkInfo[] info = conn.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	public static int parseDigits(String digitString) {
		int num = 0;
		String string = "";

		for (int j = 0; j < digitString.length(); j++) {
			if (digitString.charAt(j) <= '9' && digitString.charAt(j) >= '0'
					|| digitString.charAt(j) == '.') {
				string += digitString.substring(j, j + 1);
			}
		}

		if (string.equals("")) {
			return num;
		}
		try {
			num = Integer.parseInt(string);
		} catch (Exception e) {
			return 0;
		}
		return num;
	}
	
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(
				"cmcc_data_statistics_setting"+"_"+context.getPackageName(), Context.MODE_PRIVATE);
	}
	
	private void sendErrorLog() {
		SharedPreferences prefs = prefs(context);

		/* catch error report from logcat */
		String errorLog = DataStatisticsThread.captureErrorLog(context);

		if (errorLog != null && errorLog.length() > 0) {
			logPayload(errorLog);
			String errorMessage = buildErrorMessage(context,errorLog);
			
			db = new StatisticsDatabase(context, 0);
			db.open();

			db.insert(0,errorMessage,null, null, null, 0); 
			Cursor cursor = db.fetchAll();
			if (cursor.getCount() >= MAX_CACHED_RECORDS ){
				int rid,ridfeild;
				ridfeild = cursor.getColumnIndex("_id");
				cursor.moveToFirst();
				rid = cursor.getInt(ridfeild);
				db.delete(rid);
			}
			db.close();
			prefs.edit().putBoolean("msg_in_database", true).commit();
		}
	}

	private static String captureErrorLog(Context context) {
		String errorString = "";

		try {

			final String packageName = context.getPackageName();
			final ArrayList<String> commandLine = new ArrayList<String>();
			commandLine.add("logcat");
			commandLine.add("-d"); // read recent messages. does not block
			commandLine.add("-v");
			commandLine.add("raw");
			commandLine.add("-s");
			commandLine.add("*:E");

			Process process = Runtime.getRuntime().exec(
					commandLine.toArray(new String[commandLine.size()]));
			final BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()), 1024);
			String line;
			boolean processingError = false;
			boolean appError = false;
			while ((line = bufferedReader.readLine()) != null) {
				if (line.indexOf("thread attach failed") < 0) {
					errorString += line + '\n';
				}
				if (processingError == false) {
					if (line.toLowerCase().indexOf("exception") >= 0) {
						processingError = true;
					}
				}
				if (appError == false) {
					appError = (line.indexOf(packageName) >= 0) ? true : false;
				}
			}
			bufferedReader.close();
			process.destroy();
			if (!(errorString.length() > 0 && processingError && appError)) {
				errorString = "";
			}
		} catch (Exception e) {
			errorString = "";
			logError("Failed to catch error log");
			e.printStackTrace();
		}

		return errorString;
	}


	/**
	 * Gets IP address for the provided host name
	 * 
	 * @param url
	 * @return IP address as a String
	 */
	private static String resolveHostAddress(String url) {
		InetAddress ip = null;
		try {
			ip = InetAddress.getByName(url);
		} catch (UnknownHostException e) {
			logError("Caught UnknownHostException in GetHostAddress()");
			e.printStackTrace();
		}
		return (ip != null) ? ip.getHostAddress() : null;
	}
	
	/**
	 *  Record event by event name
	 */
	private void recordEventByName() {
		SharedPreferences prefs = prefs(context);
		String currentTime = currentTimestamp();

		db = new StatisticsDatabase(context, 1);
		db.open();

		int id = 0;
		int count;
		int idfeild, eventACCfeild, startfeild;
		int eventACC = 0;
		String eventStart = null;
		
		Cursor cursor = db.queryByName(this.eventName);
		count = cursor.getCount();
		if (cursor != null && count >= 1) {
			idfeild = cursor.getColumnIndex("_id");
			eventACCfeild = cursor.getColumnIndex("count");
			startfeild = cursor.getColumnIndex("start");

			cursor.moveToFirst();
			id = cursor.getInt(idfeild);
			eventACC = cursor.getInt(eventACCfeild);
			eventStart = cursor.getString(startfeild);
			
			db.update(id, 1, null, this.eventName, eventStart, currentTime, eventACC + 1);
		} else {
			db.insert(1, null, this.eventName, currentTime, currentTime, 1);
		}
		cursor.close();
		db.close();
		prefs.edit().putBoolean("event_in_database", true).commit();
	}

	private static String readAppKey(Context context) {
		String rtnString = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo != null) {
				rtnString = appInfo.metaData.getString("SZICITY_APPKEY");
				if (rtnString != null) {
					rtnString = rtnString.trim();
				} else {
					DataStatisticsThread.logError("Could not read SZICITY_APPKEY meta-data from AndroidManifest.xml.");
				}
			}
		} catch (Exception e) {
			DataStatisticsThread.logError("Could not read SZICITY_APPKEY meta-data from AndroidManifest.xml.");
			e.printStackTrace();
		}
		return rtnString;
	}
	
	private void sendLogin() {
		SharedPreferences prefs = prefs(context);
		String currentTime = currentTimestamp();
		String startTime = prefs.getString("login_time", null);
		prefs.edit().putString("login_time", currentTime).commit();
		prefs.edit().putString("login_MSID", loginMsid).commit();		
		String endTime = currentTime;
		if (startTime != null) {
			String eventpara = "";
			eventpara += startTime + "|";
			eventpara += endTime;
			storeEvent(eventpara, "Comm_Logon", currentTime, currentTime);
		}
		
	}
	

	
	private static String readChannel(Context context) {
		String rtnString = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo != null) {
				rtnString = appInfo.metaData.getString("SZICITY_CHANNEL");
				if (rtnString != null) {
					rtnString = rtnString.trim();
				} else {
					DataStatisticsThread.logError("Could not read SZICITY_CHANNEL meta-data from AndroidManifest.xml.");
				}
			}
		} catch (Exception e) {
			DataStatisticsThread.logError("Could not read SZICITY_CHANNEL meta-data from AndroidManifest.xml.");
			e.printStackTrace();
		}
		return rtnString;
	}

	private void sendLogout() {
		SharedPreferences prefs = prefs(context);
		String currentTime = currentTimestamp();
		prefs.edit().putString("logout_time", currentTime).commit();
		prefs.edit().putString("login_MSID", loginMsid).commit();	
	}
	

	
	private void sendTabClick() {
		recordEvent(tabName, "SMZY_TABClick");
	}
	
	private void sendBookmarkAdd() {
		

        String para = bookmarkName+"|"+bookmarkSource+"|"+bookmarkTarget;
		String nowTime = DataStatisticsThread.currentTimestamp();
		storeEvent(para, "SMZY_BookMarkAdd", nowTime, nowTime);
	}
	
	private void sendSearchKeyword() {
        String para = searchKeyword;
		String nowTime = DataStatisticsThread.currentTimestamp();
		storeEvent(para, "SMZY_SearchKeyword", nowTime, nowTime);
        
	}
	
	private void sendShareCount() {

		recordEvent(null, "SMZY_ShareCount");
	}
	
	private void saveChannelEnter() {
		SharedPreferences prefs = prefs(context);
		String currentTime = currentTimestamp();
	
		prefs.edit().putString(channelName + "_enter_time", currentTime).commit();
	}
	private void saveChannelExit() {
		SharedPreferences prefs = prefs(context);
		String currentTime = currentTimestamp();

		prefs.edit().putString(channelName+"_exit_time", currentTime).commit();
		
		String startTime = prefs.getString(channelName+"_enter_time", null);
		String endTime = currentTime;
		if (startTime != null) {
			String para= "";
			para += channelName + "|";
			para += startTime + "|";
			para += endTime;

			storeEvent(para, "SMZY_ChannelStay", currentTime, currentTime);
		}
	}
	
	private void sendWidgetAdd() {

		SharedPreferences prefs = prefs(context);
		boolean isWidgetNew = prefs.getBoolean(widgetName+"_SMZY_WidgetAdd", false);
		if(!isWidgetNew){
	        String para = this.widgetName+"|";
			para += "IMEI="+imei;
			String time = DataStatisticsThread.currentTimestamp();
			storeEvent(para, "SMZY_WidgetAdd",time,time);
			prefs.edit().putBoolean(widgetName+"_SMZY_WidgetAdd", true).commit();
		}
	}
	
	private static String readBluetoothAddresses(Context context) {
		String bluetoothAddresses = "";

		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		if (bluetooth != null && bluetooth.isEnabled()) {
			Set<BluetoothDevice> pairedDevices = bluetooth
					.getBondedDevices();
			if (pairedDevices.size() > 0) {
				for (Iterator<BluetoothDevice> iterator = pairedDevices
						.iterator(); iterator.hasNext();) {
					BluetoothDevice currentDevice = iterator.next();
					bluetoothAddresses += currentDevice.getAddress();
					if (iterator.hasNext()) {
						bluetoothAddresses += "-";
					}
				}
			}
		}

		return bluetoothAddresses;
	}
	
	private static String readWifiMac(Context context) {
		WifiManager wifimanager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifimanager.getConnectionInfo();

		return wifiInfo.getMacAddress();
	}
	
	private static String[] readNetworkState(Context context) {
		String[] networkState = new String[2];
		networkState[0] = "NotReachable";
		networkState[1] = "Unknown";
		
        if (context.getPackageManager().checkPermission(
				android.Manifest.permission.ACCESS_NETWORK_STATE,
				context.getPackageName()) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
        	
        	networkState[0] = "NotReachable";
        	
		}else{
			ConnectivityManager conn = (ConnectivityManager) (context
					.getSystemService(Context.CONNECTIVITY_SERVICE));
			if (conn == null){
				networkState[0] = "NotReachable";	
			}
			else{
				NetworkInfo wifiInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if(wifiInfo.getState() == NetworkInfo.State.CONNECTED){
					 networkState[0] = "WiFi";	
					 return networkState;
				}else{
					NetworkInfo mobileInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if( mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED){
						Configuration config = context.getResources().getConfiguration();
						networkState[0] = padTwoDigits(config.mnc);
						networkState[1] = mobileInfo.getSubtypeName();
					}
				}
			}
		}

		return networkState;
	}
	
	private static String currentTimestamp() {

		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.YEAR) + "-"
				+ (cal.get(Calendar.MONTH) + 1) + "-"
				+ cal.get(Calendar.DAY_OF_MONTH) + " "
				+ padTwoDigits(cal.get(Calendar.HOUR_OF_DAY)) + ":"
				+ padTwoDigits(cal.get(Calendar.MINUTE)) + ":"
				+ padTwoDigits(cal.get(Calendar.SECOND));
	}

}
