/*
 * Shows a venue's detail text in a WebView. The text comes from the "venueDetail" extra and is
 * wrapped in a minimal HTML body with a 32px line height.
 */
package com.garvotec;

import android.os.Bundle;
import android.webkit.WebView;

import com.garvotec.bean.VenueDetail;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;

public class VenueDetailActivity extends BaseActivity {
	
	private VenueDetail venueDetail;
	
	WebView webView1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.venuedetail);
		initTitle("场馆详情");
		initViews();
		if (null != getIntent().getSerializableExtra("venueDetail")) {// 获取参数
			venueDetail = (VenueDetail) getIntent().getSerializableExtra("venueDetail");
			// detail is placed into the page as raw HTML. The "%s" format returns the wrapped
			// string unchanged, and it is loaded as UTF-8 text/html with no base URL.
			webView1.loadDataWithBaseURL(null,
				    String.format("%s", "<html><body style='line-height:32px;'>"+venueDetail.detail+"</body></html>"), "text/html", "utf-8", null);
		}
	}

	@Override
	protected void initViews() {
		webView1 = (WebView) findViewById(R.id.webView1);
	}

}
