package com.lanravo.mallLib.MaMaHelp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.lmbang.util.AsyncWeakTask;

import com.garvotec.R;
import com.garvotec.bean.Banner;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.MallApp;
import com.lanravo.mallLib.MaMaHelp.WebViewActivity;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.manager.UpgradeManager;
import com.lanravo.mallLib.MaMaHelp.manager.entity.UpgradeInfo;
import com.lanravo.mallLib.utils.GotoPageUtil;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Shared helpers: session token and cookies, device and network facts, input checks, time texts,
 * bitmaps, keyboard, statistics events and in-app jumps.
 */
public class Tools {

	/** The page shared as the link of shared content. */
	private static final String SHARE_URL = "http://shop.example/download/index.html";

	// ---- session ----

	/** Adds the session token (default prefs "ju_token") to the request parameters. */
	public static void putToken(Map<String, String> map, Context context) {
		map.put("ju_token", PreferenceManager.getDefaultSharedPreferences(context).getString("ju_token", ""));
	}

	/** Keeps the session cookies in the default prefs ("cookie"). */
	public static void saveCookie(Context context, CookieStore store) {
		JSONArray array = new JSONArray();
		try {
			for (Cookie c : store.getCookies()) {
				JSONObject o = new JSONObject();
				o.put("name", c.getName());
				o.put("value", c.getValue());
				o.put("domain", c.getDomain());
				o.put("path", c.getPath());
				o.put("expiry", c.getExpiryDate() != null ? c.getExpiryDate().getTime() : 0L);
				array.put(o);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("cookie", array.toString()).commit();
	}

	/** The saved session cookies (an empty store when none are saved). */
	public static CookieStore getCookie(Context context) {
		BasicCookieStore store = new BasicCookieStore();
		try {
			JSONArray array = new JSONArray(PreferenceManager.getDefaultSharedPreferences(context).getString("cookie", "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				BasicClientCookie c = new BasicClientCookie(o.getString("name"), o.optString("value"));
				c.setDomain(o.optString("domain", null));
				c.setPath(o.optString("path", null));
				if (o.optLong("expiry") > 0) {
					c.setExpiryDate(new Date(o.optLong("expiry")));
				}
				store.addCookie(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return store;
	}

	/** Forgets the session cookies, saved and in memory. */
	public static void clearCookie(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove("cookie").commit();
		if (Login.cookiestore != null) {
			Login.cookiestore.clear();
		}
	}

	/** Clears the cookies of the web views. */
	public static void removeallCookie(Context context) {
		CookieManager.getInstance().removeAllCookies(null);
	}

	/** The password hashed with key. */
	public static String encodePW(String password, String key) {
		return MD5.md5(password + key);
	}

	// ---- device, app, network ----

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	public static boolean checkInternetConnection(Context context) throws SocketException {
		return isNetworkAvailable(context);
	}

	/** The device id, or the Android id when the device id cannot be read. */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id != null ? id : "";
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getAppVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info != null ? info.versionName : "";
	}

	public static String getVersionName(Context context) {
		return getAppVersionName(context);
	}

	public static String getVersionName() {
		return getAppVersionName(MallApp.getInstance());
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info != null ? info.versionCode : 0;
	}

	/** Logs when the app runs on an emulator; the run goes on either way. */
	public static void emulate(Context context) {
		if (Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for") || Build.PRODUCT.contains("sdk")) {
			Logcat.v("emulate", "emulator: " + Build.MODEL);
		}
	}

	/** The external storage root when mounted, else the app's files directory. */
	public static String getSDPath(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return context.getFilesDir().getPath();
	}

	public static Point getScreenSize(Context context) {
		Point point = new Point();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
		return point;
	}

	public static int getStatusBarHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isAutoUpdateInWifi(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("autoUpdateInWifi", true);
	}

	public static void setAutoUpdateInWifi(Context context, boolean auto) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("autoUpdateInWifi", auto).commit();
	}

	/** Asks the server for the latest client and offers the upgrade when it is newer than this one. */
	public static AsyncWeakTask<String, Void, UpgradeInfo> checkUpdate(final Activity activity) {
		AsyncWeakTask<String, Void, UpgradeInfo> task = new AsyncWeakTask<String, Void, UpgradeInfo>(activity) {
			@Override
			protected UpgradeInfo doInBackgroundImpl(String... params) throws Exception {
				return MallNetManager.getLastClientInfo(activity);
			}

			@Override
			protected void onPostExecute(Object[] objs, UpgradeInfo result) {
				Activity act = (Activity) objs[0];
				if (result != null && result.version_id != null && result.version_id.matches("\\d+")
						&& Integer.parseInt(result.version_id) > getVersionCode(act)) {
					new UpgradeManager(act, result).upgradeDesDialog();
				} else {
					Toast.makeText(act, "已是最新版本", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onException(Object[] objs, Exception e) {
				Toast.makeText((Context) objs[0], R.string.network_request_faild, Toast.LENGTH_SHORT).show();
			}
		};
		task.execute("");
		return task;
	}

	/** Asks the server for the city at the given place; the reply goes to callback under tag. */
	public static void getPlaceCityByJW(Context context, double lon, double lat, ExecutorService executorService,
			int tag, LmbRequestCallBack callback) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("latitude", lat + "");
		params.put("longitude", lon + "");
		putToken(params, context);
		executorService.execute(new LmbRequestRunabel(context, tag, Define.host + "/Show/getLocationCity", params,
				callback));
	}

	// ---- checks ----

	public static boolean isEmpty(String str) {
		return StringUtils.isEmpty(str);
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean checkPhone(String phone) {
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	public static boolean isPhoneNO(String phone) {
		return checkPhone(phone);
	}

	public static boolean checkEmail(String email) {
		return StringUtils.isEmail(email);
	}

	/** A verification code of 6 digits. */
	public static boolean isVerifyNO(String code) {
		return code != null && code.matches("^\\d{6}$");
	}

	/** A verification code of at least length digits. */
	public static boolean checkCode(String code, int length) {
		return code != null && code.length() >= length && TextUtils.isDigitsOnly(code);
	}

	/** Accepts urls that parse with a scheme, except script and local-file ones. */
	public static boolean urlCheck(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return scheme != null && !"javascript".equalsIgnoreCase(scheme) && !"file".equalsIgnoreCase(scheme);
	}

	/** A number without trailing zeros after the point: "2.50" → "2.5", "3.00" → "3". */
	public static String subZeroAndDot(String s) {
		if (s != null && s.indexOf('.') > 0) {
			s = s.replaceAll("0+$", "").replaceAll("[.]$", "");
		}
		return s;
	}

	/** The parameters sorted by key. */
	@SuppressWarnings("unchecked")
	public static Map.Entry<String, String>[] getSortedHashtableByKey(Hashtable<String, String> table) {
		Map.Entry<String, String>[] entries = table.entrySet().toArray(new Map.Entry[0]);
		Arrays.sort(entries, new Comparator<Map.Entry<String, String>>() {
			@Override
			public int compare(Map.Entry<String, String> a, Map.Entry<String, String> b) {
				return a.getKey().compareTo(b.getKey());
			}
		});
		return entries;
	}

	// ---- time ----

	/** Server times come in seconds, app times in milliseconds. */
	private static long millis(long time) {
		return time < 100000000000L ? time * 1000L : time;
	}

	/** How long ago: "刚刚", "N分钟前", "N小时前", "N天前", then the date. */
	public static String getDiffByTimeStampString(long time) {
		long t = millis(time);
		long diff = (System.currentTimeMillis() - t) / 1000L;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 86400) {
			return diff / 3600 + "小时前";
		} else if (diff < 30 * 86400) {
			return diff / 86400 + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
	}

	/** The time of day for today, with the date for other days, with the year for other years (always with full). */
	public static String formatTimeStampString2(Context context, long time, boolean full) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis(time));
		String pattern = "yyyy-MM-dd HH:mm";
		if (!full && now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			pattern = now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR) ? "HH:mm" : "MM-dd HH:mm";
		}
		return new SimpleDateFormat(pattern).format(then.getTime());
	}

	/**
	 * The baby's age at a past birthday ("1岁2个月", "3个月", "12天"), or the week of pregnancy for
	 * a coming due date ("20周", with withDays "20周3天").
	 */
	public static String formatBaoBaoStampString(Context context, long time, boolean withDays) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis(time));
		if (then.after(now)) {
			long days = 280 - (then.getTimeInMillis() - now.getTimeInMillis()) / 86400000L;
			if (days < 0) {
				days = 0;
			}
			return days / 7 + "周" + (withDays && days % 7 > 0 ? days % 7 + "天" : "");
		}
		int months = (now.get(Calendar.YEAR) - then.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH)
				- then.get(Calendar.MONTH);
		if (now.get(Calendar.DAY_OF_MONTH) < then.get(Calendar.DAY_OF_MONTH)) {
			months--;
		}
		if (months <= 0) {
			return (now.getTimeInMillis() - then.getTimeInMillis()) / 86400000L + 1 + "天";
		}
		if (months < 12) {
			return months + "个月";
		}
		return months / 12 + "岁" + (months % 12 > 0 ? months % 12 + "个月" : "");
	}

	/** Time left as "N天N小时N分N秒" (no days part under a day); "" once it has run out. */
	public static String cal(long ms) {
		if (ms <= 0) {
			return "";
		}
		long s = ms / 1000;
		String hms = s / 3600 % 24 + "小时" + s / 60 % 60 + "分" + s % 60 + "秒";
		return s >= 86400 ? s / 86400 + "天" + hms : hms;
	}

	/** Time left as "hours:minutes:seconds". */
	public static String calS(long ms) {
		long s = Math.max(ms, 0) / 1000;
		return s / 3600 + ":" + s / 60 % 60 + ":" + s % 60;
	}

	// ---- bitmaps ----

	/** The power-of-two sample size that fits width x height into maxWidth x maxHeight. */
	public static int getFitSample(int width, int height, int maxWidth, int maxHeight) {
		int sample = 1;
		while (width / sample > maxWidth || height / sample > maxHeight) {
			sample *= 2;
		}
		return sample;
	}

	public static int getFitSample1(int width, int height, int maxWidth, int maxHeight) {
		return getFitSample(width, height, maxWidth, maxHeight);
	}

	/** The bitmap shrunk to fit width x height, keeping its proportions. */
	public static Bitmap deflate(Bitmap bitmap, int width, int height) {
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/** The banner bitmap scaled to the screen width, keeping its proportions. */
	public static Bitmap adDeflate(Bitmap bitmap, int screenWidth, int screenHeight) {
		int height = Math.max(1, screenWidth * bitmap.getHeight() / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, screenWidth, height, true);
	}

	private static Bitmap decodeFit(String path, int max) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = getFitSample(opts.outWidth, opts.outHeight, max, max);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	private static String save(Bitmap bitmap, String path) {
		try {
			java.io.File file = new java.io.File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return path;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Rewrites the photo at path at most 1024 px a side; its path, or null when it cannot be read. */
	public static String saveBitmapAndGetPath(Activity activity, String path) {
		Bitmap bitmap = decodeFit(path, 1024);
		return bitmap != null ? save(bitmap, path) : null;
	}

	/** Saves the picture at uri to path, at most 1024 px a side; the path, or null. */
	public static String saveBitmapAndGetPath(Activity activity, String path, Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream in = activity.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			opts.inSampleSize = getFitSample(opts.outWidth, opts.outHeight, 1024, 1024);
			opts.inJustDecodeBounds = false;
			in = activity.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bitmap != null ? save(bitmap, path) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Rewrites the picture at path at most 480 x 800 and returns it (null when it cannot be read). */
	public static Bitmap saveBitmapAndGetPath2(Context context, String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = getFitSample(opts.outWidth, opts.outHeight, 480, 800);
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap != null) {
			save(bitmap, path);
		}
		return bitmap;
	}

	/** Turns the picture file at path by degrees. */
	public static void rotateImg(String path, int degrees) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			save(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true), path);
		}
	}

	// ---- keyboard ----

	private static InputMethodManager imm(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static void ShowKeyboard(EditText editText) {
		editText.requestFocus();
		imm(editText.getContext()).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void openKeybord(EditText editText, Context context) {
		editText.requestFocus();
		imm(context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void closeKeybord(View view, Context context) {
		imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void hideInputBoard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		imm(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	// ---- small screens ----

	/** Spins the view with the loading animation (loaded when none is given). */
	public static void startCircleLoading(Context context, View view, Animation animation) {
		if (animation == null) {
			animation = AnimationUtils.loadAnimation(context, R.anim.lmall_loading_progress);
		}
		view.clearAnimation();
		animation.reset();
		animation.setFillAfter(true);
		animation.setInterpolator(new LinearInterpolator());
		view.startAnimation(animation);
	}

	/** Shows the tip, floats it up while it fades, then hides it. */
	public static void scoreTipsAnimation(Activity activity, final View tips) {
		tips.setVisibility(View.VISIBLE);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(0, 0, 0, -dip2px(activity, 40)));
		set.addAnimation(new AlphaAnimation(1f, 0f));
		set.setDuration(1500);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tips.setVisibility(View.GONE);
			}
		});
		tips.startAnimation(set);
	}

	/** Tells the user the new member level. */
	public static void showGradeUpgrade(Activity activity, String newLv) {
		Toast.makeText(activity, "恭喜您升级到LV" + newLv, Toast.LENGTH_LONG).show();
	}

	public static void showConfirmDialog(Context context, String title, String msg, int okText,
			DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(okText, onOk)
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	public static String getShareUlr(Activity activity) {
		return SHARE_URL;
	}

	// ---- jumps ----

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Web urls open in WebViewActivity; app links (…?type=…&objectId=…) open the page they name. */
	public static void webJumpToAndroidPage(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (url.startsWith("http://") || url.startsWith("https://")) {
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("urlStr", url);
			start(context, intent);
			return;
		}
		Uri uri = Uri.parse(url);
		if (uri.isHierarchical()) {
			GotoPageUtil.externalGotoPage(context, uri.getQueryParameter("type"), uri.getQueryParameter("objectId"),
					null);
		}
	}

	/** Opens what an ad banner links to. */
	public static void jumpAD(Context context, Banner banner, String refer, String pid) {
		if (banner != null) {
			webJumpToAndroidPage(context, banner.url);
		}
	}

	// ---- statistics ----

	private static void event(Context context, String eventId, HashMap<String, String> map) {
		MobclickAgent.onEvent(context, eventId, map);
	}

	private static HashMap<String, String> one(String key, String value) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		return map;
	}

	public static void collectStringData(Context context, String eventId, String value) {
		event(context, eventId, one("value", value));
	}

	public static void collectNumberData(Context context, String eventId, String value) {
		event(context, eventId, one("value", value));
	}

	public static void collectMamaMallPageStringData(Context context, String page) {
		event(context, "mall_page", one("page", page));
	}

	public static void collectMamaMallAdStringData(Context context, String ad) {
		event(context, "mall_ad", one("ad", ad));
	}

	public static void collectMamaMallButtonStringData(Context context, String page, String refer, String button) {
		HashMap<String, String> map = one("page", page);
		map.put("refer", refer);
		map.put("button", button);
		event(context, "mall_button", map);
	}
}
