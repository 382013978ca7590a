/*
 * Drives the onboarding state screen through its pregnant choice and the quick-settings date
 * picker, then checks the screen that follows and the member record the server now holds. The test
 * logs in first so the default preferences hold a ju_token. It later reuses that token to read the
 * stored member fields straight from the server over HTTP.
 */
package com.lanravo.mallLib.MaMaHelp;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.GregorianCalendar;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.garvotec.AppTestRunner;
import com.garvotec.MallMainActivity;
import com.garvotec.R;

/** The onboarding state screen, opened by its intent (nothing in the app starts it), and its quick settings. */
@RunWith(AppTestRunner.class)
public class ChoiceStateActivityTest {
	/**
	 * Shadow of the test application, which records the activities started, so the test can see
	 * which screen the flow opened.
	 */
	private static final ShadowApplication APP = shadowOf(RuntimeEnvironment.getApplication());

	/** 怀孕 (state 2) and a due date go to the server; the main tabs open. */
	@Test
	public void pregnantWithDueDateIsStored() throws Exception {
		login("13800001301", "state131");
		ChoiceStateActivity choice = Robolectric.buildActivity(ChoiceStateActivity.class).setup().get();
		tap(choice.findViewById(R.id.pregnant_rb));
		tap(choice.findViewById(R.id.next_btn));
		FastSetActivity fast = next(choice, FastSetActivity.class);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so 0 is January, and the label checked below
		// reads 1月.
		picker.updateDate(2030, 0, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted to the main looper so the date listener has updated the label
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2030年1月15日", ((TextView) fast.findViewById(R.id.pre_production_date_tv)).getText().toString());
		tap(fast.findViewById(R.id.next_btn));
		waitFor(() -> APP.peekNextStartedActivity() != null);
		assertEquals(MallMainActivity.class.getName(), APP.getNextStartedActivity().getComponent().getClassName());
		// This is the session token saved by the login above, so the server reply below belongs to
		// this account.
		String token = PreferenceManager.getDefaultSharedPreferences(fast).getString("ju_token", "");
		String member = new Scanner(new URL(SERVER.base() + "/user/member/update?ju_token=" + token).openStream(), "UTF-8")
				.useDelimiter("\\A").next();
		assertTrue(member, member.contains("\"bbtype\":\"2\""));
		// The birthday is stored in whole seconds: the calendar's millisecond time for 15 January
		// 2030 in the default time zone, divided by 1000 with integer division.
		assertTrue(member, member.contains("\"bbbirthday\":" + new GregorianCalendar(2030, 0, 15).getTimeInMillis() / 1000));
	}
}
