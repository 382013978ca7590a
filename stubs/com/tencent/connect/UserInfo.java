// Stand-in for the QQ SDK's UserInfo: with no QQ service to ask, the profile request ends in an error.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError("QQ is not available"));
			}
		});
	}
}
