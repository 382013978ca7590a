/*
 * Acts as a hidden trampoline that starts the Intent carried in the JUMP_INTENT extra. It then
 * reports the receipt to the /log/push/receive endpoint on a background thread and finishes itself
 * three seconds later. Without a launching intent or a jump intent it finishes at once.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;

import java.util.LinkedHashMap;

public class InvisibleActivity extends FragmentActivity {
	public static final String JUMP_INTENT = "InvisibleActivity_jump_intent";
	public static final String KEY_TYPE = "type";
	public static final String KEY_ID = "id";

	private static final String TAG = InvisibleActivity.class.getSimpleName();
	private Handler handler;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVisible(false);
        Intent intent = getIntent();
        if(intent != null){
        	final Intent jumpIntent = intent.getParcelableExtra(JUMP_INTENT);
        	if(jumpIntent != null){
        		// Read before the target is started; true selects act "21", false selects "20".
        		final boolean isActivated = isActivated();
        		startActivity(jumpIntent);
        		final String type = intent.getStringExtra(KEY_TYPE);
        		final String id  = intent.getStringExtra(KEY_ID);
        		Logcat.e(TAG,"type:"+type + ",id:"+id + ",activated:"+isActivated);
        		//发送统计数据
        		new Thread(new Runnable() {
					@Override
					public void run() {
						LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
						hashMap.put("act", isActivated ? "21" : "20");
						hashMap.put("os", "android");
						hashMap.put("client_flag", "lamall");
						hashMap.put("id", id);
						hashMap.put("type", type);
						HttpRequest.sendGetRequestWithMd5(InvisibleActivity.this, Define.host + "/log/push/receive", hashMap);
					}
				}).start();
        		handler = new Handler();
        		// Finishing waits 3000 ms instead of happening right after startActivity.
        		handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						finish();
					}
				}, 3000);
        	}else{
        		finish();
        	}
        }else{
        	finish();
        }
       
	}
	/**
	 * True when "LastActiveTime" is absent or not positive, or more than ten minutes old; e.g. a
	 * stamp 5 minutes old gives 300000 ms, not over 600000, so false.
	 */
	private boolean isActivated(){
		final String KEY_LAST_USE_TIME = "LastActiveTime";
		final long interval = 10 * 60 * 1000;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		long lastUseTime = sp.getLong(KEY_LAST_USE_TIME, -1);
		if(lastUseTime <= 0){
			return true;
		}
		long currentTime = System.currentTimeMillis();
		return (currentTime - lastUseTime) > interval;
	}
	@Override
	public void startActivity(Intent intent) {
		if(intent != null){
			// Every intent launched from here carries this class's simple name, so the target can
			// see where it came from.
			intent.putExtra("lmbang_from_activity_name", getClass().getSimpleName());
		}
		super.startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
}
