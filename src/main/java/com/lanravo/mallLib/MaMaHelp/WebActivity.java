/*
 * Shows one web page in a WebView with JavaScript turned on. The "url" extra goes through
 * Define.toServer before it is loaded, and the "title" extra fills the title bar. A plain
 * WebViewClient is set, so links open inside the view. The back button steps back through the
 * view's history and closes the screen only when no page is left to go back to.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.R;

/**
 * 网页：打开 extras 里的 "url"，标题取 "title"
 */
public class WebActivity extends BaseActivity {
	private TextView title_tv;
	private WebView wv;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content; Android throws if
		// this order is reversed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lmall_view_web);
		// initViews assigns title_tv and wv, so it has to run before the intent extras are written
		// into them.
		initViews();
		Intent intent = getIntent();
		title_tv.setText(intent.getStringExtra("title"));
		String url = intent.getStringExtra("url");
		// With no "url" extra nothing is loaded and the view stays blank.
		if (url != null) {
			wv.loadUrl(Define.toServer(url));
		}
	}

	@Override
	protected void initViews() {
		title_tv = (TextView) findViewById(R.id.txt_title_text);
		wv = (WebView) findViewById(R.id.wv);
		back = (ImageView) findViewById(R.id.back_button);
		back.setOnClickListener(this);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient());
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			if (wv.canGoBack()) {
				wv.goBack();
			} else {
				finish();
			}
		}
	}
}
