/*
 * Opens the member-level page of the mall site in a WebView. The query string carries the
 * session's t_skey cookie, the app version, the device id and the user id. Every link clicked
 * inside the page passes through a custom WebViewClient, which filters and rewrites it. The back
 * key and back icon step back through the WebView history and only close the screen when none
 * remains. A progress bar tracks page loading.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

public class MemberCenterWebActivity extends BaseActivity implements View.OnClickListener
{

	private WebView webView;
	private TextView close_tv;
	private ProgressBar mProgressBar;
	private ImageView backIV;
	private ImageView opermore_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_member_center_web);
		initViews();
	}

	@Override
	protected void initViews()
	{
		webView = (WebView) findViewById(R.id.details_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		close_tv = (TextView) findViewById(R.id.close_tv);
		close_tv.setOnClickListener(this);
		// Exposes the JavaScriptinterface instance to page scripts under the name android.
		webView.addJavascriptInterface(new JavaScriptinterface(this), "android");
		webView.setWebChromeClient(new ChromeClient());
		webView.clearCache(true);
		mProgressBar = (ProgressBar) findViewById(R.id.details_progressbar);
		try
		{
			String t_skey = "";
			// Scans every stored cookie; if several are named t_skey, the last one wins, and if
			// none is found an empty value is sent.
			for (int i = 0; i < Login.getCookie(getApplicationContext()).getCookies().size(); i++)
			{
				String name = Login.getCookie(getApplicationContext()).getCookies().get(i).getName();
				if ("t_skey".equals(name))
				{
					t_skey = Login.getCookie(getApplicationContext()).getCookies().get(i).getValue();
				}
			}
			String imei = Tools.getIMEI(this);
			String httpUrl = Define.mall_host + "/user/level?t_skey=" + t_skey + "&client_flag=lamall&os=android&client_ver="
					+ Tools.getAppVersionName(this) + "&device_id=" + imei + "&id=" + Login.getUid(getApplicationContext()) + "&b=1";
			httpUrl = WebViewActivity.addCookie2Url(this, httpUrl);
			Tools.urlCheck(httpUrl);
			webView.loadUrl(httpUrl);

			WebViewClient webViewClient = new WebViewClient()
			{
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					// Returns true on every path, so the WebView never navigates by itself. A URL
					// that fails urlCheck is dropped. A URL ending in apk goes to an external
					// ACTION_VIEW intent. A URL that processCustomUrl accepts stops there. Any
					// other URL gets the cookie parameters added and is loaded in this view.
					boolean result = true;
					/*************************************************************
					 * 判断URL的安全性
					 *************************************************************/
					if (Tools.urlCheck(url))
					{
						if (!TextUtils.isEmpty(url)&&url.endsWith("apk"))
						{
							Intent openIntent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
							startActivity(openIntent);
						} else {
							if (WebViewActivity.processCustomUrl(MemberCenterWebActivity.this, url, "adcheckin", true))
							{
								return true;
							}
							url = WebViewActivity.addCookie2Url(MemberCenterWebActivity.this, url);
							view.loadUrl(url);
						}
					}
					return result;
				}

				@Override
				public void onPageFinished(WebView view, String url)
				{
					view.getTitle();
					super.onPageFinished(view, url);
				}

			};
			webView.setWebViewClient(webViewClient);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		backIV = (ImageView) findViewById(R.id.back_iv);
		backIV.setOnClickListener(this);
		opermore_iv = (ImageView) findViewById(R.id.opermore_iv);
		opermore_iv.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		// Only the back key is handled. It returns true when it stepped back in history and false
		// after calling finish, and every other key also returns false.
		if (keyCode == event.KEYCODE_BACK)
		{
			if (webView.canGoBack())
			{
				webView.goBack();
				result = true;
			} else
			{
				finish();
			}

		}
		return result;
	}

	@Override
	public void onClick(View v)
	{
		if (v == backIV)
		{
			if (webView.canGoBack())
			{
				webView.goBack();
			} else
			{
				finish();
			}
		} else if (v == opermore_iv)
		{
			// The more icon only reloads the current page.
			webView.reload();
		} else if (v == close_tv)
		{
			finish();
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (webView != null)
		{
			webView.destroy();
		}

	}

	public class JavaScriptinterface
	{
		private Activity mContext;

		public JavaScriptinterface(Activity context)
		{
			this.mContext = context;
		}

		public void jump(String extra)
		{
		}
	}

	@SuppressWarnings("deprecation")
	class ChromeClient extends WebChromeClient
	{

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback)
		{
			super.onShowCustomView(view, callback);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			super.onProgressChanged(view, newProgress);

			mProgressBar.setProgress(newProgress);
			// The bar is hidden when progress reaches its maximum and shown for every smaller
			// value.
			if (newProgress == mProgressBar.getMax())
			{
				mProgressBar.setVisibility(View.GONE);
			} else
			{
				mProgressBar.setVisibility(View.VISIBLE);

			}

		}

	}

}
