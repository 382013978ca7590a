// Stand-in for the Tencent Weibo SDK's Util: no Tencent Weibo sign-in ever stored a value, so every key reads empty.
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

public class Util {

	public static String getSharePersistent(Context context, String key) {
		return "";
	}
}
