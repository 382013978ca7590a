package com.weibo.net;

import android.content.Context;

import com.lanravo.mallLib.MaMaHelp.CustomerHttpClient;

import org.apache.http.client.HttpClient;

public class Utility {

	/** The app's shared client (CustomerHttpClient), which also sends to Define's server when one is set. */
	public static HttpClient getNewHttpClient(Context context) {
		return CustomerHttpClient.getHttpClient();
	}
}
