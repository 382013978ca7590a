/*
 * Carries one returned entry as public fields: id, target url, type, request method, integer
 * showtime and jump values, and a nested holder of Cookie and Referer header strings.
 */
package com.garvotec.bean;

/**
 * 返回信息实体
 */
public class AdInfo {

	public String id;
	public RefererCookie headers;
	public String method;
	public int showtime;
	public String type;
	public String url;
	public int jump;

	/**
	 * The parameter order differs from the field order: url comes before type and headers, so
	 * callers must pass arguments in this order.
	 */
	public AdInfo(String id, String url, String type, RefererCookie headers,
			String method, int showtime, int jump) {
		this.id = id;
		this.url = url;
		this.type = type;
		this.headers = headers;
		this.method = method;
		this.showtime = showtime;
		this.jump = jump;
	}

	public static class RefererCookie {
		public String Cookie;
		public String Referer;
	}
}
