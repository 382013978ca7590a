/*
 * Plays one video full screen on a SurfaceView, optionally preceded by a queue of picture and
 * video ads. Playback starts either from an http URL passed in the intent, posted through handler
 * message 5, or from a detail request whose parsed result in onSuccess supplies the main link and
 * ad list to playAdv. A single MediaPlayer is reused for ads and the main video: play resets it
 * and prepares it asynchronously, and the shared MediaPlayerListener starts or seeks once it is
 * prepared and moves the ad queue on at completion or error. A timer drives updateBarHandler to
 * refresh the progress bar and ad countdown, while mHandler schedules controller hiding and the
 * per-second picture-ad tick. Flags such as isExist, isFinish, pause and isPlayingAD are shared
 * across these callbacks and decide which of them act.
 */
package com.garvotec;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotec.bean.AdvertisementInfo;
import com.garvotec.bean.LmbRequestResult;
import com.garvotec.bean.VideoPlayerMode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.MaMaHelp.ui.MySeekBar;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.utils.PreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.domain.Banner;
import com.lanravo.mallLib.view.ClickScreenToReload;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles its own surface touch events so it can feed the gesture detector, and serves as the
 * callback for the detail request, so onStart, onSuccess and onFault run for it.
 */
public class VideoPlayerAct extends BaseActivity implements View.OnTouchListener  , LmbRequestCallBack {
	private static final String TAG = "VideoPlayerAct";
	private final static int TYPE_VIDEO_DETAIL = 1;
	/**
	 * Milliseconds before the controller panels hide through handler message 1; each
	 * hiddenControlDelay call restarts this wait.
	 */
	private final static int DELAY_TIME = 5000;
	/** all views **/
	private ClickScreenToReload clickScreenToReload; // click to reload
	private SurfaceView surfaceView;
	private FrameLayout controller_top;
	private LinearLayout back_bt, volume_ll, controller_bottom;
	private TextView title_txt;
	private ImageView volume_img, imagePreview, imagePlay, imageNext,
			adv_image;
	/**
	 * textHasPalyTime shows elapsed time, textLastTime shows total duration, and adv_time shows
	 * the ad countdown in seconds.
	 */
	private TextView textHasPalyTime, textLastTime, adv_time;
	private SeekBar videoProgress;
	private MySeekBar volume;
	
	protected PreferenceUtil preferenceUtil;

	/** video metadata **/
	private MediaPlayer mediaPlayer; // 视频播放工具类 
	/**
	 * path is the address actually handed to the MediaPlayer and switches between an ad's pic
	 * field and the main video link; url holds the intent value or a previous/next id.
	 */
	private String url, path, title;
	/**
	 * Playback offset in milliseconds saved on pause or seek; when it is positive, play and
	 * onPrepared seek to it instead of starting from zero.
	 */
	private int position = 0;
	/**
	 * filechanged makes the next progress tick rescale the seek bar after a new source is
	 * prepared. isExist is set in onDestroy, resetState and during controller animations, and
	 * while it is set most player callbacks and the progress handler do nothing. isClicking blocks
	 * re-entry into pause and skip actions.
	 */
	private boolean filechanged = false, isExist = false,
			isClicking = false, isRunAnimation = false, isShowControllerPanel = true;
	private boolean hasFile;

	/** gesture **/
	private int windowHeight = 0, windowWidth = 0, destance = 0;
	/**
	 * isFinish is true when nothing is loaded or playback has completed, which makes the play
	 * button start a fresh play instead of toggling pause; pause marks a player paused by this
	 * class so that resume and seeks apply to it.
	 */
	private boolean isFinish = true, isComeFromList, pause;
	private AudioManager audioManager;
	/**
	 * adv_index is the current entry in videoMode.ad; adv_tcount is the picture-ad countdown in
	 * seconds, and -1 means no countdown is running.
	 */
	private int maxVolume, curVolume, adv_index = 0, adv_tcount = -1;
	private boolean isPlayingAD = false, isMute;

	/** data mode instance **/
	private VideoPlayerMode videoMode;

	/** video time **/
	private int video_duratin = 0;
	/**
	 * Set in onPrepared and cleared by the first completion during an ad, so that a completion
	 * advances the ad queue only if a prepare has happened since.
	 */
	private boolean playState = false;
	private PowerManager.WakeLock wakeLock;
	/**
	 * True while a horizontal drag is scrubbing the progress bar; the tick handler then leaves the
	 * bar alone, and the seek is applied on ACTION_UP.
	 */
	private boolean isScrollController=false;

