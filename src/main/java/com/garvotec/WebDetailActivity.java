/*
 * Shows a titled page of HTML passed in through intent extras. startWebDetailActivity puts "title"
 * and "content" into the intent, and onCreate reads them back. It sets the title, then renders the
 * content in a WebView body with 32px line height.
 */
package com.garvotec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.lanravo.mallLib.MaMaHelp.BaseActivity;

public class WebDetailActivity extends BaseActivity {
	WebView webview;
	String content;
	String title;

	public static void startWebDetailActivity(Activity mActivity, String title,
			String content) {
		Intent intent = new Intent(mActivity, WebDetailActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		mActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webdetail);
		// The Serializable checks only test whether each extra is present; a missing extra leaves
		// its field null.
		if (getIntent().getSerializableExtra("title") != null) {
			title = getIntent().getStringExtra("title");
		}
		if (getIntent().getSerializableExtra("content") != null) {
			content = getIntent().getStringExtra("content");
		}

		webview = (WebView) findViewById(R.id.webView1);
		initTitle(title);
		webview.loadDataWithBaseURL(
				null,
				String.format("%s", "<html><body style='line-height:32px;'>"
						+ content + "</body></html>"), "text/html", "utf-8",
				null);
	}

	@Override
	protected void initViews() {

	}

}
