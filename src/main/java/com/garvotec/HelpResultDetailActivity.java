/*
 * Loads the report text of the activity passed in the intent and shows it in a WebView, or shows a
 * placeholder when no text comes back. The request is sent only when the extra is present;
 * onSuccess reads the "detail" field of the first element of "data" and chooses between the web
 * view and the placeholder.
 */
package com.garvotec;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvotec.bean.StarActive;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.ClickScreenToReload;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpResultDetailActivity extends BaseActivity implements LmbRequestCallBack{
	
	StarActive staractive;
	
	WebView webView1;
	
	private final int GET_INFO = 11;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpdetail);
		initTitle("报告详情");
		webView1 = (WebView) findViewById(R.id.webView1);
		// clickScreenToReload is not declared in this class, so it is a field inherited from
		// BaseActivity.
		clickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload1);
		if (getIntent().getSerializableExtra("starActive") != null) {
			staractive = (StarActive) getIntent().getSerializableExtra(
					"starActive");
			
			getDtail();
		}
	}

	
	private void getDtail() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		
		Tools.putToken(params, this);
		
		// The activity id selects which report the server returns.
		params.put("star_activity_id", staractive.star_activity_id);

		Tools.putToken(params, this);

		// Only this one request is sent from this screen, so onSuccess handles the response
		// without checking its type.
		executorService.execute(new LmbRequestRunabel(this, GET_INFO, Define.host
				+ "/activity/getReportDetail", params, this));

	}
	
	@Override
	public void onStart(int type) {
		showLoadingDialog(this);
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		dismissLoading(this);

		try {
			JSONObject json = new JSONObject(result);

			JSONArray jsonarray = json.optJSONArray("data");

			// A missing or empty "data" array makes a later call throw a NullPointerException,
			// which the catch below turns into the empty placeholder.
			JSONObject jsonObject = jsonarray.optJSONObject(0);

			String detail = jsonObject.optString("detail");
			
			// optString returns "" when "detail" is absent, so a missing field also gets the
			// placeholder with its own message.
			if (detail.equals("")) {
				webView1.setVisibility(View.GONE);
				clickScreenToReload.setVisibility(View.VISIBLE);
				clickScreenToReload.setloadEmpty();
				TextView tv = (TextView) clickScreenToReload
						.findViewById(R.id.error_show_tv);
				tv.setText("敬请期待......");
			} else {
				// The detail is wrapped in an html body with a 32px line height; format with "%s"
				// returns the string unchanged, and no base URL is given.
				webView1.loadDataWithBaseURL(
						null,
						String.format("%s",
								"<html><body style='line-height:32px;'>"
										+ detail + "</body></html>"),
						"text/html", "utf-8", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			webView1.setVisibility(View.GONE);
			clickScreenToReload.setVisibility(View.VISIBLE);
			clickScreenToReload.setloadEmpty();
		}

	}

	@Override
	public void onFault(int type, String url, String result) {
		// Only the dialog is closed; the web view keeps its current state.
		dismissLoading(this);
	}


	@Override
	protected void initViews() {
		
	}

}
