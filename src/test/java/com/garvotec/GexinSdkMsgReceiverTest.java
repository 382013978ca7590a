package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.SignInWebActivity;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.MaMaMall.mine.MallMineActivityTest;

@RunWith(AppTestRunner.class)
public class GexinSdkMsgReceiverTest {
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void getui(Intent extras) {
		app().sendBroadcast(extras.setAction("com.igexin.sdk.action.getui").setPackage(app().getPackageName()));
	}

	/** Delivers a pushed payload as the push SDK does; returns the newest notification. */
	public static Notification push(String payload) throws Exception {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		int before = shadowOf(nm).getAllNotifications().size();
		getui(new Intent().putExtra("action", 10001).putExtra("payload", payload.getBytes("UTF-8")));
		waitFor(() -> shadowOf(nm).getAllNotifications().size() > before);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		return all.get(all.size() - 1);
	}

	/** The intent a tap on the pushed notification starts. */
	public static Intent tap(String payload) throws Exception {
		return shadowOf(push(payload).contentIntent).getSavedIntent();
	}

	/** Job 83: a pushed goods message shows its text; a tap opens that goods, marked as from a push. */
	@Test
	public void pushedGoodsOpensTheGoods() throws Exception {
		Notification n = push("type=63&id=2&msg=%E6%96%B0%E5%93%81%E4%B8%8A%E6%9E%B6");
		assertEquals("新品上架", shadowOf(n).getContentText().toString());
		Intent i = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(GoodsDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("goodsId"));
		assertEquals("push", i.getStringExtra("ref"));
		GoodsDetailActivity g = Robolectric.buildActivity(GoodsDetailActivity.class, i).setup().get();
		waitFor(() -> screen(g).contains("星河签名专辑") || MallMineActivityTest.listWith(g, "星河签名专辑") != null);
	}

	/** Job 84: the client id is kept, sent with the user's details and registered as a device. */
	@Test
	public void clientIdRegistersTheDevice() throws Exception {
		login("13800000001", "abc123");
		getui(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-0001"));
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app());
		waitFor(() -> sp.getBoolean("is_upload_device", false) && sp.getBoolean("isPostPushToken", false));
		assertEquals("cid-0001", sp.getString("geTuiPushToken", ""));
	}

	/** Job 74: the sign-in reminder opens the sign-in page with the user's session key. */
	@Test
	public void signInReminderOpensTheCheckInPage() throws Exception {
		login("13800000001", "abc123");
		Intent i = tap("type=16&id=0&msg=%E7%AD%BE%E5%88%B0");
		assertEquals(SignInWebActivity.class.getName(), i.getComponent().getClassName());
		SignInWebActivity s = Robolectric.buildActivity(SignInWebActivity.class, i).setup().get();
		String url = shadowOf((WebView) s.findViewById(R.id.details_webview)).getLastLoadedUrl();
		String token = Login.getCookie(s).getCookies().get(0).getValue();
		assertTrue(url, url.contains("/user/checkin?t_skey=" + token + "&client_flag=lamall&os=android"));
	}
}
