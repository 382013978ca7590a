/*
 * Tests MallMainActivity's tab bar and its back-press exit. The first test compares tab title
 * colors after switching tabs, then waits for the 我的 dot to show from the home page's unread count
 * and hides it with a SHOWORHIDEREDME broadcast. The second test installs a SecurityManager that
 * records the status passed to System.exit and blocks the exit. It presses back twice and restores
 * the previous manager in finally.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.lanravo.mallLib.MaMaHelp.utils.SharePersistent;

@RunWith(AppTestRunner.class)
public class MallMainActivityTest {
	/** The chosen tab's title turns red; the home page's unread count shows the dot on 我的. */
	@Test
	public void tabsSwitchAndTheHomePageShowsTheMineDot() throws Exception {
		MallMainActivity main = Robolectric.buildActivity(MallMainActivity.class, login("13800000095", "tabs955")).setup().get();
		// The test reads the activity's own mydotimageView field, which starts hidden.
		View dot = main.mydotimageView;
		assertEquals(View.GONE, dot.getVisibility());
		tab(main, 0);
		TextView perform = (TextView) main.wodeView.findViewById(R.id.tv_tab_title);
		// #fb3556 is the chosen tab's color, and #919191 below is the color of the tab left after
		// switching to tab 2.
		assertEquals(Color.parseColor("#fb3556"), perform.getCurrentTextColor());
		tab(main, 2);
		assertEquals(Color.parseColor("#919191"), perform.getCurrentTextColor());
		waitFor(() -> dot.getVisibility() == View.VISIBLE);
		// A broadcast whose extra my is 0 hides the dot again.
		main.sendBroadcast(new Intent(MallMainActivity.SHOWORHIDEREDME).putExtra("my", 0));
		waitFor(() -> dot.getVisibility() == View.GONE);
	}

	/** The first back press only warns; the second leaves the app. */
	@Test
	public void backTwiceLeavesTheApp() {
		MallMainActivity main = Robolectric.buildActivity(MallMainActivity.class).setup().get();
		SecurityManager before = System.getSecurityManager();
		int[] status = { -1 };
		// The empty checkPermission lets every other check pass, including the later call that
		// puts the old manager back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				// Throwing here stops the exit, so the JVM keeps running and the catch below sees
				// status 0.
				throw new SecurityException("exit");
			}
		});
		try {
			main.onBackPressed();
			// The first press only warns, so no exit has been attempted yet.
			assertEquals(-1, status[0]);
			main.onBackPressed();
		} catch (SecurityException e) {
			assertEquals(0, status[0]);
		} finally {
			System.setSecurityManager(before);
		}
		// This check after finally fails if the second press never called exit and status is still
		// -1.
		assertEquals(0, status[0]);
		// After the exit, the isfirstexit preference has been stored as "false".
		assertEquals("false", SharePersistent.getInstance().getPerference(RuntimeEnvironment.getApplication(), "isfirstexit"));
	}
}
