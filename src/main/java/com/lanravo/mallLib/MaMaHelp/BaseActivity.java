/*
 * Base activity that each screen extends. onCreate records the screen size into static fields,
 * resets the shared picked-image list, pushes the activity onto ActivityManager and registers a
 * local receiver that finishes the screen on FINISH_ACTIVITY_MYSELF_ACTION; onDestroy undoes the
 * push and the registration and shuts down the per-activity thread pool. Emoji text is rendered
 * through Html.fromHtml with an image getter that returns a placeholder drawable and fills its
 * bitmap from a file cache or a download on that pool, then asks the TextView to lay out again.
 * The class also holds helpers for server-reply toasts, a loading dialog, skin backgrounds read
 * from a content provider, a blocking upload-token request and the exit flow, and several static
 * fields are shared by every live instance.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotec.GexinSdkMsgReceiver;
import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lanravo.mallLib.MaMaHelp.domain.Images;
import com.lanravo.mallLib.MaMaHelp.utils.AsyncImageLoader;
import com.lanravo.mallLib.MaMaHelp.utils.AsyncImageLoaders;
import com.lanravo.mallLib.MaMaHelp.utils.Cache;
import com.lanravo.mallLib.MaMaHelp.utils.FileUtils;
import com.lanravo.mallLib.MaMaHelp.utils.FinalBitmap;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.MD5;
import com.lanravo.mallLib.MaMaHelp.utils.SharePersistent;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.db.DBConstantInfo;
import com.lanravo.mallLib.utils.AnalyticsEvent;
import com.lanravo.mallLib.view.ClickScreenToReload;
import com.lanravo.mallLib.view.EmojiDrawable;
import com.lanravo.mallLib.view.EmojiUtils;
import com.lanravo.mallLib.view.LaMaLoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply initViews; onClick here does nothing, so a subclass that wants click handling
 * overrides it.
 */
