/*
 * Runs a Weibo OAuth login through the SDK's SsoHandler and then fetches the signed-in user's
 * profile. login stores the listener and starts authorization. The hosting Activity must forward
 * onActivityResult so the handler can hand the result to AuthListener. With a valid token, the
 * token is saved and users/show.json is queried asynchronously. Id, name, avatar, location, token
 * and expiry then reach onSuccess as a map. Every other path ends in onCancel or onError.
 */
package com.lanravo.mallLib.MaMaHelp.manager.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SinaWeiBoLogin {
	private Activity mActivity;
	protected static final String API_SERVER = "https://api.weibo.com/2";

	/** 获取用户信息 */
	private static final String API_BASE_URL = API_SERVER + "/users";
	private static final String READ_USER = API_BASE_URL + "/show.json";

	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

	protected static final String KEY_ACCESS_TOKEN = "access_token";

	/** 微博开放平台所申请到的应用信息 */
	public static final String REDIRECT_URL = "http://www.weibo.com";

	/**
	 * Comma-separated permission list sent with the authorization request; the last entry has no
	 * trailing comma.
	 */
	public static final String SCOPE = "email," + "direct_messages_read," + "direct_messages_write,"
			+ "friendships_groups_read," + "friendships_groups_write," + "statuses_to_me_read";

	private SsoHandler mSsoHandler;

	private OnSinaLoginListener mListener;

	public SinaWeiBoLogin(Activity activity) {
		mActivity = activity;
		AuthInfo mAuthInfo = new AuthInfo(activity, APP_KEY, REDIRECT_URL, SCOPE);
		mSsoHandler = new SsoHandler(activity, mAuthInfo);
	}

	/**
	 * Must run before any callback fires, because AuthListener and the request listener call
	 * mListener without a null check.
	 */
	public void login(OnSinaLoginListener listener) {
		mListener = listener;
		mSsoHandler.authorize(new AuthListener());
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	class AuthListener implements WeiboAuthListener {
		@Override
		public void onCancel() {
			mListener.onCancel();
		}

		@Override
		public void onComplete(Bundle values) {
			final Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// An invalid session, such as a bundle without a token, goes straight to onError with
			// no network call.
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(mActivity, mAccessToken);
				WeiboParameters params = new WeiboParameters(APP_KEY);
				params.put("uid", mAccessToken.getUid());
				params.put(KEY_ACCESS_TOKEN, mAccessToken.getToken());
				AsyncWeiboRunner runner = new AsyncWeiboRunner(mActivity);
				// The profile request is asynchronous, so the listener result arrives only after
				// this method has returned.
				runner.requestAsync(READ_USER, params, "GET", new RequestListener() {
					@Override
					public void onWeiboException(WeiboException e) {
						Logcat.v("test", "GET  onWeiboException  " + e);
						mListener.onError();
					}

					@Override
					public void onComplete(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// getString throws if any of the four fields is absent or null in the
							// JSON; the catch below turns that into onError.
							String id = jsonObject.getString("id");
							String name = jsonObject.getString("name");
							String head = jsonObject.getString("profile_image_url");
							String location = jsonObject.getString("location");
							Logcat.v("weibo", "onComplete" + response);
							Map<String, String> map = new HashMap<String, String>();
							map.put("uid", id);
							map.put("name", name);
							map.put("head", head);
							map.put("location", location);
							map.put("access_token", mAccessToken.getToken());
							// Carries the token's getExpiresTime value as a decimal string.
							map.put("expires_in", String.valueOf(mAccessToken.getExpiresTime()));
							mListener.onSuccess(map);
						} catch (Exception e) {
							e.printStackTrace();
							mListener.onError();
						}
					}
				});
			} else {
				mListener.onError();
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Logcat.v("test", e);
			mListener.onError();
		}
	}

	public interface OnSinaLoginListener {
		public void onCancel();

		public void onSuccess(Map<String, String> map);

		public void onError();
	}

}
