package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
		List<Notification> before = shadowOf(nm).getAllNotifications();
		getui(new Intent().putExtra("action", 10001).putExtra("payload", payload.getBytes("UTF-8")));
		waitFor(() -> shadowOf(nm).getAllNotifications().size() > before.size());
		List<Notification> all = shadowOf(nm).getAllNotifications();
		all.removeAll(before);
		return all.get(0);
	}

	/** The intent a tap on the pushed notification starts. */
	public static Intent tap(String payload) throws Exception {
		return shadowOf(push(payload).contentIntent).getSavedIntent();
	}

	/** A pushed goods message shows its text; a tap opens that goods, marked as from a push. */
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

	/** A pushed goods message whose text holds a bare percent sign still shows, as sent, and opens the goods. */
	@Test
	public void pushWithAPercentSignStillShows() throws Exception {
		Notification n = push("type=63&id=2&msg=全场8折起，最高减20%");
		assertEquals("type=63&id=2&msg=全场8折起，最高减20%", shadowOf(n).getContentText().toString());
		assertEquals("2", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("goodsId"));
	}

	/** The client id is kept, sent with the user's details and registered as a device. */
	@Test
	public void clientIdRegistersTheDevice() throws Exception {
		login("13800000001", "abc123");
		getui(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-0001"));
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app());
		waitFor(() -> sp.getBoolean("is_upload_device", false) && sp.getBoolean("isPostPushToken", false));
		assertEquals("cid-0001", sp.getString("geTuiPushToken", ""));
	}

	/** Two pushes within a second each keep their own notification and target. */
	@Test
	public void twoPushesKeepTheirOwnTargets() throws Exception {
		Notification first = push("type=63&id=1&msg=a"), second = push("type=63&id=3&msg=b");
		assertEquals("1", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("goodsId"));
		assertEquals("3", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("goodsId"));
	}

	/** The sign-in page's link followed as the page's web view follows it; returns the page it then shows. */
	public static String followSignInLink(SignInWebActivity s) throws Exception {
		WebView web = (WebView) s.findViewById(R.id.details_webview);
		String html = page(shadowOf(web).getLastLoadedUrl());
		Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
		if (!link.find()) throw new AssertionError(html);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SERVER.base() + link.group(1));
		return page(shadowOf(web).getLastLoadedUrl());
	}

	/** The sign-in reminder opens the user's sign-in page; its link signs in once a day for the task's 5 coins. */
	@Test
	public void signInReminderOpensTheCheckInPage() throws Exception {
		login("13800001407", "fans147");
		Intent i = tap("type=16&id=0&msg=%E7%AD%BE%E5%88%B0");
		assertEquals(SignInWebActivity.class.getName(), i.getComponent().getClassName());
		SignInWebActivity s = Robolectric.buildActivity(SignInWebActivity.class, i).setup().get();
		String url = shadowOf((WebView) s.findViewById(R.id.details_webview)).getLastLoadedUrl();
		String token = Login.getCookie(s).getCookies().get(0).getValue();
		assertTrue(url, url.startsWith(SERVER.base() + "/user/checkin?t_skey=" + token + "&client_flag=lamall&os=android"));
		assertTrue(page(url).contains("我的辣豆：0"));
		String signed = followSignInLink(s);
		assertTrue(signed, signed.contains("我的辣豆：5") && signed.contains("今日已签到"));
		assertTrue(page(shadowOf((WebView) s.findViewById(R.id.details_webview)).getLastLoadedUrl()).contains("我的辣豆：5"));
	}

	/** A key other than back (here volume up) leaves the sign-in page open. */
	@Test
	public void otherKeysKeepTheSignInPageOpen() throws Exception {
		login("13800001407", "fans147");
		SignInWebActivity s = Robolectric.buildActivity(SignInWebActivity.class, tap("type=16&id=0&msg=a")).setup().get();
		s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(s.isFinishing());
	}
}
