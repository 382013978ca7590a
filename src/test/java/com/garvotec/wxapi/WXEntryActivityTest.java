/*
 * Robolectric test of the WeChat login and pay callback activities. It starts both with plain
 * intents and checks that neither sends its result broadcast.
 */
package com.garvotec.wxapi;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.garvotec.AppTestRunner;

@RunWith(AppTestRunner.class)
public class WXEntryActivityTest {
	/** WeChat (absent here) hands the callbacks no result, so no login code or pay result is broadcast. */
	@Test
	public void withoutWeChatNoResultIsBroadcast() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class)).setup();
		Robolectric.buildActivity(WXPayEntryActivity.class, new Intent(app, WXPayEntryActivity.class)).setup();
		// Every broadcast sent during setup is checked, and none may carry the login or pay
		// action.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			assertFalse(WXEntryActivity.WX_LOGIN_ACTION.equals(i.getAction()));
			assertFalse(WXPayEntryActivity.WX_PAY_ACTION.equals(i.getAction()));
		}
	}
}
