/*
 * Relays WeChat payment results to the rest of the app as a broadcast and then closes. The SDK
 * calls onResp through handleIntent from onCreate or onNewIntent, and only responses of type 5 are
 * acted on.
 */
package com.garvotec.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvotec.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanravo.mallLib.MaMaHelp.utils.Constant;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	public final static String WX_PAY_ACTION = "android.intent.action.WXPayAction";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_pay_result);


		// Uses the payment app ID, separate from the ID the login activity uses.
		api = WXAPIFactory.createWXAPI(this, Constant.getWXPay_App_ID());
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		// 5: COMMAND_PAY_BY_WX
		if (resp.getType() == 5) {

			int errCode = resp.errCode;
			// The "type" extra is "ok" for 0, "cancel" for -2, and "failed" for anything else; for
			// example, -1 falls to default and gives "failed".
			Intent i = new Intent(WX_PAY_ACTION);

			switch (errCode) {
				case 0:

					i.putExtra("type", "ok");
					break;

				case -2:

					i.putExtra("type", "cancel");
					break;

				default:
					i.putExtra("type", "failed");
			}

			sendBroadcast(i);

			finish();
		}
	}
}
