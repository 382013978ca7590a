/*
 * Writes a Weibo token's uid, token string and expiry time into one private preferences file,
 * replacing any earlier values under the same three keys.
 */
package com.lanravo.mallLib.MaMaHelp.manager.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 新浪微博授权凭证的保存（SharedPreferences "AccessToken"）
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "AccessToken";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("uid", token.getUid());
		editor.putString("access_token", token.getToken());
		editor.putLong("expires_time", token.getExpiresTime());
		// commit writes synchronously, so the caller waits until the file is saved.
		editor.commit();
	}
}
