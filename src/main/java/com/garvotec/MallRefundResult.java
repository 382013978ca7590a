/*
 * Shows the outcome of a refund request with two buttons. One closes the screen, and the other
 * logs a mall-entry analytics event and opens the mall's main screen.
 */
package com.garvotec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.AnalyticsEvent;

import java.util.HashMap;

public class MallRefundResult extends BaseActivity {
	private Button backBtn;
	private Button again_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_mall_refund_result);
		initViews();
	}

	@Override
	protected void initViews() {
		backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		again_btn = (Button) findViewById(R.id.again_btn);
		again_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The BaseActivity handler runs first on every click, before this screen's own buttons are
		// checked.
		super.onClick(v);
		if (v == backBtn) {
			finish();
		} else if (v == again_btn) {
			// The two literals are equal, so the button data is recorded on each tap.
			if ("lamall".equals("lamall"))
				Tools.collectMamaMallButtonStringData(this, "null", "null", "visit");
			// The user info map is adjusted before being sent to MobclickAgent with the mall-entry
			// event id.
			HashMap<String, String> hashMapForUM = Login.getUserInfoForUM(this);
			hashMapForUM.remove("AAB");
			hashMapForUM.remove("AAH");
			hashMapForUM.put("DAA", "11");
			MobclickAgent.onEvent(this, AnalyticsEvent.EVENT_ID_MALL_ENTRY, hashMapForUM);

			Intent intent = new Intent();
			intent.setClass(this, MallMainActivity.class);
			startActivity(intent);
			// Finishes after starting the main screen so that back does not return to this result
			// page.
			finish();
		}

	}

}