@SuppressLint("NewApi")
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Sent only through LocalBroadcastManager, so it reaches only receivers in this process; every
	 * instance that has passed onCreate listens for it and finishes itself.
	 */
	public final static String FINISH_ACTIVITY_MYSELF_ACTION = "android.intent.action.FinishActivityMyselfAction";
	/**
	 * Set by initClickScreen; hideClickScreen and hideListViewAndShowEmpty dereference it, so
	 * initClickScreen must run first.
	 */
	public ClickScreenToReload clickScreenToReload;
	/**
	 * Set to this in onCreate, but dealMsg replaces it with the caller's activity; the share
	 * toasts and showdealMsg use whichever value is current.
	 */
	Activity activity;
	private BroadcastReceiver mGeneralReceiver;
	private LocalBroadcastManager mLocalBroadcastManager;

	public static int maxsize = 5;
	public static boolean isNeedSaveImages = false;// 界面销毁时是否保存选中图片文件信息
	/**
	 * onCreate keeps this list only while isNeedSaveImages is true; otherwise every new screen
	 * replaces it with an empty list.
	 */
	public static List<Images> imageChose;// 用户选用图片的文件路径
	/**
	 * Replaced by a fresh one-element array in each onCreate.
	 */
	public static String[] photoPath;// 预览界面获取的内存不足时需保存的图片路径
	protected FinalBitmap fb;
	/**
	 * Shared by all screens and created lazily by either getter below; onPause and onStop clear
	 * its queue only if it already exists.
	 */
	public static AsyncImageLoader asyncImageLoader;
	public static AsyncImageLoaders loaders = new AsyncImageLoaders();

	/**
	 * Static, so each onCreate overwrites them with that screen's default display size;
	 * mScreenWidth and mScreenHeight are per instance and come from Tools.getScreenSize.
	 */
	public static int screenWidth;
	public static int screenHeight;
	protected int mScreenWidth;
	protected int mScreenHeight;
	/**
	 * Created lazily by showLoadingDialog with the first context passed, then reused.
	 */
	public LaMaLoadingDialog loadingDialog;
	/**
	 * Avatar options: the same default head image covers empty URIs, loading and failure; images
	 * are cached on disk but not in memory and decoded as RGB_565, which takes 2 bytes per pixel
	 * instead of the 4 of ARGB_8888.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
			.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
			.showImageForEmptyUri(R.drawable.default_user_head)// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnLoading(R.drawable.default_user_head)// 设置图片在下载期间显示的图片
			.showImageOnFail(R.drawable.default_user_head)// 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(false)// 不在内存中缓存图片
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
			.considerExifParams(true)
			.build();

	/**
	 * Same settings as options, but with the general picture placeholder instead of the avatar.
	 */
	public static DisplayImageOptions newOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
			.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
			.showImageForEmptyUri(R.drawable.default_normal_pic)// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnLoading(R.drawable.default_normal_pic)// 设置图片在下载期间显示的图片
			.showImageOnFail(R.drawable.default_normal_pic)// 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(false)// 不在内存中缓存图片
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
			.considerExifParams(true)
			.build();

	/*********************************************************************/

	public static final int qqAuth = 1938;

	/*********************************************************************/
	public UMShareListener umShareListener = new UMShareListener() {

		// The three callbacks toast through the activity field, with the platform name at the
		// start of the text.
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(activity, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(activity, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(activity, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};

	/*********************************************************************/
	public static boolean prompt = true;
	// 是否为全局屏幕模式
	public static boolean mscreenMode = true;

	/**
	 * Must be called after setContentView, since it looks up the reload view by id; it puts that
	 * view into its loading state.
	 */
	public void initClickScreen(ListView mlistview) {
		clickScreenToReload = (ClickScreenToReload) this
				.findViewById(R.id.clickScreenToReload1);
		clickScreenToReload
				.setLoading();
	}

	/**
	 * Ends loading: hides the reload view and shows the list.
	 */
	public void hideClickScreen(ListView mlistview) {
		clickScreenToReload.setVisibility(View.GONE);
		clickScreenToReload
				.setloadEnd();
		mlistview.setVisibility(View.VISIBLE);
	}

	/**
	 * Reverse of hideClickScreen: shows the reload view in its empty state and hides the list.
	 */
	public void hideListViewAndShowEmpty(ListView mlistview) {
		clickScreenToReload.setVisibility(View.VISIBLE);
		mlistview.setVisibility(View.GONE);
		clickScreenToReload
				.setloadEmpty();
	}

	/**
	 * When the launching intent has a "ref" extra, stores it in ref; a value of "push" resets the
	 * push receiver's pushSum counter to 0. Any exception is printed and ignored.
	 */
	public void cleanPushNotify() {
		Intent intent = getIntent();
		if (intent != null) {
			try {
				if (intent.getExtras() != null && intent.hasExtra("ref")) {
					ref = intent.getStringExtra("ref");
					Logcat.v("ref" + ref);
					if ("push".equals(ref)) {
						GexinSdkMsgReceiver.pushSum = 0;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Last "ref" extra read by cleanPushNotify; null until that runs and finds one.
	 */
	public String ref;

	/**
	 * 设置表情文字
	 * 
	 * @param tv
	 * @param str
	 */
	public void setEmojiTextView(TextView tv, String str) {
		// Empty input clears the view. Otherwise emoji tags become HTML image tags, and the getter
		// is bound to tv so emoji that arrive later make this view lay out again.
		if (Tools.isEmpty(str)) {
			tv.setText("");
		} else {
			String emojiStr = EmojiUtils.convertTag(str);
			tv.setText(Html.fromHtml(emojiStr, this
					.getImageGetter(tv), null));
		}

	}

	/**
	 * Returns a new getter on each call, tied to the given view.
	 */
	public synchronized Html.ImageGetter getImageGetter(TextView tv) {
		return new LmbImageGetter(tv);
	}

	/**
	 * Works like LmbImageGetter but passes no TextView to the runnable, so an emoji fetched later
	 * is drawn only when the view next lays out for some other reason.
	 */
	@Deprecated
	public Html.ImageGetter emojiGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			EmojiDrawable emoji = new EmojiDrawable(null);
			int fontSize = Tools.dip2px(BaseActivity.this, 20);
			emoji.setBounds(0, 0, fontSize, fontSize);
			// The cache file name is the MD5 of the full emoji URL under the data dir emoji path,
			// the same key the download in EmojiDrawableRunnable uses.
			String url = Define.emoji_prefix + source + ".png";
			String fullName = FileUtils.getDataDirPATH() + Define.emoji_path
					+ MD5.md5(url);
			File file = new File(fullName);
			if (file.exists()) {
				emoji.setBitmap(getAsyncImageLoaderInstance(
						BaseActivity.this).loadEmojiFromFile(url,
						fullName, url));
			} else {
				// Not cached yet: the blank drawable is returned now and a worker fills its bitmap
				// later.
				executorService.execute(new EmojiDrawableRunnable(emoji, source,
						null));
			}
			return emoji;
		}
	};

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Five threads per activity; onDestroy shuts it down, after which execute and submit throw
	 * RejectedExecutionException.
	 */
	public ExecutorService executorService = Executors.newFixedThreadPool(5);

	/**
	 * Runs on executorService. mUrl receives the emoji source token, not a URL; run builds the URL
	 * from it.
	 */
	private class EmojiDrawableRunnable implements Runnable {

		public String mUrl;
		public EmojiDrawable mEmojiDrawable;
		private TextView mTv;
		private Handler mHandler = null;

		public EmojiDrawableRunnable(EmojiDrawable emojiDrawable, String url,
				TextView tv) {
			mEmojiDrawable = emojiDrawable;
			mUrl = url;
			mTv = tv;
			// A handler is made only when a view is given, bound to that view's main looper so
			// requestLayout runs on the UI thread.
			if (tv != null) {
				mHandler = new Handler(tv.getContext().getMainLooper()) {

					@Override
					public void handleMessage(Message msg) {
						try {

							// Makes the TextView measure again now that the drawable holds a
							// bitmap.
							mTv.requestLayout();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				};
			}
		}

		@Override
		public void run() {
			// Checks the file again because it may exist by the time this runs, for example
			// written by an earlier runnable for the same emoji.
			String url = Define.emoji_prefix + mUrl + ".png";
			String fullName = FileUtils.getDataDirPATH() + Define.emoji_path
					+ MD5.md5(url);
			File file = new File(fullName);
			if (file.exists()) {
				mEmojiDrawable.setBitmap(getAsyncImageLoaderInstance(
						BaseActivity.this).loadEmojiFromFile(url,
						fullName, url));
			} else {
				// Passes the same MD5 name that the file check uses, so later lookups find the
				// downloaded file.
				String fileName = MD5.md5(url);
				mEmojiDrawable.setBitmap(getAsyncImageLoaderInstance(
						BaseActivity.this).loadEmojiFromUrl(url,
						fileName, url));
			}

			// The message value is not read; any message only triggers requestLayout.
			if (mTv != null && mHandler != null)
				mHandler.sendEmptyMessage(0x01);
		}

	}

	/**
	 * Image getter for one TextView: cached emoji are set at once, others are fetched on the pool
	 * and then relayout that view.
	 */
	public class LmbImageGetter implements Html.ImageGetter {

		private TextView mTv;

		public LmbImageGetter(TextView tv) {
			mTv = tv;
		}

		@Override
		public Drawable getDrawable(String source) {
			EmojiDrawable emoji = new EmojiDrawable(null);
			int fontSize = Tools.dip2px(BaseActivity.this, 20);
			emoji.setBounds(0, 0, fontSize, fontSize);
			String url = Define.emoji_prefix + source + ".png";
			String fullName = FileUtils.getDataDirPATH() + Define.emoji_path
					+ MD5.md5(url);
			File file = new File(fullName);
			if (file.exists()) {
				emoji.setBitmap(getAsyncImageLoaderInstance(
						BaseActivity.this).loadEmojiFromFile(url,
						fullName, url));
			} else {
				executorService.execute(new EmojiDrawableRunnable(emoji, source,
						mTv));
			}
			return emoji;
		}
	}

	/**
	 * Tags each intent with this activity's simple class name under FROM_ACTIVITY_NAME so the
	 * started screen can read it; a null intent goes to super unchanged.
	 */
	@Override
	public void startActivity(Intent intent) {
		if (intent != null) {
			intent.putExtra(FROM_ACTIVITY_NAME, getClass().getSimpleName());
		}
		super.startActivity(intent);
	}

	/**
	 * commit writes the time synchronously under LAST_ACTIVE_TIME in the default preferences.
	 */
	private void saveLastActiveTime() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(LAST_ACTIVE_TIME, System.currentTimeMillis());
		editor.commit();
	}

	/**
	 * Lazily creates one shared loader, the same field used by getAsyncImageLoaderInstance. The
	 * first context passed is the one it keeps. Creation is locked on the class, so any thread
	 * may call it.
	 */
	public static synchronized AsyncImageLoader getAsyncImageLoader(Context context) {
		if (asyncImageLoader == null) {
			asyncImageLoader = new AsyncImageLoader(context);
		}
		return asyncImageLoader;
	}

	public void showNoLogin() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

			}
		});
	}

	/**
	 * The dialog is built on this activity; the parameter is only the context for the Login
	 * intent, which goes through the overridden startActivity and so carries the caller tag.
	 * Cancel only closes the dialog.
	 */
	public void showNologinDialog(final Activity activity) {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setMessage("你还没有登录，是否现在去登录?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(activity,Login.class);
						startActivity(intent);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		alertDialog.show();
	}

	/**
	 * A missing loginType reads as -1, so it and any value up to 0 count as not logged in; 0 gives
	 * true, 2 gives false.
	 */
	public boolean isNoLogin(Context context) {
		Logcat.v("startjude");
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		int logintype = sharedPreferences.getInt("loginType", -1);
		if (logintype <= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Both views are optional; the back button finishes this screen and the title text is set only
	 * when tvName exists.
	 */
	public void initTitle(String titleString) {
		View vback = findViewById(R.id.back_button);
		if (vback != null) {
			vback.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		View vname = findViewById(R.id.tvName);
		if (vname != null) {
			TextView tvName = (TextView) vname;
			tvName.setText(titleString);
		}
	}

	// 可以通过这个方法获取一个AsyncImageLoader单例对象
	public static synchronized AsyncImageLoader getAsyncImageLoaderInstance(
			Context context) {

		// ***************************************
		// / AsyncImageLoader需要实现单例模式
		// / 不推荐采用自己new出来一个的做法
		if (asyncImageLoader == null) {
			// Same field and class-level lock as getAsyncImageLoader, so whichever getter runs
			// first creates the loader and both return that one instance.
			asyncImageLoader = new AsyncImageLoader(context);
		}

		return asyncImageLoader;
	}

	/**
	 * Brightness value read by exitSystem; its first branch is taken only when it is at most 255.
	 */
	public static int light;

	/**
	 * 退出系统
	 */
	private static void exitSystem(Activity activity) {

		// The first branch needs full-screen mode off and light at most 255; every other case goes
		// to the else, which switches manual brightness to automatic.
		if(!mscreenMode&&light <= 255){
		if(!"lamall".equals("lamall")){
		try {
			int tmpInt = light;
			if (tmpInt <= 1)
				tmpInt = 1;
			Settings.System.putInt(activity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, tmpInt); // 把系统屏幕设置为手机背景灯光的亮度

			WindowManager.LayoutParams lp = activity.getWindow()
					.getAttributes(); // 获取窗口属性
			Log.v("tag", tmpInt / 225f + "tmpInt/225f");
			if (20 <= tmpInt && tmpInt <= 255)
				lp.screenBrightness = tmpInt / 225f;

			activity.getWindow().setAttributes(lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		
		}else{
			// When brightness mode is manual, it is switched to automatic before the app exits.
			try {
				// Writing system settings needs the WRITE_SETTINGS permission; any failure is
				// printed and the exit carries on.
				if (Settings.System
						.getInt(activity.getContentResolver(),
								Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
					Settings.System
							.putInt(activity.getContentResolver(),
									Settings.System.SCREEN_BRIGHTNESS_MODE,
									Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Saving "isfirstexit" makes HomeKeyEventBroadCastReceiver return early on later events,
		// since it acts only while that preference is empty.
		SharePersistent.getInstance().savePerference(activity,
				"isfirstexit", "false");

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(activity);
		// commit writes to disk before returning, so the removal is saved before System.exit ends
		// the process.
		sharedPreferences.edit().remove(
				"mineclick").commit();
		sharedPreferences.edit().commit();
		// Clears the cache, pops all tracked activities and finishes this one; System.exit(0) then
		// ends the process, so nothing after it runs.
		Cache.clear();
		ActivityManager.popall();
		activity.finish();
		System.exit(0);
	}

	/**
	 * 显示退出对话框
	 */
	public static void showExitDialog(final Activity activity) {
		// Confirming pops all tracked activities and then calls exitSystem, which pops them again
		// before exiting.
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("确定退出饭咖？");
		builder.setTitle("退出");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ActivityManager.popall();
						exitSystem(activity);// 退出系统
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	/**
	 * 退出应用
	 * 
	 * @param activity
	 */
	public static void exit(Activity activity) {
		// Same exit as the dialog's confirm button, with no prompt.
		ActivityManager.popall();
		exitSystem(activity);
	}

	/**
	 * 判断网络是否连接
	 */
	public void judgeNet(Context ctx) {
		// Toasts only when no network is available; an OutOfMemoryError is caught and answered
		// with a GC request, other exceptions are printed.
		try {
			boolean check = Tools.isNetworkAvailable(ctx);
			if (!check) {
				Toast.makeText(ctx, R.string.network_no_available,
						Toast.LENGTH_SHORT).show();
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据返回值处理Toast
	 */
	private Handler dealMsgHandler = new Handler() {

		public void handleMessage(Message msg) {
			String mString = (String) msg.obj;
			showdealMsg(mString);
		};
	};

	/**
	 * The activity is stored in a field before posting, so a second call before the message is
	 * handled changes the activity used for both toasts.
	 */
	public void dealMsg(String ret, Activity activity) {
		this.activity = activity;
		Message message = new Message();
		message.obj = ret;
		message.what = 1;
		dealMsgHandler.sendMessage(message);
	}

	private void showdealMsg(String ret) {
		try {
			// The reply must be JSON with string "ret" and "msg"; bad JSON or a missing key throws
			// and is swallowed, so no toast is shown. For example, "261101" toasts, finishes the
			// given activity and opens Login; "261701" shows a fixed text; any other code,
			// including "0", toasts msg.
			JSONObject jsonObject = new JSONObject(ret);
			String retCode = jsonObject.getString("ret");
			String msg = jsonObject.getString("msg");
			if (retCode.equals("261101")) {
				Toast.makeText(activity, "没有登录或登录超时", Toast.LENGTH_LONG)
						.show();
				activity.finish();
				startActivity(new Intent(activity, Login.class));
			}  else if (retCode.equals("261701")) {
				Toast.makeText(activity, "缺少参数diary_id",
						Toast.LENGTH_LONG).show();
			}
			else {
				Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
		}
	}

	static final String LAST_ACTIVE_TIME = "LastActiveTime";

	/**
	 * The lifecycle methods shown here do not call it, so each subclass decides when to run it.
	 */
	protected abstract void initViews();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Overwrites the static size with each new screen's default display size.
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		if (isNeedSaveImages) {
			if (imageChose == null) {
				imageChose = new ArrayList<Images>();
			}
		} else {
			imageChose = new ArrayList<Images>();
		}
		photoPath = new String[1];

		// 获取屏幕宽高
		Point screen = Tools.getScreenSize(this);
		mScreenWidth = screen.x;
		mScreenHeight = screen.y;

		fb = FinalBitmap.create(this);
		// Paired with ActivityManager.pop in onDestroy; exit methods rely on this stack to close
		// every screen.
		ActivityManager.push(this);

		// Registered here so every live instance listens for the finish broadcast until onDestroy
		// unregisters it.
		initGeneralReceiver();

	}

	@Override
	protected void onDestroy() {
		// Unregisters only if registration ran. shutdown lets queued tasks finish but rejects new
		// ones.
		ActivityManager.pop();
		super.onDestroy();
		if (mLocalBroadcastManager != null && mGeneralReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mGeneralReceiver);
		}
		executorService.shutdown();
	}

	/**
	 * Notification id shared by notify and the later cancel in showNoNetNotify.
	 */
	public int ID = 0x101;

	/**
	 * Posts a notification with the no-network ticker, then a pool thread waits about a second and
	 * cancels it on the UI thread.
	 */
	public void showNoNetNotify() {
		final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		String tickerText = getResources().getString(R.string.no_net);
		long when = System.currentTimeMillis();
		notification.icon = R.drawable.icon;
		notification.tickerText = tickerText;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(ID, notification);

		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {

				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						notificationManager.cancel(ID);

					}
				});
			}
		});
	}

	/**
	 * Creates the dialog once with the first context given and shows it only when it is not
	 * already showing; any exception is swallowed.
	 */
	public void showLoadingDialog(Context context) {
		try {
			if (loadingDialog == null) {
				loadingDialog = new LaMaLoadingDialog(context, R.style.progressDialog);
			}

			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}catch (Exception e){
		}
	}

	public void dismissLoading(Context context) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onResume() {
		Tools.emulate(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The loader is static, so pausing or stopping any screen clears the shared queue for all
		// of them.
		super.onPause();
		if (asyncImageLoader != null) {
			asyncImageLoader.cleanQueen();
		}
		;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (asyncImageLoader != null) {
			asyncImageLoader.cleanQueen();
		}
		;
	}

	/**
	 * Last token fetched; a failed request leaves the earlier value in place.
	 */
	public String uptoken = null;

	/**
	 * Blocks the calling thread for the whole request, so a call from the UI thread holds it until
	 * the reply arrives. An exception from the network check is printed and the request still
	 * runs.
	 */
	public String getQiNiuToken(final Activity activity) {
		try {
			if (!Tools.isNetworkAvailable(BaseActivity.this)) {
				return "";
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		Future<?> request = executorService.submit(new Runnable() {
			@Override
			public void run() {

				final String uriAPI = "https://api.group.example/third/token";
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				try {
					String strResult = HttpRequest.sendGetRequestWithMd5(
							BaseActivity.this, uriAPI, hashMap);
					if (!StringUtils.isEmpty(strResult)) {
						// On a parse failure the toast is posted, the next lookup throws, the
						// outer catch prints it and uptoken stays unchanged.
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(strResult);
						} catch (JSONException e) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(getApplicationContext(),
											"网络繁忙,请稍后再试！", Toast.LENGTH_SHORT)
											.show();

								}
							});
						}
						final String ret = jsonObject.getString("ret");
						final String msg = jsonObject.getString("msg");
						// The reply must carry "timestamp"; when it is missing a JSONException
						// goes to the outer catch, so no token is read.
						jsonObject.getString("timestamp");

						// A ret of "0" reads data.upload_token into uptoken.
						if (ret.equalsIgnoreCase("0")) {

							try {
								uptoken = jsonObject.getJSONObject("data")
										.getString("upload_token");
								Logcat.v("uptoken" + uptoken);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						else if (ret.equals("261101")) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(activity, "没有登录或登录超时",
											Toast.LENGTH_LONG).show();

								}
							});
							finish();
							startActivity(new Intent(activity, Login.class));
						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(activity, msg,
											Toast.LENGTH_LONG).show();
								}
							});
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// Waits for the request started above, which fills uptoken on a worker thread. A failed
		// request leaves the token of an earlier call. With no network it returns "" at once.
		try {
			request.get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uptoken;
	}

	/**
	 * Removes the AAB and AAH entries from the user info map, marks DAC as "1" and sends the event
	 * through MobclickAgent.
	 */
	public void statisticsLeave(Context context) {
		HashMap<String, String> baseHashMap = Login.getUserInfoForUM(context);
		baseHashMap.remove("AAB");
		baseHashMap.remove("AAH");
		baseHashMap.put("DAC", "1");// 离开
		MobclickAgent.onEvent(context, AnalyticsEvent.EVENT_ID_MALL_HOME_CLICK, baseHashMap);
	}

	/**
	 * runOnUiThread makes every toast helper callable from any thread; on the UI thread it runs at
	 * once.
	 */
	public void showShortToast(final String str) {
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(BaseActivity.this, str, Toast.LENGTH_SHORT)
							.show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showShortToast(final int strResId) {
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(BaseActivity.this, strResId,
							Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showLongToast(final String str) {
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(BaseActivity.this, str, Toast.LENGTH_LONG)
							.show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showLongToast(final int strResId) {
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(BaseActivity.this, strResId,
							Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLowMemory() {
		// Only a hint to the collector before the normal low-memory handling.
		System.gc();
		super.onLowMemory();
	}

	/**
	 * Uses the application context, so the manager outlives this activity; onDestroy removes this
	 * receiver from it.
	 */
	private void initGeneralReceiver() {
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
		mGeneralReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				String action = intent.getAction();

				if (FINISH_ACTIVITY_MYSELF_ACTION.equals(action)) {
					finish();
				}
			}
		};

		IntentFilter filter = new IntentFilter();

		filter.addAction(FINISH_ACTIVITY_MYSELF_ACTION);

		// 注册监听
		mLocalBroadcastManager.registerReceiver(mGeneralReceiver, filter);
	}

	/* 皮肤相关 */
	/**
	 * 切换皮肤
	 * @param view
	 * @param filename
	 */
	public void changeViewSkin(View[] view,String[] filename){
		// A null skin path means no skin in use, and the views stay as they are.
		if (this.getCurrentSkinPath() != null) {
			String currentpathString = this.getCurrentSkinPath();
			changSkin(view, currentpathString, filename);
		}
	}
	/**
	 * 换肤方法
	 *
	 * @param parentpath
	 *            图片根路径
	 * @param filepath
	 *            图片名称
	 */
	public void changSkin(View[] view, String parentpath, String[] filepath) {
		// Nothing happens unless both arrays are non-null and equal in length. An empty name
		// clears that view's background; a missing file or failed decode leaves it as is. For
		// parent "/s/" and names {"a.png", ""}, view 0 gets /s/a.png if it exists and view 1 is
		// cleared.
		if (view != null && filepath != null
				&& view.length == filepath.length) {
			for (int i = 0; i < filepath.length; i++) {
				if(!StringUtils.isEmpty(filepath[i])){
					Bitmap bitmap;
					File file = new File(parentpath + filepath[i]);
					if (file.exists()) {
						bitmap = convertToBitmap(parentpath
								+ filepath[i]);
						if (bitmap != null && view[i] != null) {
							view[i].setBackgroundDrawable(new BitmapDrawable(bitmap));
						}
					}
			   }else{
				   //恢复皮肤 
				   view[i].setBackgroundDrawable(null);
			   }
			}
		}
	}

	/**
	 * Returns null when the file is missing or cannot be decoded; the stream is closed in finally
	 * either way.
	 */
	public Bitmap convertToBitmap(String path) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(path);
			try {
				bitmap = BitmapFactory.decodeStream(fis);
			} finally {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public String skinid, skintitle;

	/**
	 * 获取当前使用皮肤地址
	 *
	 * @return
	 */
	public String getCurrentSkinPath() {
		// Reads skin rows for the current uid and returns fileunzippath of the first row whose
		// inuse is "1", or null when no row matches. skinid and skintitle are set to the row where
		// the loop stops: the in-use row, or the last row when none is in use.
		ContentResolver contentResolver = getContentResolver();
		String currentpathString = null;
		Cursor cursor = contentResolver.query(DBConstantInfo.uri1,
				new String[] { "id", "filefolder", "fileunzippath", "inuse",
						"title" }, "id>0 and uid=?",
				new String[] { String.valueOf(Login.getUid(BaseActivity.this)) }, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				skinid = cursor.getString(0);
				String dbfilepath = cursor.getString(2);
				String inuse = cursor.getString(3);
				skintitle = cursor.getString(4);
				if (!TextUtils.isEmpty(inuse) && inuse.equals("1")) {
					currentpathString = dbfilepath;
					break;
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return currentpathString;
	}

	public static final String FROM_ACTIVITY_NAME="lmbang_from_activity_name";

	/**
	 * Acts only while the "isfirstexit" preference is empty; a close-system-dialogs broadcast with
	 * reason "homekey" runs exitSystem, which saves that preference and ends the process.
	 */
	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			String isfirstexit = SharePersistent.getInstance()
					.getPerference(getApplicationContext(), "isfirstexit");

			if (StringUtils.isEmpty(isfirstexit)) {
			}else{
				return;
			}

			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (reason != null) {
					if (reason.equals(SYSTEM_HOME_KEY)) {
						// home key处理点
						exitSystem(BaseActivity.this);
						SharePersistent.getInstance().savePerference(
								getApplicationContext(), "isfirstexit",
								"false");
					}
				}
			}
		}
	}

}
