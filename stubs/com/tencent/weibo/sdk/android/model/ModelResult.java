// Stand-in for the Tencent Weibo SDK's ModelResult: the outcome of a Tencent Weibo call.
package com.tencent.weibo.sdk.android.model;

public class ModelResult {

	private final boolean mSuccess;
	private final Object mObj;

	public ModelResult(boolean success, Object obj) {
		mSuccess = success;
		mObj = obj;
	}

	public boolean isSuccess() {
		return mSuccess;
	}

	public Object getObj() {
		return mObj;
	}
}
