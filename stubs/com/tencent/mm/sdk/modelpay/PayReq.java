// Stand-in for the WeChat SDK's PayReq: a payment request (type 5).
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;

	@Override
	public int getType() {
		return 5;
	}

	@Override
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
		// Bare field names as keys, unlike the WeChat SDK's _wxapi_payreq_ keys.
		bundle.putString("appId", appId);
		bundle.putString("partnerId", partnerId);
		bundle.putString("prepayId", prepayId);
		bundle.putString("nonceStr", nonceStr);
		bundle.putString("timeStamp", timeStamp);
		bundle.putString("packageValue", packageValue);
		bundle.putString("sign", sign);
	}
}
