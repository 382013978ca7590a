// Stand-in for the QQ SDK's Tencent: answers as a phone without QQ, a login comes back cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {

	private final QQToken mToken = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel();
			}
		});
		return 0;
	}

	public void logout(Context context) {
		mToken.openId = null;
		mToken.accessToken = null;
	}

	public boolean isSessionValid() {
		return mToken.openId != null && mToken.accessToken != null;
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public void setAccessToken(String token, String expiresIn) {
		mToken.accessToken = token;
	}

	public void setOpenId(String openId) {
		mToken.openId = openId;
	}

	/** No QQ screen was started, so no result of one arrives here. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	public static boolean handleResultData(Intent data, IUiListener listener) {
		return false;
	}
}
