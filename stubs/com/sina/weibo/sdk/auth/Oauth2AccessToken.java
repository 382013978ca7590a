// Stand-in for the Sina Weibo SDK's Oauth2AccessToken: the uid, token and expiry a Weibo sign-in returns.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

	private String mUid;
	private String mToken;
	private long mExpiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		if (values != null) {
			t.mUid = values.getString("uid");
			t.mToken = values.getString("access_token");
			String expiresIn = values.getString("expires_in");
			if (expiresIn != null) {
				t.mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
			}
		}
		return t;
	}

	public boolean isSessionValid() {
		return mToken != null && mToken.length() > 0 && System.currentTimeMillis() < mExpiresTime;
	}

	public String getUid() {
		return mUid;
	}

	public String getToken() {
		return mToken;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}
}
