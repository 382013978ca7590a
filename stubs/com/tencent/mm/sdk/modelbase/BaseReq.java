// Stand-in for the WeChat SDK's BaseReq: a request to WeChat.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

	public abstract int getType();

	public void toBundle(Bundle bundle) {
		bundle.putInt("type", getType());
	}
}
