package com.lanravo.base;

import java.util.Map;

/**
 * Replies of an LmbRequestRunabel, on the main thread. type is the request code given to the runner.
 */
public interface LmbRequestCallBack {

	void onStart(int type);

	void onSuccess(int type, String url, Map<String, String> params, String result);

	void onFault(int type, String url, String result);
}
