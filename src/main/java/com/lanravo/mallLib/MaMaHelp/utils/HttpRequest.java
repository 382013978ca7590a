/*
 * Turns a parameter map into form pairs, signed or not, and sends them through one execute path
 * that points the url at the server, attaches a cookie store and saves it afterwards; body and
 * sendGetImageMd5NEW then read the entity as text or image bytes. The NEW variants only forward to
 * the plain signed ones. Failures inside sending and reading are caught and give null.
 */
package com.lanravo.mallLib.MaMaHelp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanravo.mallLib.MaMaHelp.CustomerHttpClient;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Requests through the shared client, sent to Define's server when one is set. The *WithMd5 forms add os,
 * timestamp, client_flag and client_ver and sign all fields: sign = md5("k1=v1&k2=v2&...&key=" + myKey), keys
 * sorted. The stored cookies go with every request and the cookies the server sets are saved back. Each
 * returns the reply body, or null when the request fails.
 */
public class HttpRequest {

	/**
	 * Appended after the sorted fields as the last key=value of the signed string; it is never
	 * sent as a field.
	 */
	public static String myKey = "YOUR_SIGN_KEY";

	public static String sendGetRequestWithMd5(Context context, String url, LinkedHashMap<String, String> params) {
		return body(context, url, sign(context, params), false);
	}

	public static String sendGetRequestWithMd5NEW(Context context, String url, LinkedHashMap<String, String> params) {
		return sendGetRequestWithMd5(context, url, params);
	}

	public static String sendPostRequestWithMd5(Context context, String url, LinkedHashMap<String, String> params) {
		return body(context, url, sign(context, params), true);
	}

	public static String sendPostRequestWithMd5NEW(Context context, String url, LinkedHashMap<String, String> params) {
		return sendPostRequestWithMd5(context, url, params);
	}

	public static String sendPostRequest(Context context, String url, LinkedHashMap<String, String> params) {
		// Unsigned: the given fields go as they are, in the map's order, with nothing added.
		return body(context, url, pairs(params), true);
	}

	/** The image at url, or null when it can't be had. */
	public static Bitmap sendGetImageMd5NEW(Context context, String url, LinkedHashMap<String, String> params) {
		try {
			// Reads the whole body into bytes; when the bytes are not an image, decodeByteArray
			// gives null and that is returned.
			byte[] b = EntityUtils.toByteArray(execute(context, url, sign(context, params), false));
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String body(Context context, String url, List<NameValuePair> pairs, boolean post) {
		try {
			// UTF-8 is used when the reply names no charset.
			return EntityUtils.toString(execute(context, url, pairs, post), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static List<NameValuePair> sign(Context context, LinkedHashMap<String, String> params) {
		LinkedHashMap<String, String> p = new LinkedHashMap<String, String>();
		// Works on a copy so the caller's map is not changed; null params give just the added
		// fields, and a caller's own os or timestamp is overwritten in place.
		if (params != null) p.putAll(params);
		p.put("os", "android");
		p.put("timestamp", String.valueOf(System.currentTimeMillis()));
		p.put("client_flag", "lamall");
		// Without a context there is no client_ver, so it is neither sent nor signed.
		if (context != null) p.put("client_ver", Tools.getAppVersionName(context));
		StringBuilder s = new StringBuilder();
		// TreeMap sorts keys as strings, so fields b=2 and a=1 give
		// "a=1&b=2&client_flag=lamall&os=android&timestamp=...&", and the trailing & leads into
		// key=; values go in raw, not URL-encoded.
		for (Map.Entry<String, String> e : new TreeMap<String, String>(p).entrySet()) {
			s.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		// sign is added after the string is built, so it is not part of what it signs.
		p.put("sign", MD5.md5(s + "key=" + myKey));
		return pairs(p);
	}

	private static List<NameValuePair> pairs(Map<String, String> params) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
		}
		return list;
	}

	/** Sends the request with the session cookies and keeps the cookies of the reply. */
	private static HttpEntity execute(Context context, String url, List<NameValuePair> pairs, boolean post)
			throws IOException {
		url = Define.toServer(url);
		HttpUriRequest request;
		if (post) {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			request = httpPost;
		} else {
			// GET appends the pairs as an encoded query, joined with & when the url already has a
			// ?.
			if (!pairs.isEmpty()) url += (url.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(pairs, "UTF-8");
			request = new HttpGet(url);
		}
		// With a context the saved cookies come from Login.getCookie; without one the in-memory
		// Login.cookiestore is used, and a fresh empty store when neither is there.
		CookieStore store = context != null ? Login.getCookie(context) : Login.cookiestore;
		if (store == null) store = new BasicCookieStore();
		HttpContext httpContext = new BasicHttpContext();
		httpContext.setAttribute(HttpClientContext.COOKIE_STORE, store);
		// The entity is returned unread for the caller to consume.
		HttpEntity entity = CustomerHttpClient.getHttpClient().execute(request, httpContext).getEntity();
		// Without a context nothing is saved: new cookies stay only in Login.cookiestore when it
		// existed, and are dropped with a fresh store.
		if (context != null) {
			Login.cookiestore = store;
			Tools.saveCookie(context, store);
		}
		return entity;
	}
}
