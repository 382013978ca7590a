package com.lanravo.mallLib.MaMaHelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.Calendar;
import java.util.Random;

public class USER_PRESENT_Action_Receiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		PushManager.getInstance().initialize(context);
		try {
			if (Tools.isNetworkAvailable(context) && isNeedSta(context)) {
				MobclickAgent.onResume(context);
				System.out.println("提交数据-------------");
				SharedPreferences.Editor editor = sp.edit();
				editor.putLong("lastUmengStaTime", System.currentTimeMillis());
				editor.commit();
				Handler handler = new Handler();
				int delayMillis = 1000 * 60 * 4 + new Random().nextInt(1000 * 60 * 3);
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						MobclickAgent.onPause(context);
					}
				}, delayMillis);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 距上次上传超过7分钟才放行，每天最多放行10次
	 */
	private Boolean isNeedSta(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		int staCount = sp.getInt("staCount", 0);// 当天第几次上传
		long lastUmengStaTime = sp.getLong("lastUmengStaTime", 0);
		long currentTime = System.currentTimeMillis();
		if ((currentTime - lastUmengStaTime) > 1000 * 60 * 7) {
			Calendar last_calendar = Calendar.getInstance();
			last_calendar.setTimeInMillis(lastUmengStaTime);
			Calendar current_calendar = Calendar.getInstance();
			current_calendar.setTimeInMillis(currentTime);
			if (current_calendar.get(Calendar.DAY_OF_YEAR) != last_calendar.get(Calendar.DAY_OF_YEAR)) {
				staCount = 1;
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("staCount", staCount);
				editor.commit();
				return true;
			} else {
				if (staCount < 10) {
					staCount++;
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("staCount", staCount);
					editor.commit();
					return true;
				} else {
					return false;
				}
			}
		}

		return false;
	}
}
