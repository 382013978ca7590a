// Stand-in for the Tencent Weibo SDK's UserAPI: with no Tencent Weibo service, the profile request comes back failed.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class UserAPI {

	public UserAPI(AccountModel account) {
	}

	public void getUserInfo(Context context, String format, final HttpCallback callback, Class<?> cls, int resultType) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(new ModelResult(false, null));
			}
		});
	}
}
