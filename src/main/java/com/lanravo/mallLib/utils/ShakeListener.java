/*
 * Watches the accelerometer and, when it detects a shake, shows a wheel dialog for choosing among
 * the server environments in values. The host activity must call onResume to register the listener
 * and onPause to remove it. onSensorChanged keeps a smoothed acceleration figure that triggers
 * show(). Confirming a choice saves its index through SPManager, broadcasts a close request,
 * clears all stored login data and restarts from LoadingActivity.
 */
package com.lanravo.mallLib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import com.garvotec.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.lanravo.mallLib.MaMaHelp.ActivityManager;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.CustomerHttpClient;
import com.lanravo.mallLib.MaMaHelp.LoadingActivity;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.manager.SPManager;
import com.lanravo.mallLib.MaMaHelp.utils.Constant;
import com.lanravo.mallLib.MaMaHelp.utils.ShoppingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.view.wheelview.AbstractWheelTextAdapter;
import com.lanravo.view.wheelview.WheelView;

/**
 * 使用传感器，检测手机的摇晃事件。
 * 
 */
public class ShakeListener implements SensorEventListener {

	/**
	 * Positions in this array are the values saved by SPManager.setHostEnvironment, so any stored
	 * environment must lie between 0 and 2.
	 */
	private static final String[] values = new String[] { "正式", "beta", "alpha" };

	private SensorManager mSensorManager;
	/**
	 * Holds a decaying sum of changes in acceleration magnitude: it shrinks by a factor of 0.9 on
	 * each event and is compared with 15 to detect a shake.
	 */
	private float mAccel; // 加速度
	private float mAccelCurrent; // 当前的加速度
	private float mAccelLast;// 上一次的加速度
	private Activity acticity;
	private ShoppingDialog dialog;
	/**
	 * These are the activity's default shared preferences, from which logout and removeInfo delete
	 * the login keys.
	 */
	private SharedPreferences spConfig;

	public ShakeListener(Activity acticity) {
		this.acticity = acticity;
		spConfig = PreferenceManager.getDefaultSharedPreferences(acticity);
	}

	/**
	 * 感知摇晃事件，并相应这个事件
	 */
	@Override
	public void onSensorChanged(SensorEvent se) {
		float x = se.values[0];
		float y = se.values[1];
		float z = se.values[2];
		// Only changes in overall magnitude count, not direction. At rest the magnitude stays near
		// 9.8, delta is 0 and mAccel decays. A jump from 9.8 to 26 gives a delta of 16.2, which
		// lifts mAccel above 15. The first event starts from 0, giving a delta of about 9.8, which
		// does not trigger.
		mAccelLast = mAccelCurrent;
		mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
		float delta = mAccelCurrent - mAccelLast;
		mAccel = mAccel * 0.9f + delta;

		if (mAccel > 15) {
			// A shake while the dialog is already open is ignored, so continued shaking does not
			// rebuild the dialog.
			if (dialog == null || !dialog.isShowing()) {
				show();
			}
		}
	}

	/**
	 * 传感器精度变化
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 注册传感器监听
	 */
	public void onResume() {
		mSensorManager = (SensorManager) acticity
				.getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * 解除传感器
	 */
	public void onPause() {
		// This must follow onResume; before that call mSensorManager is null and unregistering
		// throws NullPointerException.
		mSensorManager.unregisterListener(this);
	}

	/**
	 * 弹出切换服务器环境的对话框
	 */
	public void show() {
		// Any dialog still showing is dismissed before a new one replaces the field, so no two
		// dialogs are left open at once.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		final WheelView numView = new WheelView(acticity);
		numView.setCyclic(true);
		numView.setBackgroundColor(acticity.getResources().getColor(
				R.color.lmall_white));
		AbstractWheelTextAdapter adapter = new AbstractWheelTextAdapter(
				acticity) {

			@Override
			public int getItemsCount() {
				return values.length;
			}

			@Override
			protected CharSequence getItemText(int index) {
				return values[index];
			}
		};

		numView.setViewAdapter(adapter);
		numView.setDrawingCacheBackgroundColor(acticity.getResources().getColor(
				R.color.lmall_white));
		// The stored value defaults to 2 when unset and is used directly as an index into values,
		// so a stored value outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		int curEnvironment = SPManager.getHostEnvironment(acticity.getApplicationContext(), 2);
		numView.setCurrentItem(curEnvironment);
		dialog = new ShoppingDialog(acticity, R.style.loading_dialog, numView,
				"当前环境：" + values[curEnvironment]);

		dialog.setOnClickListener(new ShoppingDialog.OnClickListener() {
			@Override
			public void onOk() {
				dialog.dismiss();
				int pos = numView.getCurrentItem();
				// The choice is saved before logout and the restart, so it is already persisted by
				// the time LoadingActivity starts.
				SPManager.setHostEnvironment(acticity.getApplicationContext(), pos);
				// 关闭之前下单流程的界面
				acticity.sendBroadcast(new Intent(
						"android.intent.action.GotoShoppingToCloseActivity"));
				// 注销登录
				logout();
				Intent intent = new Intent(acticity, LoadingActivity.class);
				acticity.startActivity(intent);
				acticity.finish();
				ActivityManager.popall();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * 注销登录
	 */
	private void logout() {
		BaseActivity.prompt = false;
		try {
			// A failure during QQ logout is printed and ignored so the rest of the logout still
			// runs.
			Tencent tencent = Tencent.createInstance(Constant.getQQAppID(), acticity);
			tencent.logout(acticity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		IWXAPI api = WXAPIFactory.createWXAPI(acticity, "YOUR_WX_APP_ID", true);
		if (api != null) {
			api.unregisterApp();
		}
		// removeInfo deletes the stored account, third-party token and nickname keys before
		// cookies and Login data are cleared.
		removeInfo();
		Tools.clearCookie(acticity);
		Tools.removeallCookie(acticity);
		Login.clearAllinfo(acticity);
		CustomerHttpClient.clearCookie();
		final SharedPreferences.Editor editor = spConfig.edit();
		editor.remove("is_first_sign_in");
		editor.remove("mineclick");
		editor.commit();
		Login.clearAllinfo(acticity);
	}
	
	private void removeInfo() {
		final SharedPreferences.Editor editor = spConfig.edit();
		editor.remove("userInfo");
		editor.remove("userName");
		editor.remove("password");
		editor.remove("loginUser_uid");
		editor.remove("tencent_nickname");
		editor.remove("tencent_uid");
		editor.remove("tencent_accessToken");
		editor.remove("tencent_expiresIn");

		editor.remove("sina_uid");
		editor.remove("sina_token");
		editor.remove("sina_secret");
		editor.remove("sina_nickname");

		editor.remove("accessToken");
		editor.remove("accessTokenSecret");
		editor.remove("weixin_nickname");
		editor.remove("weixin_uid");
		editor.remove("weixin_accessToken");
		editor.remove("weixin_expiresIn");
		editor.commit();
	}

}
