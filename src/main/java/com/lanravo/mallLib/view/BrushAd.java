package com.lanravo.mallLib.view;

import android.content.Context;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reports an ad exposure or click by requesting the tracking URL the ad came with.
 */
public class BrushAd {

	/** Requests url once in the background; an empty url does nothing, a failure is ignored. */
	public static void expoSureUrl(Context context, final String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.getResponseCode();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}
}
