// Stand-in for the Sina Weibo SDK's SsoHandler: answers as a phone without Weibo, a sign-in comes back cancelled.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel();
			}
		});
	}

	/** No Weibo screen was started, so no result of one arrives here. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