	/** Find Timer object **/
	Timer timer = new Timer();
	/**
	 * Runs on the timer thread, so it only posts a message and the view updates happen in
	 * updateBarHandler on the main thread.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			if (isFinish == false) {
			updateBarHandler.sendEmptyMessage(0);
			}
		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		preferenceUtil = PreferenceUtil.getInstance(this);
		setContentView(com.garvotec.R.layout.preg_video_player);
		/** get video url **/
		if (getIntent() != null) {
			url = getIntent().getStringExtra("url");
			title = getIntent().getStringExtra("title");
		}
		bindViews();
		if (!TextUtils.isEmpty(title)) {
			title_txt.setText(title);
		}

		// Half the screen width is the scale the scroll gesture uses to turn drag distance into
		// progress.
		windowHeight = this.getResources().getDisplayMetrics().heightPixels / 2;
		windowWidth = this.getResources().getDisplayMetrics().widthPixels / 2;
		destance = Tools.dip2px(VideoPlayerAct.this, 20);
		// This one player serves every ad and the main video until onDestroy releases it.
		mediaPlayer = new MediaPlayer();
		surfaceView.getHolder().setKeepScreenOn(true);

		// 为SurfaceHolder添加回调
		surfaceView.getHolder().addCallback(new SurfaceCallback());

		gestureDetector = new GestureDetector(this, mGestureListener);
		surfaceView.setOnTouchListener(this);
		volume.setOnSeekBarChangeListener(volumeSeekBarListener);

