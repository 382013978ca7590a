package com.ralbero.activity;

import static com.garvotec.AppTestSupport.SERVER;
import static com.garvotec.AppTestSupport.tap;
import static com.garvotec.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.widget.EditText;
import android.widget.TextView;

import com.garvotec.AppTestRunner;
import com.lanravo.mallLib.utils.PassWordDealWith;

/** The developer test screen, opened by its intent (nothing in the app starts it). */
@RunWith(AppTestRunner.class)
public class TestActivityTest {
	private static String login(TestActivity a, String account, String password) {
		TextView reply = (TextView) a.findViewById(R.id.textView1);
		reply.setText("");
		((EditText) a.findViewById(R.id.editText1)).setText(account);
		((EditText) a.findViewById(R.id.editText2)).setText(password);
		tap(a.findViewById(R.id.button1));
		waitFor(() -> reply.length() > 0);
		return reply.getText().toString();
	}

	private static String get(String url) throws Exception {
		return new Scanner(new URL(SERVER.base() + url).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/**
	 * The seeded password logs in and the screen shows the server's reply with a live token; after the password is
	 * changed (as 修改密码 sends it) the old one is refused and the new one logs in.
	 */
	@Test
	public void loginShowsTheServersReply() throws Exception {
		TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();
		String token = new JSONObject(login(a, "13800001901", "test1901")).getJSONObject("data").getString("ju_token");
		assertTrue(get("/User/getUserInfo?ju_token=" + token).contains("\"mobile\":\"13800001901\""));
		get("/User/handleUpdatePassword?ju_token=" + token + "&old_password=" + PassWordDealWith.dealwithString("test1901")
				+ "&new_password=" + PassWordDealWith.dealwithString("new1901"));
		assertTrue(login(a, "13800001901", "test1901").contains("用户名或密码错误"));
		assertTrue(login(a, "13800001901", "new1901").contains("ju_token"));
	}
}
