package com.lanravo.mallLib.MaMaHelp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

public class ViewWeb extends BaseActivity implements
		View.OnClickListener {
	private TextView title_tv;
	private WebView wv;
	private ImageView back;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.lmall_view_web);
		
		title_tv = (TextView) findViewById(R.id.txt_title_text);
		wv = (WebView) findViewById(R.id.wv);
		back = (ImageView) findViewById(R.id.back_button);
		back.setOnClickListener(this);
		
		WebSettings settings = wv.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDefaultTextEncodingName("gbk");

		settings.setJavaScriptEnabled(true);

		WebViewClient webViewClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (Tools.urlCheck(url)) {
					if (!TextUtils.isEmpty(url) && url.endsWith("apk")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} else {
						if (WebViewActivity.processCustomUrl(ViewWeb.this, url,null, false)) {
							return true;
						}

						url = WebViewActivity.addCookie2Url(ViewWeb.this,url);
						view.loadUrl(url);
					}
					return true;
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		};

		wv.setWebViewClient(webViewClient);
		
		Intent intent = getIntent();
		if (intent != null) {
			String title = intent.getStringExtra("title");
			String url = intent.getStringExtra("url");
			
			title_tv.setText(title);

			url = WebViewActivity.addCookie2Url(ViewWeb.this,url);
			
			if (Tools.urlCheck(url)) {
				wv.loadUrl(url);
			}
		}
	}

	@Override
	protected void initViews() {
		
	}
	
	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}
	
}
