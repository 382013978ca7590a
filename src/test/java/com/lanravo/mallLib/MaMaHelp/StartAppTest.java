/*
 * Walks the launch path: the loading screen queues Login, and a login yields the intent that opens
 * MallMainActivity. Each of the five tabs must then show one expected string from the server, and
 * each screen's text is printed for inspection.
 */
package com.lanravo.mallLib.MaMaHelp;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;

import com.garvotec.AppTestRunner;
import com.garvotec.MallMainActivity;

/**
 * The app's start (README): the launcher sends a new user to the login screen; after logging in, the
 * main tabs show what the server holds. Each screen's texts are printed.
 */
@RunWith(AppTestRunner.class)
public class StartAppTest {
	@Test
	public void launcherLeadsThroughLoginToTheMainTabs() throws Exception {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Login login = next(loading, Login.class);
		System.out.println("== login screen\n" + screen(login));

		// The system properties phone and password override the account; without them the default
		// account and password are used.
		Intent after = login(System.getProperty("phone", "13800000001"), System.getProperty("password", "abc123"));
		assertEquals(MallMainActivity.class.getName(), after.getComponent().getClassName());
		MallMainActivity main = Robolectric.buildActivity(MallMainActivity.class, after).setup().get();
		// The main screen opens on the middle tab, index 2.
		assertEquals(2, main.getTabHost().getCurrentTab());
		// One expected text per tab, in tab order 0 to 4.
		String[] expected = { "星河巡回演唱会", "星河应援T恤", "星河", "星河官方后援会会员招募", "小明" };
		for (int t = 0; t < 5; t++) {
			Activity tab = tab(main, t);
			// Copied into a local so the lambda captures an effectively final value; the loop
			// counter t is not.
			String shown = expected[t];
			waitFor(() -> screen(tab).contains(shown));
			System.out.println("== tab " + t + " (" + tab.getClass().getSimpleName() + ")\n" + screen(tab));
		}
	}
}
