package com.lanravo.mallLib.MaMaHelp;

import android.os.Environment;

/**
 * Hosts, keys and file paths. The Java system property "server" (e.g. -Dserver=http://127.0.0.1:PORT), when
 * set, is the base of host and mall_host, and toServer sends every request to it with the same path and query.
 */
public class Define {

	public static final String server = base(System.getProperty("server"));

	public static String host = server != null ? server : "https://api.example";
	public static String mall_host = server != null ? server : "https://shop-api.example";
	public static String checkin_key = mall_host + "/user/checkin?t_skey=";
	public static String emoji_prefix = "http://img.mall.example/emoji/";
	public static String emoji_path = "/emoji/";
	public static String bangtype = "lamall";
	public static String msgfileName = Environment.getExternalStorageDirectory().getPath() + "/lmbang/";
	public static String fileName = msgfileName + "lamabang_temp.jpg";

	private static String market = "official";

	public static String getMarket() {
		return market;
	}

	/** The url with its scheme and host replaced by the server base, or the url itself when no server is set. */
	public static String toServer(String url) {
		if (server == null || url == null) return url;
		int i = url.indexOf("://");
		if (i < 0) return url;
		int j = i + 3;
		while (j < url.length() && url.charAt(j) != '/' && url.charAt(j) != '?') j++;
		return server + url.substring(j);
	}

	private static String base(String s) {
		if (s == null || s.length() == 0) return null;
		return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
	}
}
