package com.lanravo.mallLib.MaMaHelp.manager;

import android.content.Context;
import android.text.TextUtils;

import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;

import org.json.JSONObject;

/**
 * The mall API calls. They block, so callers run them off the main thread.
 */
public class MallNetManager {

	/** True when a user is logged in. */
	public static boolean isLogin(Context context) {
		return !TextUtils.isEmpty(Login.getUid(context));
	}

	/** The region tree (JSON text of data), or "" when the server says no. */
	public static String getRegion(Context context) throws Exception {
		JSONObject json = new JSONObject(HttpRequest.sendGetRequestWithMd5(context, Define.mall_host + "/main/region", null));
		return "0".equals(json.optString("ret")) ? json.optString("data") : "";
	}
}
