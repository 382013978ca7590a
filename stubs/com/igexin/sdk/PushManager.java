// Stand-in for the Getui push SDK's PushManager: initialises nothing and delivers no push by itself.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}
}
