// Stand-in for the Sina Weibo SDK's WeiboParameters: the parameters of a Weibo API call.
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;

public class WeiboParameters extends LinkedHashMap<String, String> {

	public WeiboParameters(String appKey) {
	}
}
