/*
 * Shows the page named by the "url" extra in a WebView with JavaScript on, converting it through
 * Define.toServer first. Links the page follows load in the same WebView.
 */
package com.garvotec;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;

public class TwoCodeActivity extends BaseActivity {
	private WebView two_webview;
	private String url;
	private RelativeLayout title_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_dimension_code);
		// Null if the intent carries no "url" extra. The value is loaded through the server setting.
		url = getIntent().getStringExtra("url");
		// initViews reads the url field, so it must come after the extra is read.
		initViews();
	}

	@Override
	protected void initViews() {
		two_webview = (WebView) findViewById(R.id.two_webview);
		initTitle("电子票");
		two_webview.getSettings().setJavaScriptEnabled(true);
		two_webview.loadUrl(Define.toServer(url));
		two_webview.setWebViewClient(new WebViewClient(){

             @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
                 {
                    // keep link navigation inside this WebView
                    view.loadUrl(url);

                    // Returning true marks the URL as handled by the app, so the WebView's default
                    // handling of the link is skipped.
                    return true;
                 }

          });
	}
}
