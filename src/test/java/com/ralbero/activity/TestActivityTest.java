package com.ralbero.activity;

import static com.garvotec.AppTestSupport.*;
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

/** Job 94: the developer test screen, opened by its intent (nothing in the app starts it). */
@RunWith(AppTestRunner.class)
public class TestActivityTest {
	/** A wrong password is refused; the right one logs in, and the screen shows the server's reply with a live token. */
	@Test
	public void loginShowsTheServersReply() throws Exception {
		TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();
		TextView reply = (TextView) a.findViewById(R.id.textView1);
		((EditText) a.findViewById(R.id.editText1)).setText("13800000001");
		((EditText) a.findViewById(R.id.editText2)).setText("abc12");
		tap(a.findViewById(R.id.button1));
		waitFor(() -> reply.getText().toString().contains("用户名或密码错误"));
		((EditText) a.findViewById(R.id.editText2)).setText("abc123");
		tap(a.findViewById(R.id.button1));
		waitFor(() -> reply.getText().toString().contains("ju_token"));
		String token = new JSONObject(reply.getText().toString()).getJSONObject("data").getString("ju_token");
		String user = new Scanner(new URL(SERVER.base() + "/User/getUserInfo?ju_token=" + token).openStream(), "UTF-8")
				.useDelimiter("\\A").next();
		assertTrue(user, user.contains("\"mobile\":\"13800000001\""));
	}
}
