/*
 * Sends two ACTION_USER_PRESENT broadcasts to the app's own package and reads the receiver's
 * records from default preferences. lastUmengStaTime holds the time of the counted session and
 * staCount the number of sessions counted.
 */
package com.lanravo.mallLib.MaMaHelp;

import static com.garvotec.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.garvotec.AppTestRunner;

@RunWith(AppTestRunner.class)
public class USER_PRESENT_Action_ReceiverTest {
	/** An unlock counts one statistics session; another unlock within 7 minutes does not. */
	@Test
	public void unlockCountsASessionOncePerSevenMinutes() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT).setPackage(app.getPackageName()));
		// The receiver's work may finish later, so the test waits until a time has been written.
		waitFor(() -> sp.getLong("lastUmengStaTime", 0) > 0);
		long first = sp.getLong("lastUmengStaTime", 0);
		assertEquals(1, sp.getInt("staCount", 0));
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT).setPackage(app.getPackageName()));
		// Passes through waitFor with a condition that is already true. The second unlock comes
		// right after the first, inside the seven-minute window, so the time and the count must
		// stay unchanged.
		waitFor(() -> true);
		assertEquals(first, sp.getLong("lastUmengStaTime", 0));
		assertEquals(1, sp.getInt("staCount", 0));
	}
}
