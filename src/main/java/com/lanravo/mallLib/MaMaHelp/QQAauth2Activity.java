/*
 * Runs the QQ OAuth2 token flow in a WebView and catches the redirect that carries access_token
 * before it renders. A background task then asks graph.qq.com for the openid and the user info.
 * The task returns the token, expiry, openid and raw user info JSON to the caller through
 * setResult with code 100. The back button sets isCanceled so a late result is not delivered, and
 * onDestroy cancels the task.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lmbang.util.AsyncWeakTask;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.utils.Constant;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.weibo.net.Utility;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class QQAauth2Activity extends Activity {
	private static final String TAG = "QQAauth2Activity";
	private static final String APP_ID = Constant.getQQAppID();
	private AsyncWeakTask<Object, Object, Object> task;
	private WebView webView = null;
	/**
	 * Set only by the back button and read in onPostExecute.
	 */
	private boolean isCanceled = false;
	String access_token = null;
	String expires_in = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_qqauth_login);
		ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isCanceled = true;
				finish();
			}
		});

		final ImageButton ivBtn = (ImageButton) findViewById(R.id.circle_btn);
		Animation mAnimation = null;
		// The spinner runs until the first page finishes loading.
		Tools.startCircleLoading(getApplicationContext(), ivBtn, mAnimation);

		webView = (WebView) findViewById(R.id.webView);
		// The value contains only letters and dots, so encoding leaves it unchanged.
		String redirect_uri = URLEncoder.encode("www.qq.com");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 加载地址，传递APP_ID 以及回调地址
		String mUrl = "https://graph.qq.com/oauth2.0/authorize?response_type=token&client_id=" + APP_ID + "&redirect_uri=" + redirect_uri
				+ "&scope=get_user_info,get_simple_userinfo,get_user_profile,add_share&display=mobile";
		webView.loadUrl(mUrl);
		/*
		 * 在onPageStarted中拦截回调地址并获取返回的Token
		 */
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The offsets skip the key name plus '=': 12+1=13 for access_token and 10+1=11 for
				// expires_in. For "...access_token=ABC&key=..." the token is "ABC". If "&key" or
				// "&auth_time" is absent, the value runs to the next '&' or the end of the URL.
				if (url.indexOf("access_token=") != -1) {
					// Stopping here keeps the redirect target from loading after the token has
					// been read from its URL.
					view.stopLoading();
					String access_token = valueBetween(url, "access_token=", "&key");
					String expires_in = valueBetween(url, "expires_in=", "&auth_time");
					load(access_token, expires_in);
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			{
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				ivBtn.clearAnimation();
				ivBtn.setVisibility(View.GONE);
			}
		});
	}

	private void load(String access_token, String expires_in) {

		// These three values come back in the callbacks as objs, read by index: [0] token, [1]
		// expiry and [2] the application context used for the failure toast.
		task = new AsyncWeakTask<Object, Object, Object>(access_token, expires_in, getApplicationContext()) {

			@Override
			protected void onPreExecute(Object[] objs) {
				super.onPreExecute(objs);
			}

			@Override
			protected Object doInBackgroundImpl(Object... params) throws Exception {
				String access_token = (String) params[0];
				String tokenUrl = "https://graph.qq.com/oauth2.0/me?access_token=" + access_token;
				HttpResponse httpResponse = getHttpResponse(QQAauth2Activity.this, tokenUrl);
				String tokenResult = EntityUtils.toString(httpResponse.getEntity());

				// The me endpoint replies in JSONP form, so stripping the wrapper leaves plain
				// JSON. For example, callback( {"openid":"X"} ); becomes  {"openid":"X"} .
				tokenResult = tokenResult.replace("callback(", "").replace(");", "");
				JSONObject tokenJson = new JSONObject(tokenResult);
				String openId = tokenJson.getString("openid");
				String infoUrl = "https://graph.qq.com/user/get_user_info?access_token=" + access_token + "&oauth_consumer_key=" + APP_ID + "&openid="
						+ openId;
				HttpResponse infoResource = getHttpResponse(QQAauth2Activity.this, infoUrl);
				String infoResult = EntityUtils.toString(infoResource.getEntity());

				// An empty user-info body is turned into an exception so that onException shows
				// the failure toast instead of posting an empty result.
				if (TextUtils.isEmpty(infoResult)) {
					throw new NullPointerException("getUserInfo is null");
				}
				return new String[] { openId, infoResult };

			}

			@Override
			protected void onPostExecute(Object[] objs, Object result) {
				super.onPostExecute(objs, result);
				if (!isCanceled) {
					String[] res = (String[]) result;
					String openId = res[0];
					String infoResult = res[1];
					String access_token = (String) objs[0];
					String expires_in = (String) objs[1];
					Intent intent = new Intent();
					intent.putExtra("data", infoResult);
					intent.putExtra("mAccess_token", access_token);
					intent.putExtra("expires_in", expires_in);
					intent.putExtra("mOpenId", openId);
					// The result code is 100 rather than RESULT_OK, so callers must test for 100.
					QQAauth2Activity.this.setResult(100, intent);
					QQAauth2Activity.this.finish();
				}
			}

			/**
			 * 调用开放平台出现异常时提示登录失败
			 * 
			 * @param objs
			 * @param e
			 */
			@Override
			protected void onException(Object[] objs, Exception e) {
				super.onException(objs, e);
				// The activity stays open after a failure, so the user can retry in the WebView or
				// press back.
				Toast.makeText((Context) objs[2], "登录失败!", Toast.LENGTH_SHORT).show();
			}

		};
		task.execute(access_token);
	}

	/**
	 * Returns null when start is absent. For example, with url "a=1&b=2", start "a=" and end "&x",
	 * from becomes 2, end is not found, the fallback '&' is at 3, and the result is "1".
	 */
	private static String valueBetween(String url, String start, String end) {
		int from = url.indexOf(start);
		if (from == -1) {
			return null;
		}
		from += start.length();
		int to = url.indexOf(end, from);
		if (to == -1) {
			to = url.indexOf('&', from);
		}
		return to == -1 ? url.substring(from) : url.substring(from, to);
	}

	/**
	 * Builds a fresh client for each call with 10-second socket and connect timeouts. The entity
	 * is buffered into memory before the finally block shuts the connection manager down, so the
	 * body can still be read afterwards.
	 */
	private HttpResponse getHttpResponse(Context context, String url) throws Exception {
		HttpClient httpclient = Utility.getNewHttpClient(context);
		HttpGet httpRequest = new HttpGet(url);
		httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 10000);
		httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getEntity() != null) {
				httpResponse.setEntity(new BufferedHttpEntity(httpResponse.getEntity()));
			}
			return httpResponse;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (task != null) {
			// Cancelling on destroy keeps the background task from finishing against a closed
			// screen.
			task.cancel(true);
			task = null;
		}
	}
}