		// 获取系统声音管理器
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// 获取最大音量值
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 获取当前音量值
		curVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The bar range 0..maxVolume lets volumeSeekBarListener turn progress into a 0..1 player
		// volume.
		volume.setMax(maxVolume);
		volume.setProgress(curVolume);
		videoProgress.setOnSeekBarChangeListener(new SeekBarListener());
		// An http URL is played directly, 500 ms later through handler message 5; otherwise the
		// detail request supplies path and ads through onSuccess.
		if (url != null && url.startsWith("http")) {
			path = url;
			mHandler.sendEmptyMessageDelayed(5, 500);
		} else {
			requesetVideo();
		}
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic)
				.showImageOnLoading(R.drawable.default_pic).cacheInMemory(true)
				.cacheOnDisk(true).build();
		imageLoader = ImageLoader.getInstance();
		// Registered here and unregistered in onDestroy, so connectivity toasts appear only while
		// the activity exists.
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(videoNetWorkListener, mIntentFilter);
		// Starts the progress task after 500 ms and repeats it every millisecond; each run posts
		// one refresh message.
		timer.scheduleAtFixedRate(task, 500, 1);// 该方法安排在指定时间执行指定扫描任务，
	}

	/**
	 * setContentView triggers this before bindViews assigns surfaceView, which is why the null
	 * check is needed.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		Log.e(TAG, "---------onContentChanged---------");
		if (surfaceView != null) {
			surfaceView.requestLayout();
		}
	}

	/**
	 * init all views
	 */
	private void bindViews() {
		// Must run after setContentView and before onCreate attaches listeners and sets the volume
		// bar, because those steps use these fields.
		clickScreenToReload = (ClickScreenToReload) findViewById(com.garvotec.R.id.clickScreenToReload);
		surfaceView = (SurfaceView) findViewById(com.garvotec.R.id.surfaceView);
		controller_top = (FrameLayout) findViewById(com.garvotec.R.id.controller_top);
		back_bt = (LinearLayout) findViewById(com.garvotec.R.id.back_bt);
		title_txt = (TextView) findViewById(com.garvotec.R.id.title_txt);
		volume_ll = (LinearLayout) findViewById(com.garvotec.R.id.volume_ll);
		volume = (MySeekBar) findViewById(com.garvotec.R.id.volume);
		volume_img = (ImageView) findViewById(com.garvotec.R.id.volume_img);
		controller_bottom = (LinearLayout) findViewById(com.garvotec.R.id.controller_bottom);
		textHasPalyTime = (TextView) findViewById(com.garvotec.R.id.textHasPalyTime);
		videoProgress = (SeekBar) findViewById(com.garvotec.R.id.videoProgress);
		textLastTime = (TextView) findViewById(com.garvotec.R.id.textLastTime);
		imagePreview = (ImageView) findViewById(com.garvotec.R.id.imagePreview);
		imagePlay = (ImageView) findViewById(com.garvotec.R.id.imagePlay);
		imageNext = (ImageView) findViewById(com.garvotec.R.id.imageNext);
		adv_image = (ImageView) findViewById(com.garvotec.R.id.adv_image);
		adv_time = (TextView) findViewById(com.garvotec.R.id.adv_time);

		// 设置视频控制器的监听事件
		back_bt.setOnClickListener(this);
		// The buttons share onClick, which dispatches on the view id.
		imagePreview.setOnClickListener(this);
		imagePlay.setOnClickListener(this);
		imageNext.setOnClickListener(this);
		adv_image.setOnClickListener(this);

		clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {

			@Override
			public void OnReloadClick(View view) {
				reLoadData();
			}
		});
	}

	private void reLoadData() {

	}
	@Override
	protected void onDestroy() {
		// The receiver must be unregistered before the activity goes away, mirroring the
		// registration in onCreate.
		unregisterReceiver(videoNetWorkListener);
		stopMedia();
		// Cancelling the timer stops further refresh posts; setting isExist makes late player
		// callbacks and ticks do nothing.
		timer.cancel();
		isExist = true;

		// Drops pending panel-hide and ad-countdown messages so none of them touch views after
		// destruction.
		mHandler.removeMessages(1);
		mHandler.removeMessages(2);
		mHandler.removeMessages(3);
		mHandler.removeMessages(4);

		// The player is released and nulled last, after stopMedia has used it; later code that
		// checks mediaPlayer for null then skips.
		mediaPlayer.stop();
		mediaPlayer.release();
		mediaPlayer = null;
		super.onDestroy();

	}

	/**
	 * Runs the detail request on executorService; its outcome arrives in onStart, onSuccess or
	 * onFault with TYPE_VIDEO_DETAIL.
	 */
	private void requesetVideo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String url = null;
		executorService
				.execute(new LmbRequestRunabel(this, TYPE_VIDEO_DETAIL, url, params, this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Brings back controllers that were hidden when the activity left the foreground.
		if (!isShowControllerPanel) {
			showControllerPanel();
		}
		// Handler message 4 drives the picture-ad countdown, so it is posted again here to keep
		// the ad sequence moving.
		if(isPlayingAD){
			mHandler.sendEmptyMessageDelayed(4, 1000);
		}
		systempause = false;
		// A new wake lock is acquired on each resume and released in onPause, keeping the two
		// calls paired.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");
		wakeLock.acquire();
	}
	/**
	 * Set in onPause and cleared in onResume; if it is still set when surfaceChanged runs, that
	 * call only clears it and skips reattaching the display.
	 */
	private boolean systempause = false;
	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock != null) {
			wakeLock.release();
		}
		Log.e(TAG, "---------onPause---------");
		systempause = true;
		// Saves the offset and marks the player paused so that surfaceChanged or the play button
		// can seek back to it.
		if (mediaPlayer.isPlaying()) {
			position = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
			pause = true;
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Muting works by dropping the volume bar to 0, which sets the player volume to 0 through
		// volumeSeekBarListener.
		case R.id.volume_img:
			hiddenControlDelay();
			if (volume.getProgress() != 0) {
				volume.setProgress(0);
			}
			break;
		case R.id.back_bt:
			stopMedia();
			finish();
			break;
		case R.id.imagePreview:
			hiddenControlDelay();
			playLastMedia();
			break;
		// With nothing loaded the play button starts from the saved position (when a path exists)
		// or from zero; otherwise it toggles pause.
		case R.id.imagePlay:
			hiddenControlDelay();
			if (isFinish){
				if (position > 0 && !TextUtils.isEmpty(path)) {
					play(position);
				} else {
					play(0);
				}
			}else{
			pauseMedia();
			}

			break;
		case R.id.imageNext:
			hiddenControlDelay();
			playNextMedia();
			break;
		// A null ad list or an index past the end throws, and the exception is swallowed; when
		// advJump accepts the ad, the countdown ticks stop.
		case R.id.adv_image:
			try {
				AdvertisementInfo advertisementInfo = videoMode.ad
						.get(adv_index);
				if (advJump(advertisementInfo)){
				mHandler.removeMessages(4);
				}
			} catch (Exception e) {
			}

			break;
		default:
			break;
		}
	
	}
	/**
	 * Copies the ad's fields into a Banner and returns true only when the ad has a non-empty type,
	 * otherwise false.
	 */
	private boolean advJump(AdvertisementInfo advertisementInfo) {
		if (!TextUtils.isEmpty(advertisementInfo.type)){
 	
			Banner mBanner=new Banner();
			mBanner.type = advertisementInfo.type;
			mBanner.url = advertisementInfo.url;
			mBanner.tid=advertisementInfo.tid;
			mBanner.title=advertisementInfo.description;
			mBanner.grouponid=advertisementInfo.grouponid;
			mBanner.pic=advertisementInfo.pic;
			return true;
		}
		return false;
	}
	/**
	 * 显示控制器,无动画效果
	 */
	private void showControllerPanelNoAnim() {
		controller_bottom.setVisibility(View.VISIBLE);
		controller_top.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing while an animation runs, while the panels already show, or during an ad; only
	 * the bottom animation carries mAnimationListener, so the running flag is set once per show.
	 */
	private void showControllerPanel() {
		if (isRunAnimation || isShowControllerPanel || isPlayingAD) {
			/** 如果控制器正在运行动画的时候,不要让他操作动画 **/
			return;
		}
		showControllerPanelNoAnim();
		isShowControllerPanel = true;

		controller_bottom.clearAnimation();
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.video_controller_enter);
		animation.setAnimationListener(mAnimationListener);
		controller_bottom.startAnimation(animation);
		controller_top.clearAnimation();
		animation = AnimationUtils.loadAnimation(this,
				R.anim.video_controller_top_enter);
		controller_top.startAnimation(animation);
	}
	
	/**
	 * Removes any pending hide before posting a new one, so repeated taps push the hide back
	 * instead of stacking messages.
	 */
	private void hiddenControlDelay() {
		mHandler.removeMessages(1);
		mHandler.sendEmptyMessageDelayed(1, DELAY_TIME);
	}

	/**
	 * Mirror of showControllerPanel; any pending auto-hide is cancelled because the panel is
	 * hiding now.
	 */
	private void hiddenControllerPanel() {
		if (isRunAnimation || !isShowControllerPanel || isPlayingAD) {
			/** 如果控制器正在运行动画的时候,不要让他操作动画 **/
			return;
		}
		mHandler.removeMessages(1);
		isShowControllerPanel = false;

		controller_bottom.clearAnimation();
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.video_controller_exit);
		animation.setAnimationListener(mAnimationListener);
		controller_bottom.startAnimation(animation);

		controller_top.clearAnimation();
		animation = AnimationUtils.loadAnimation(this,
				R.anim.video_controller_top_exit);
		controller_top.startAnimation(animation);
	}

	/**
	 * Pauses a playing player, or otherwise lets continueMedia resume it; the button then follows
	 * pause, with the play icon while paused and the pause icon while playing.
	 */
	public void pauseMedia() {
		if(!isClicking){
			isClicking = true;
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				pause = true;
			} else {
				continueMedia();
			}
		
		if (pause) {
			imagePlay.setImageResource(R.drawable.preg_video_play_bt);
		} else {
			imagePlay.setImageResource(R.drawable.preg_video_play_pause_bt);
		}
		isClicking = false;
	}
	}

	/**
	 * 继续播放
	 */
	public void continueMedia() {

		// Only a player paused by this class is started, so a stopped or unprepared player is left
		// alone.
		if (pause) {
			mediaPlayer.start();
			pause = false;
		}
	}

	/**
	 * Takes near.last_id as the new url, resets the ad state and requests details again, so the ad
	 * queue replays from the first ad; a toast appears when there is no previous id.
	 */
	public void playLastMedia() {
		if(!isClicking){
			if (videoMode != null && videoMode.near != null
					&& !TextUtils.isEmpty(videoMode.near.last_id)) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					pause = true;
				}
				url = videoMode.near.last_id;
				resetState();
				requesetVideo();
			} else {
				Toast.makeText(this, "没有上一个视频了", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Same flow as playLastMedia but with near.next_id.
	 */
	public void playNextMedia() {
		if(!isClicking){
			if (videoMode != null && videoMode.near != null
					&& !TextUtils.isEmpty(videoMode.near.next_id)) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					pause = true;
				}
				url = videoMode.near.next_id;
				resetState();
				requesetVideo();
			} else {
				Toast.makeText(this, "没有下一个视频了", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * With no ads it plays path, the main link set in onSuccess; otherwise it starts the ad queue
	 * at adv_index.
	 */
	private void playAdv() {
		if (videoMode.ad == null || videoMode.ad.size() == 0) {
			playMedia();
		} else {
			playAdvItem();
		}
	}

	/**
	 * Returns -1 when the queue is exhausted and the main video has started, 1 when an ad item has
	 * started, and 0 while a picture-ad countdown is running. mHandler case 4 acts on these codes.
	 */
	private int playAdvItem() {
		if (adv_index >= videoMode.ad.size()) {
			mHandler.removeMessages(4);
			path = videoMode.info.link;
			isPlayingAD = false;
			playMedia();
			return -1;
		}

		// For a 5-second picture ad adv_tcount starts at 5, and ticks return 0 while the handler
		// counts it down. When it drops to -1 the handler advances adv_index, and the next tick
		// starts the next ad or, past the end, the main video.
		if ((adv_tcount != -1 && adv_tcount > videoMode.ad.get(adv_index).time)
				|| adv_tcount == -1) {
			if (adv_index >= videoMode.ad.size()) {
				mHandler.removeMessages(4);
				path = videoMode.info.link;
				isPlayingAD = false;
				playMedia();
				return -1;
			} else {
				mHandler.removeMessages(4);
			// preg_type 1 is a picture ad; any other value is played as a video ad.
			if (videoMode.ad.get(adv_index).preg_type == 1) {
					// 1,图片广告
					playPictureAd();
				} else {
					// 2,视频广告
					playVideoAd();
				}
				return 1;
			}
		}
		return 0;
	}

	private void playVideoAd() {
		// For video ads the pic field holds the stream address; an empty one is skipped by moving
		// to the next ad.
		if (TextUtils.isEmpty(videoMode.ad.get(adv_index).pic)) {
			adv_index++;
			playAdvItem();
			return;
		}

		isPlayingAD = true;
		adv_image.setVisibility(View.GONE);
		path = videoMode.ad.get(adv_index).pic;

		// Resumes at the saved offset when it is positive; otherwise playMedia starts from zero.
		if (position > 0) {
			play(position);
		} else {
			playMedia();
		}
	}

	private void playPictureAd() {
		adv_image.setVisibility(View.VISIBLE);
		AdvertisementInfo advinfo = videoMode.ad.get(adv_index);
		isPlayingAD = true;
		if (!TextUtils.isEmpty(advinfo.pic)) {
			// A failed load skips to the next ad; a completed load starts the countdown from the
			// ad's time and posts the first tick one second later.
			final ImageLoadingListener listener = new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					clickScreenToReload.setVisibility(View.VISIBLE);
					clickScreenToReload.setLoading();
					adv_time.setText("0");
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					clickScreenToReload.setVisibility(View.GONE);
					clickScreenToReload.setloadEnd();
					adv_index++;
					playAdvItem();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					clickScreenToReload.setVisibility(View.GONE);
					clickScreenToReload.setloadEnd();
					adv_tcount = videoMode.ad.get(adv_index).time;
					adv_time.setVisibility(View.VISIBLE);
					adv_time.setText(adv_tcount + "");
					mHandler.sendEmptyMessageDelayed(4, 1000);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			};
			imageLoader.displayImage(advinfo.pic, adv_image, options, listener);
		} else {
			// A picture ad without an image is skipped the same way.
			adv_index++;
			playAdvItem();
		}
	}

	/**
	 * 播放视频
	 */
	private void playMedia() {
		// Only http paths are played; anything else shows a toast and closes the activity.
		if (path.startsWith("http")) {
			play(0);
			curVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
		} else {
			Toast.makeText(this, "视频地址无效", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * 停止播放视频
	 */
	public void stopMedia() {
		// Acts only while playing, resetting the bar and labels to zero; a paused player keeps its
		// state.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			videoProgress.setProgress(0);
			textHasPalyTime.setText("00:00:00");
			textLastTime.setText("00:00:00");
		}
	}

	/**
	 * Clears the pause flag and shows the play icon; onCompletion calls it after playback ends.
	 */
	public void resetMedia() {

		pause = false;
		imagePlay.setImageResource(R.drawable.preg_video_play_bt);
	}

	/**
	 * Rewinds the ad queue to the first ad with no countdown and an unknown duration; isExist
	 * mutes callbacks from the old source until play clears it.
	 */
	public void resetState() {
		adv_index = 0;
		adv_tcount = -1;
		isPlayingAD = false;
		video_duratin = 0;
		isExist = true;
	}

	/**
	 * 播放视频
	 */
	private void play(int position) {
		try {
			adv_image.setVisibility(View.GONE);
			adv_time.setVisibility(View.GONE);
			
			// Controllers stay hidden during ads and show for the main video.
			if (isPlayingAD ) {
				controller_top.setVisibility(View.GONE);
				controller_bottom.setVisibility(View.GONE);
			} else {
				controller_top.setVisibility(View.VISIBLE);
				controller_bottom.setVisibility(View.VISIBLE);
			}
		
			// The loading indicator stays up until onPrepared or the rendering-start info hides
			// it.
			clickScreenToReload.setVisibility(View.VISIBLE);
			clickScreenToReload.setLoading();
			// Clearing isExist re-enables the player callbacks for the new source.
			isExist = false;
			// The bar is cleared only for a fresh start; a resume keeps its progress.
			if (position == 0) {
				videoProgress.setProgress(0);
				videoProgress.setSecondaryProgress(0);

			}
			isFinish = false;
			// 如果之前已在播放，则停止播放
			if (mediaPlayer != null) {
				// reset returns the reused player to idle so a new data source can be set;
				// prepareAsync returns at once and onPrepared carries on from there.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(path); // 指定视频文件的路径
				mediaPlayer.setDisplay(surfaceView.getHolder());
				mediaPlayer.prepareAsync(); // 让MediaPlayer进入到准备状态
				mediaPlayer.setOnPreparedListener(mediaPlayerListener); // 设置Prepared监听器
				mediaPlayer.setOnCompletionListener(mediaPlayerListener);
				mediaPlayer.setOnInfoListener(mediaPlayerListener);
				mediaPlayer.setOnErrorListener(mediaPlayerListener);
				mediaPlayer.setOnBufferingUpdateListener(mediaPlayerListener);
				mediaPlayer.setOnSeekCompleteListener(mediaPlayerListener);

			}

		} catch (Exception e) {
			// On failure, such as a bad data source, isFinish is set so the play button tries
			// again.
			e.printStackTrace();
			isFinish = true;
		}
	}

	/**
	 * For a direct http url, it closes the activity and shows a retry toast.
	 */
	public void onButtonClickListener() {
		if (url.startsWith("http")) {
			finish();
			Toast.makeText(this, "请重试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 滚动进度条监听事件
	 */
	private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

		int startPosition;

		/**
		 * Progress is in milliseconds, because the bar max is the duration minus one. The seek
		 * applies only while playing or paused; with nothing loaded the value is stored as the
		 * next start position.
		 */
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (!isClicking) {
				if (mediaPlayer.isPlaying() || pause) {
					mediaPlayer.seekTo(seekBar.getProgress());
				}
				if (isFinish)
					position = seekBar.getProgress();
				// Milliseconds are divided by 1000 because doGetTime2 formats seconds.
				textHasPalyTime.setText(doGetTime2(seekBar.getProgress() / 1000));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
			startPosition = seekBar.getProgress();
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (!isClicking) {
				textHasPalyTime.setText(doGetTime2(progress / 1000));
			}
		}

	}

	private final class SurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

			Log.e(TAG, "---------surfaceChanged---------");
			// The first surface change after onPause only clears the flag.
			if(systempause){
				systempause = false;
			}else{
				// Reattaches the display when a saved offset and path exist. A paused player seeks
				// back, and onSeekComplete restarts it when callbacks are enabled; an ad is also
				// started directly.
				if (position > 0 && path != null) {
					// 设置surface用于显示视频
					mediaPlayer.setDisplay(holder);
					imagePlay.setImageResource(R.drawable.preg_video_play_bt);
					if (pause) {
						mediaPlayer.seekTo(position);
						if (isPlayingAD) {
							mediaPlayer.start();
						}
					}
				}
				surfaceView.invalidate();
				surfaceView.requestLayout();
			}
		}
		
		/**
		 * Only asks for a new layout; the display itself is attached in play.
		 */
		@SuppressLint("NewApi")
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.e(TAG, "---------surfaceCreated---------");
			surfaceView.requestLayout();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.e(TAG, "---------surfaceDestroyed---------");
		}

	}

	/**
	 * One instance handles all six player callbacks for every source.
	 */
	private MediaPlayerListener mediaPlayerListener = new MediaPlayerListener();

	private class MediaPlayerListener implements MediaPlayer.OnPreparedListener,
			MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener,
			MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener {
		private static final String TAG = "MediaPlayerListener";
		/**
		 * Counts re-prepares made when the duration is reported as zero or less.
		 */
		private int retryCount = 0;
		/**
		 * A duration of zero or less triggers a replay at most twice: with counts 0 and 1 it
		 * retries, and on the third prepare the count is 2, so it resets and continues anyway. The
		 * continuing branch hides the loader, then seeks to position (onSeekComplete starts
		 * playback) or starts at once.
		 */
		public void onPrepared(MediaPlayer mp) {
			video_duratin = mp.getDuration();
			Log.e(TAG, "********video_duratin********"+video_duratin);
			if (isPlayingAD) {
				adv_time.setVisibility(View.VISIBLE);
			} else {
				adv_time.setVisibility(View.GONE);
			}
		
			if (video_duratin <= 0 && retryCount < 2){
				Log.e(TAG, "-----path-------" + path);
				retryCount++;
				playMedia();
			}
			else {
				if(retryCount >= 2){
					retryCount = 0;
				}
				filechanged = true;

				if (!isPlayingAD) {
					hiddenControlDelay();
				}

				playState = true;
				isFinish = false;

			
				clickScreenToReload.setVisibility(View.GONE);
				clickScreenToReload.setloadEnd();
				if (position > 0) {
					mediaPlayer.seekTo(position);
				} else {
					mediaPlayer.start();
				}
				imagePlay.setImageResource(R.drawable.preg_video_play_pause_bt);
				Log.e(TAG, "-----position-------" + position);
			}


		}

		/**
		 * During an ad, a completion that follows a prepare advances to the next ad; the reset
		 * steps below run in every case and mark playback finished.
		 */
		public void onCompletion(MediaPlayer mediaPlayer) {
			Log.e(TAG, "---------onCompletion---------");
			if (isPlayingAD && playState) {
				playState = false;

				adv_index++;
				adv_tcount = -1;
				playAdvItem();
			}
			if(!isPlayingAD){
				showControllerPanel();
			}
				position = 0;
				mHandler.removeMessages(1);
				mHandler.removeMessages(3);
				pause = false;
				isFinish = true;
				resetMedia();
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.e(TAG, "-----onError-------" + what+"extra"+extra);
			if (!isExist) {
				// A failing ad stream is skipped in favour of the next item.
				if (isPlayingAD && extra == MediaPlayer.MEDIA_ERROR_IO) {
					adv_index++;
					playAdvItem();
				} else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED || what == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
					if (Tools.isNetworkAvailable(VideoPlayerAct.this)) {
						Toast.makeText(VideoPlayerAct.this, "连接超时",
								Toast.LENGTH_SHORT).show();
						stopMedia();
					}


				} else {
					return false;
				}
				return true;
			} else {
				return true;
			}
		}
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			Log.e(TAG, "---------onSeekComplete---------");
			if (!isExist) {
				mp.start();
			}
		}

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			if (!isExist) {
				Log.e(TAG, "---------onInfo------what---"+what+"--extra--"+extra);

				if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
					clickScreenToReload.setVisibility(View.GONE);
					clickScreenToReload.setloadEnd();
					isFinish = false;
				} else if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
					if (!Tools.isNetworkAvailable(VideoPlayerAct.this)) {
						return true;
					}
					clickScreenToReload.setVisibility(View.VISIBLE);
					clickScreenToReload.setLoading();

				} else if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
					clickScreenToReload.setVisibility(View.GONE);
					clickScreenToReload.setloadEnd();
				} else if (MediaPlayer.MEDIA_INFO_METADATA_UPDATE == what) {
					Log.e(TAG, "---------MEDIA_INFO_METADATA_UPDATE---------");
				}
				return false;
			} else {
				return true;
			}
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
				int mmax = videoProgress.getMax();
				videoProgress.setSecondaryProgress(percent * mmax / 100);
		}


	}

	/**
	 * Only reports when connectivity is lost; it does not change playback.
	 */
	private BroadcastReceiver videoNetWorkListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!Tools.isNetworkAvailable(context)) {
				Toast.makeText(context, "当前网络不可用", Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void initViews() {

	}
	protected ImageLoader imageLoader;

	protected DisplayImageOptions options;

	/**
	 * Runs on the main thread for each timer tick and updates only while a player is playing and
	 * no scrub or animation is active.
	 */
	Handler updateBarHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (!isExist && !isScrollController) {
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					int currentposition = mediaPlayer.getCurrentPosition();
					// Once per new source, the bar is rescaled; a duration of 90500 gives max
					// 90499 and a total label of doGetTime2(90), which is "01:30".
					if (filechanged) {
						// 设置当前视频的持续时间
						videoProgress.setMax(video_duratin - 1);
						textLastTime.setText(doGetTime2(video_duratin / 1000));
						filechanged = false;
					}

					// During an ad the label shows whole seconds left; duration 15000 at position
					// 4200 gives 10.
					if (isPlayingAD) {
						adv_time.setVisibility(View.VISIBLE);
						adv_time.setText((video_duratin - currentposition)
								/ (1000) + "");
					} else {
						adv_time.setVisibility(View.GONE);
						videoProgress.setProgress(currentposition);
						textHasPalyTime.setText(doGetTime2(currentposition / 1000));
					}
				}
			}
		};
	};
	/**
	 * 调节音量的进度条监听事件
	 */
	private SeekBar.OnSeekBarChangeListener volumeSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

		// Sets the player's own volume, not the system stream; with maxVolume 15 and progress 6
		// both channels get 0.4.
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (progress == 0) {
				volume_img.setImageResource(R.drawable.video_volume_close);
			} else {
				volume_img.setImageResource(R.drawable.video_volume);
			}
			mediaPlayer.setVolume(Float.parseFloat(progress + "") / maxVolume,
					Float.parseFloat(progress + "") / maxVolume);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};
	/**
	 * While a controller animation runs, isRunAnimation blocks new show or hide calls, and isExist
	 * pauses progress updates and player callbacks until the animation ends and clears both.
	 */
	private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			isRunAnimation = true;
			isExist = true;

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			isRunAnimation = false;
			isExist = false;
		}

	};

	/**
	 * Message 1 hides the controllers, 4 is the picture-ad countdown tick, 5 plays path, and 3
	 * does nothing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 1:
				hiddenControllerPanel();
				break;
			case 3:
				break;
			case 4:
				// Removing pending copies keeps at most one tick queued.
				removeMessages(4);
				int result = playAdvItem();
				// When the result is 0, the countdown keeps ticking; a drop below 0 advances
				// adv_index so the next tick moves on, and the shown value is capped at "99".
				if (result == 0) {
					adv_tcount--;
					if (adv_tcount < 0) {
						adv_time.setText("0");
						adv_index++;
					} else if (adv_tcount > 99) {
						adv_time.setText("99");

					} else {
						adv_time.setText(adv_tcount + "");
					}
					sendEmptyMessageDelayed(4, 1000);
				} else if (result == -1) {
					adv_time.setText("0");
					adv_time.setVisibility(View.GONE);
					adv_image.setVisibility(View.GONE);
				}

				break;
			case 5:
				playMedia();
				break;
			default:
				break;
			}
		};
	};
	GestureDetector gestureDetector;
	private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {
		int progress = 0, vprogress = 0, maxvprogress = 0;
		int wd_x = 0, wd_y = 0;
		int isVideoControl = 0;

		// Snapshots the volume, bar max and bar progress, and resets the accumulated drag, so each
		// gesture measures from its own starting point.
		@Override
		public boolean onDown(MotionEvent e) {
			progress = volume.getProgress();
			maxvprogress = videoProgress.getMax();
			vprogress = videoProgress.getProgress();
			isVideoControl = 0;
			wd_x = 0;
			wd_y = 0;
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		public void onUp() {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (isPlayingAD) {
				AdvertisementInfo advertisementInfo = videoMode.ad
						.get(adv_index);
				advJump(advertisementInfo);
			} else {
				Log.e(TAG, "******onSingleTapUp*******");
				if (isShowControllerPanel) {
					hiddenControllerPanel();
				} else {
					showControllerPanel();
					hiddenControlDelay();
				}
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			Log.e(TAG, "******onScroll*******" + distanceY + "**********"
					+ distanceX);
			// distanceX is the previous x minus the current x, so a drag to the right accumulates
			// a negative wd_x.
			wd_y += distanceY;
			wd_x += distanceX;

			// The first axis to pass destance fixes the gesture: 1 for horizontal, 2 for vertical.
			if (Math.abs(wd_x) >= destance && isVideoControl == 0) {
				isVideoControl = 1;
			} else if (Math.abs(wd_y) >= destance && isVideoControl == 0) {
				isVideoControl = 2;
			}
			if (isVideoControl == 1) {
					showControllerPanel();
				isScrollController = true;
				// The long cast keeps wd_x*max from overflowing an int. With max 60000 and
				// windowWidth 540, a 270 px drag right gives wd_x -270, so progress becomes
				// vprogress+30000.
				videoProgress.setProgress((int) (vprogress - ((long) wd_x * maxvprogress
						/ windowWidth)));
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.e(TAG, "******onFling*******" + velocityX + "****" + velocityY);
			return true;
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// After a scrub, lifting the finger seeks to the bar value when the player is playing or
		// paused, then restarts the auto-hide; this runs before the detector sees ACTION_UP.
		if (event.getAction() == MotionEvent.ACTION_UP ) {
			if (isScrollController){
			isScrollController=false;
			if (mediaPlayer.isPlaying() || pause) {
				mediaPlayer.seekTo(videoProgress.getProgress());
			}
			hiddenControlDelay();
			}

		}
		return gestureDetector.onTouchEvent(event);
	}
	/**
	 * Formats a count of seconds as minutes:seconds without wrapping into hours; 3725 gives 62 and
	 * 5, which become "62:05".
	 */
	public String doGetTime2(int ms) {
		String time = "00:00";
		try {
			String show_first = "", show_last = "";
			show_first = appendStrs(ms / 60 + "");
			show_last = appendStrs(ms % 60 + "");
			time = show_first + ":" + show_last;

		} catch (Exception e) {
		}
		return time;
	}

	/**
	 * Returns the string unchanged if it has two or more characters; an empty string yields "00".
	 */
	public String appendStrs(String str) {
		String string = "00";
		if (!StringUtils.isEmpty(str)) {
			if (str.length() >= string.length()) {
				return str;
			}
			else {
				// Only strings shorter than two characters reach here and are padded.
				string = string.substring(0, string.length() - str.length());
				string += str;
			}
		}
		return string;
	}

	/**
	 * Shows the loader while the detail request runs.
	 */
	@Override
	public void onStart(int type) {
		clickScreenToReload.setVisibility(View.VISIBLE);
		clickScreenToReload.setLoading();  
	}

	/**
	 * Parses the result as LmbRequestResult<VideoPlayerMode>; only a detail result with non-null
	 * data and info stores videoMode, sets the title and path, and starts the ad queue.
	 */
	@Override 
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		isClicking = false;

		clickScreenToReload.setVisibility(View.GONE); 
		clickScreenToReload.setloadEnd();
		Gson gson = new Gson();
		Type classOfT =new TypeToken<LmbRequestResult<VideoPlayerMode>>(){}.getType();
        @SuppressWarnings("unchecked")
		LmbRequestResult<VideoPlayerMode> lr = gson.fromJson(result, classOfT);
		switch (type) {
		case TYPE_VIDEO_DETAIL:
			if (lr != null) {
				try {
					if (lr.data != null && lr.data.info != null) {
						videoMode = lr.data;
						title_txt.setText(lr.data.info.title);
						path = lr.data.info.link;
						playAdv();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				}

			
			break;
			}
	}
	/**
	 * Hides the loader; the error toast is shown only for request types other than the detail
	 * request.
	 */
	@Override
	public void onFault(int type, String url, String result) {
		clickScreenToReload.setVisibility(View.GONE); 
		clickScreenToReload.setloadEnd();
		
		if (TYPE_VIDEO_DETAIL != type) {
			Toast.makeText(this, "请求异常", Toast.LENGTH_SHORT ).show();
		}
		}
}
