/*
 * Several values live both in static fields and in preferences: setters such as setNickname and
 * setFace200 write both, while the getters read only preferences, so the statics mirror just the
 * last value set in this process. Profile keys all go through put and putInt with the "loginUser_"
 * prefix, which lets clearAllinfo remove them by prefix without naming each. Every write commits
 * on its own. update_user_info waits for the server's reply inside the call and then stores the
 * returned profile through the same setters.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import org.apache.http.client.CookieStore;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The login screen (LoginRegisterFragment: its login page LoginFragment, its register page the first of the
 * register steps, which run in it too) and the store of the logged-in user:
 * default SharedPreferences, uid under "loginUser_uid", token "ju_token", "loginType", the profile under
 * "loginUser_*", the bound phone "accout", and the cookie store of the session.
 */
public class Login extends StepFragmentActivity {

	/**
	 * Filled lazily by getCookie and set back to null by clearAllinfo, which makes the next
	 * getCookie reload the saved cookies.
	 */
	public static CookieStore cookiestore;
	public static String nickname;
	public static String face200;
	public static boolean is_bind;
	/**
	 * Only a fallback: getIs_third returns the saved "is_third" and uses this value only when that
	 * key is absent.
	 */
	public static boolean is_third;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pushed with null data, so LoginRegisterFragment keeps its default page, the login page.
		pushFragmentToBackStack(LoginRegisterFragment.class, null);
	}

	private static SharedPreferences sp(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private static String get(Context context, String key) {
		// Returns null for a key never set or already cleared.
		return sp(context).getString("loginUser_" + key, null);
	}

	private static void put(Context context, String key, String value) {
		// Each setter commits its own edit, so storing a profile of ten fields writes the file ten
		// times.
		sp(context).edit().putString("loginUser_" + key, value).commit();
	}

	private static void putInt(Context context, String key, int value) {
		sp(context).edit().putInt("loginUser_" + key, value).commit();
	}

	/** Sends the given profile fields (null ones are left out) and stores the profile the server returns. */
	public static void update_user_info(Activity activity, String type, String birth, String gender, String edo,
			Context context) {
		try {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			// Only non-empty fields are sent; a gender of "-1" means unset and is left out too, so
			// with type "1", birth "" and gender "-1" only type, edo if given, and the token go
			// out.
			if (!TextUtils.isEmpty(type)) params.put("type", type);
			if (!TextUtils.isEmpty(birth)) params.put("birth", birth);
			if (!TextUtils.isEmpty(gender) && !"-1".equals(gender)) params.put("gender", gender);
			if (!TextUtils.isEmpty(edo)) params.put("edo", edo);
			Tools.putToken(params, context);
			JSONObject json = new JSONObject(HttpRequest.sendPostRequestWithMd5(activity, Define.host
					+ "/user/member/update", params));
			JSONObject data = json.optJSONObject("data");
			// A ret other than "0" or a reply without data stores nothing.
			if (!"0".equals(json.optString("ret")) || data == null) return;
			setNickname(context, data.optString("nickname"));
			setFace(context, data.optString("face"));
			setFace200(context, data.optString("face200"));
			setSrcFace(context, data.optString("srcface"));
			setSig(context, data.optString("signature"));
			setProvince(context, data.optString("province"));
			setCity(context, data.optString("city"));
			// optLong gives 0 when bbbirthday is missing, the same value getBirth returns when
			// nothing was saved.
			setBirth(context, data.optLong("bbbirthday"));
			// Defaults to -1, matching the getGender default, when bbgender is missing.
			setGender(context, data.optInt("bbgender", -1));
			// An empty bbtype keeps the saved type instead of erasing it.
			if (!TextUtils.isEmpty(data.optString("bbtype"))) setType(context, data.optString("bbtype"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forgets the logged-in user: profile, login type, bound phone and cookies. The token stays for the logout
	 * call that ends its session (WoDe_First_Page sends it after this); the next login replaces it.
	 */
	public static void clearAllinfo(Activity activity) {
		SharedPreferences.Editor editor = sp(activity).edit();
		// Iterates over the map getAll returns while removals are queued on a separate editor;
		// they take effect together at commit.
		for (String key : sp(activity).getAll().keySet()) {
			if (key.startsWith("loginUser_")) editor.remove(key);
		}
		editor.remove("loginType").remove("isNeedAutoLogin").remove("accout").remove("is_bind")
				.remove("is_third").commit();
		cookiestore = null;
		nickname = null;
		face200 = null;
		is_bind = false;
		is_third = false;
	}

	/** The session cookies: the ones in memory, else the saved ones. */
	public static CookieStore getCookie(Context context) {
		// After a process start or after clearAllinfo, the saved cookies are read once and then
		// served from memory.
		if (cookiestore == null) cookiestore = Tools.getCookie(context);
		return cookiestore;
	}

	/** User dimensions for the analytics events. */
	public static HashMap<String, String> getUserInfoForUM(Context context) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Keys are the analytics field codes; nickname and type are null when not stored.
		map.put("AAA", getUid(context));
		map.put("AAB", getNickname(context));
		map.put("AAH", getType(context));
		return map;
	}

	public static int getLoginType(Context context) {
		// -1 means no login type is stored.
		return sp(context).getInt("loginType", -1);
	}

	public static String getAccout(Context context) {
		// An empty string, not null, when no phone is bound.
		return sp(context).getString("accout", "");
	}

	public static void setBindPhone(Context context, String phone) {
		is_bind = true;
		// The memory flag and the saved flag are set together with the phone, so getAccout returns
		// it at once.
		sp(context).edit().putString("accout", phone).putBoolean("is_bind", true).commit();
	}

	public static boolean getIs_third(Context context) {
		return sp(context).getBoolean("is_third", is_third);
	}

	public static String getUid(Context context) {
		// Defaults to "" where the other getters built on get return null.
		return sp(context).getString("loginUser_uid", "");
	}

	public static void setUid(Context context, String uid) {
		put(context, "uid", uid);
	}

	public static String getNickname(Context context) {
		return get(context, "nickname");
	}

	public static void setNickname(Context context, String value) {
		// The static is updated as well, so code reading Login.nickname sees the new value without
		// a preferences read.
		nickname = value;
		put(context, "nickname", value);
	}

	public static String getFace(Context context) {
		return get(context, "face");
	}

	public static void setFace(Context context, String value) {
		put(context, "face", value);
	}

	public static String getFace200(Context context) {
		return get(context, "face200");
	}

	public static void setFace200(Context context, String value) {
		// Like setNickname, keeps the static face200 in step with the saved value.
		face200 = value;
		put(context, "face200", value);
	}

	public static void setSrcFace(Context context, String value) {
		put(context, "srcface", value);
	}

	public static String getSig(Context context) {
		return get(context, "sig");
	}

	public static void setSig(Context context, String value) {
		put(context, "sig", value);
	}

	public static String getType(Context context) {
		return get(context, "type");
	}

	public static void setType(Context context, String value) {
		put(context, "type", value);
	}

	public static String getPoint(Context context) {
		return get(context, "point");
	}

	public static void setPoint(Context context, String value) {
		put(context, "point", value);
	}

	public static long getBirth(Context context) {
		// Stored as a long; 0 means no birth date.
		return sp(context).getLong("loginUser_birth", 0);
	}

	public static void setBirth(Context context, long value) {
		sp(context).edit().putLong("loginUser_birth", value).commit();
	}

	public static int getGender(Context context) {
		// -1 means no gender stored, the same sentinel update_user_info skips when sending.
		return sp(context).getInt("loginUser_gender", -1);
	}

	public static void setGender(Context context, int value) {
		// Stored as an int under "loginUser_gender", so it must be read with getInt as getGender
		// does; getString on it throws.
		putInt(context, "gender", value);
	}

	public static void setIsPhoto(Context context, int value) {
		putInt(context, "isphoto", value);
	}

	public static void setIS_hdhead(Context context, int value) {
		putInt(context, "is_hdhead", value);
	}

	public static void setProvince(Context context, String value) {
		put(context, "province", value);
	}

	public static void setCity(Context context, String value) {
		put(context, "city", value);
	}

	public static void setEdo(Context context, String value) {
		put(context, "edo", value);
	}

	public static void setIsRemind(Context context, String value) {
		put(context, "isremind", value);
	}

	public static void setIsNearShow(Context context, String value) {
		put(context, "nearshow", value);
	}

	public static void setTaoBao_nickname(Context context, String value) {
		put(context, "taobao_nickname", value);
	}

	public static void setTaoBao_gid(Context context, String value) {
		put(context, "taobao_gid", value);
	}

	public static void setScores(Context context, String value) {
		put(context, "scores", value);
	}

	public static void setUsername(Context context, String value) {
		put(context, "username", value);
	}

	public static void setIscheckin(Context context, String value) {
		put(context, "ischeckin", value);
	}

	public static void setDoyen(Context context, String value) {
		put(context, "doyen", value);
	}

	public static void setConstellation(Context context, String value) {
		put(context, "constellation", value);
	}

	public static void setLv(Context context, String value) {
		put(context, "lv", value);
	}

	public static void setLvicon(Context context, String value) {
		put(context, "lvicon", value);
	}

	public static void setTuid(Context context, String value) {
		put(context, "tuid", value);
	}

	public static void setQuid(Context context, String value) {
		put(context, "quid", value);
	}

	public static void setSuid(Context context, String value) {
		put(context, "suid", value);
	}
}
