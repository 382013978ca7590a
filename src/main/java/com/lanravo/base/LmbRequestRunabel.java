package com.lanravo.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;

import java.util.LinkedHashMap;

/**
 * One signed request, run on the thread that executes it: method 0 is GET, 1 is POST (the default).
 * onStart, then onSuccess with the reply body or onFault when the request failed, are called on the main thread.
 */
public class LmbRequestRunabel implements Runnable {

	private final Context context;
	private final int type;
	private final String url;
	private final int method;
	private final LinkedHashMap<String, String> params;
	private final LmbRequestCallBack callBack;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LmbRequestRunabel(Context context, int type, String url, LinkedHashMap<String, String> params,
			LmbRequestCallBack callBack) {
		this(context, type, url, 1, params, callBack);
	}

	public LmbRequestRunabel(Context context, int type, String url, int method,
			LinkedHashMap<String, String> params, LmbRequestCallBack callBack) {
		this.context = context;
		this.type = type;
		this.url = url;
		this.method = method;
		this.params = params;
		this.callBack = callBack;
	}

	@Override
	public void run() {
		handler.post(new Runnable() {
			public void run() {
				callBack.onStart(type);
			}
		});
		final String result = method == 1 ? HttpRequest.sendPostRequestWithMd5(context, url, params)
				: HttpRequest.sendGetRequestWithMd5(context, url, params);
		handler.post(new Runnable() {
			public void run() {
				if (result != null) {
					callBack.onSuccess(type, url, params, result);
				} else {
					callBack.onFault(type, url, null);
				}
			}
		});
	}
}
