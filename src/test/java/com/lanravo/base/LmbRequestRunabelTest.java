/*
 * Robolectric test of LmbRequestRunabel and the session Login keeps. Each request runs on its own
 * thread with request type 7 and an LmbRequestCallBack that logs every callback into calls, noting
 * whether it ran on the main looper. The test first asks for user info with no session, then logs
 * in and asks again. It checks the two replies and the exact callback order.
 */
package com.lanravo.base;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;

import com.garvotec.AppTestRunner;
import com.garvotec.PerformActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

/** The request layer and the session that Login keeps, against the replacement server. */
@RunWith(AppTestRunner.class)
public class LmbRequestRunabelTest {
	/**
	 * Shared by every request in the test; the final assertion compares its whole contents.
	 */
	private final List<String> calls = new ArrayList<String>();

	private JSONObject request(String url, LinkedHashMap<String, String> params) throws Exception {
		// An array lets the callback, which runs on another thread, hand the body back to the
		// waiting test thread.
		String[] body = new String[1];
		new Thread(new LmbRequestRunabel(RuntimeEnvironment.getApplication(), 7, url, 0, params, new LmbRequestCallBack() {
			public void onStart(int type) {
				// Records the request type and whether the callback ran on the main looper.
				calls.add("start " + type + " " + (Looper.myLooper() == Looper.getMainLooper()));
			}

			public void onSuccess(int type, String u, Map<String, String> p, String result) {
				calls.add("success " + type + " " + (Looper.myLooper() == Looper.getMainLooper()));
				body[0] = result;
			}

			public void onFault(int type, String u, String result) {
				calls.add("fault");
			}
		})).start();
		// Only success fills body; a fault would leave it null and the wait would not end.
		waitFor(() -> body[0] != null);
		return new JSONObject(body[0]);
	}

	@Test
	public void sessionCallsAreAnsweredOnlyForTheLoggedInUser() throws Exception {
		// Clearing the stored cookies means the first request carries no session.
		Login.cookiestore = null; // as in a new process
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		Tools.putToken(params, RuntimeEnvironment.getApplication());
		// Without a login, the server answers code 261101 instead of the user's data.
		assertEquals("261101", request(Define.host + "/User/getUserInfo", params).getString("code"));

		login("13800000001", "abc123");
		PerformActivity main = Robolectric.buildActivity(PerformActivity.class).get();
		assertFalse(main.isNoLogin(main));
		assertTrue(Login.getUid(main).length() > 0);
		params = new LinkedHashMap<String, String>();
		Tools.putToken(params, main);
		assertTrue(params.get("ju_token").length() > 0);
		// A host the code names is sent to the server setting's base with the same path.
		JSONObject reply = request("https://api.starapp.example/User/getUserInfo", params);
		// After login, the same call succeeds and returns the logged-in user's nickname.
		assertEquals("200", reply.getString("code"));
		assertEquals("小明", reply.getJSONObject("data").getString("nick_name"));
		// Both requests gave start then success, and all four callbacks ran on the main looper
		// although each request ran on its own thread.
		assertEquals("[start 7 true, success 7 true, start 7 true, success 7 true]", calls.toString());
	}
}
