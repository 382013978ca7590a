/*
 * Checks that a view intent carrying a jufanclub link, given to FromBrowsableActicity, starts the
 * screen chosen by the link's type and hands the object id on in the extra that screen reads. open
 * launches the browsable activity with the link and returns the intent it started. opens asserts
 * the target class, then builds that target from the same intent, which proves the intent can
 * actually launch it. The one test runs in order: types 5 and 8 are tried before login, then the
 * rest after it.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanravo.mallLib.MaMaHelp.FirstActivity;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.WebActivity;
import com.lanravo.mallLib.MaMaHelp.Mall.MallCouponActivity;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;

/** A web link "jufanclub://...?type=T&objectId=ID" opens the screen of its type. */
@RunWith(AppTestRunner.class)
public class FromBrowsableActicityTest {
	private static Intent open(String type, String id) {
		// With id null, the objectId parameter is left out of the link altogether.
		Uri uri = Uri.parse("jufanclub://open?type=" + type + (id == null ? "" : "&objectId=" + id));
		// setup() runs the create, start and resume steps, so the redirect has been started by the
		// time this call returns.
		Robolectric.buildActivity(FromBrowsableActicity.class, new Intent(Intent.ACTION_VIEW, uri)).setup();
		// Each call takes the next queued start from the application shadow, so the result
		// reflects this call only.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void opens(Intent intent, Class<? extends Activity> screen) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(screen, intent).setup();
	}

	@Test
	public void eachTypeOpensItsScreen() {
		// Before login, types 5 and 8 start Login instead of their own screens, and again after
		// login they reach their own.
		assertEquals(Login.class.getName(), open("5", null).getComponent().getClassName());
		assertEquals(Login.class.getName(), open("8", null).getComponent().getClassName());
		login("13800000001", "abc123");
		Intent goods = open("1", "1");
		assertEquals("1", goods.getStringExtra("goodsId"));
		opens(goods, GoodsDetailActivity.class);
		assertEquals("7", open("2", "7").getStringExtra("id"));
		// The link is opened a second time because the intent from the line above was already used
		// for its extra.
		assertEquals(SecKillListActivity.class.getName(), open("2", "7").getComponent().getClassName());
		assertEquals(SpecialListActivity.class.getName(), open("3", "1").getComponent().getClassName());
		opens(open("4", null), FirstActivity.class);
		opens(open("5", null), ShoppingCarActivity.class);
		Intent list = open("7", "3");
		// Type 7 wraps the id in a serialized Action under the ACTION extra, not in a plain string
		// extra.
		assertEquals("3", ((Action) list.getSerializableExtra("android.intent.extra.ACTION")).get("id"));
		assertEquals(GoodsListActivity.class.getName(), list.getComponent().getClassName());
		opens(open("8", null), MallCouponActivity.class);
		// For type 9, objectId is a whole page address, which comes through unchanged as the url
		// extra.
		Intent web = open("9", "http://127.0.0.1/page.html");
		assertEquals("http://127.0.0.1/page.html", web.getStringExtra("url"));
		opens(web, WebActivity.class);
	}
}
