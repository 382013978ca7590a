/*
 * Button that counts down after a click, forwarding the click first to the listener an outside
 * caller set. setOnClickListener keeps the button itself as the real listener and stores any other
 * one, and onClick runs that one before startTimer. A java.util.Timer posts to handler once a
 * second; handler shows textafter plus the seconds left, subtracts 1000 ms, and once time drops
 * below zero re-enables the button with textreget. onDestroy and onCreate save and restore the
 * remaining time through the static MallApp.timermap so a countdown can resume after the activity
 * is rebuilt.
 */
package com.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.lanravo.mallLib.MaMaHelp.MallApp;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TimeButton extends Button implements View.OnClickListener {

	/**
	 * Countdown length in milliseconds; setLength takes seconds and multiplies by 1000.
	 */
	private long lenght = 59 * 1000;// 倒计时长度,这里给了默认59秒

	private String textafter = "验证";
	private String textbefore = "获取验证码";
	private final String TIME = "time";
	private final String CTIME = "ctime";

	private OnClickListener mOnclickListener;

	private long time;
	private Timer timer;
	private TimerTask timerTask;
	
	public TimeButton(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	Map<String, Long> map = new HashMap<String, Long>();


	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			TimeButton.this.setText(textafter + time / 1000);
			time -= 1000;
			if (time < 0) {
				TimeButton.this.setEnabled(true);
				TimeButton.this.setText(textreget);
				clearTimer();
			}

		};
	};

	private void initTimer() {
		time = lenght;
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {

				handler.sendEmptyMessage(1);
			}
		};
	}

	public void clearTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// The constructors pass this, which becomes the real listener; any other listener is only
		// stored, and a later one replaces it.
		if (l instanceof TimeButton) {
			super.setOnClickListener(l);
		} else {
			mOnclickListener = l;
		}
	}

	/**
	 * The button is disabled until the countdown ends, so a click cannot restart it meanwhile. The
	 * first tick has no delay and shows the same number set here.
	 */
	public void startTimer(){
		initTimer();
		this.setText(textafter + time / 1000);
		this.setEnabled(false);
		timer.schedule(timerTask, 0, 1000);
	}
	
	@Override
	public void onClick(View v) {
		if (mOnclickListener != null) {
			mOnclickListener.onClick(v);
		}
		startTimer();
	}

	/**
	 * 和activity的onDestroy()方法同步
	 */
	public void onDestroy() {
		if (MallApp.timermap == null) {
			MallApp.timermap = new HashMap<String, Long>();
		}
		MallApp.timermap.put(TIME, time);
		MallApp.timermap.put(CTIME, System.currentTimeMillis());
		clearTimer();
		Log.e("TimeButton","onDestroy");
	}

	/**
	 * 和activity的onCreate()方法同步
	 */
	public void onCreate(Bundle bundle) {
		Log.e("TimeButton","" + MallApp.timermap);
		if (MallApp.timermap == null || MallApp.timermap.size() <= 0) {
			return;
		}

		
		// Elapsed time minus remaining time: saved 30000 ms and 10000 ms since onDestroy gives
		// -20000, so the countdown resumes with 20000 ms. A positive result means it would already
		// have ended, and nothing restarts. The map is cleared either way, so a saved state is
		// used once.
		long time =System.currentTimeMillis()-  MallApp.timermap.get(CTIME)- MallApp.timermap.get(TIME) ;
		MallApp.timermap.clear();
		if (time <= 0) {
			initTimer();
			this.time =  Math.abs(time);
			timer.schedule(timerTask, 0, 1000);
			this.setText(textafter + this.time / 1000);
			this.setEnabled(false);
			
		}
		return;

	}

	/**
	 * 设置等待时间
	 * 
	 * @param length
	 * @return
	 */
	public TimeButton setLength(long length) {
		lenght = length * 1000;
		return this;
	}

	/**
	 * 设置倒计时之后的文字
	 * 
	 * @param text
	 * @return
	 */
	public TimeButton setTextAfter(String text) {
		textafter = text;
		return this;
	}

	private String textreget ="重新发送" ;

	/**
	 * 设置倒计时之前的文字
	 * 
	 * @param text
	 * @return
	 */
	public TimeButton setTextBefore(String text) {
		textbefore = text;
		setText(textbefore);
		return this;
	}
	

	/**
	 * False before the first start (time 0) and after a finished countdown (time -1000).
	 */
	public boolean IsWorking(){
		return time > 0;
	}
}
