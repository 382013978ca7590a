/*
 * Robolectric tests of the star list shown after a first login by a user who follows no star.
 * Login returns the next intent, which must target this activity. The first test follows one star
 * by its row button, after an empty press of okbutton starts nothing. The second presses ok_btn,
 * which follows the preselected stars. Both tests end on the home tab, which shows the followed
 * star.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

@RunWith(AppTestRunner.class)
public class StarAttendActivityTest {
	/** A first login of a user who follows no star opens the star list; the star followed there is home. */
	@Test
	public void firstLoginFollowsAStarAndGoesOn() throws Exception {
		Intent after = login("13800000002", "pass888");
		// A user who follows no star is sent here instead of to the main screen.
		assertEquals(StarAttendActivity.class.getName(), after.getComponent().getClassName());
		StarAttendActivity attend = Robolectric.buildActivity(StarAttendActivity.class, after).setup().get();
		ListView lv = (ListView) attend.findViewById(R.id.lv);
		waitFor(() -> screen(attend).contains("林晚"));
		tap(attend.findViewById(R.id.okbutton));
		// Pressing okbutton before following anyone starts no activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		View row = null;
		// Only visible children are searched; if no row shows 林晚, row stays null and the tap below
		// throws.
		for (int i = 0; i < lv.getChildCount(); i++)
			if (texts(lv.getChildAt(i)).contains("林晚")) row = lv.getChildAt(i);
		tap(row.findViewById(R.id.attendbutton));
		View r = row;
		// The button's text turns to 已关注 only after the server answers, hence the wait.
		waitFor(() -> texts(r).contains("已关注"));
		tap(attend.findViewById(R.id.okbutton));
		MallMainActivity main = next(attend, MallMainActivity.class);
		// Tab 2 of the main screen is the home page, which must show the followed star.
		Activity home = tab(main, 2);
		waitFor(() -> screen(home).contains("林晚"));
	}

	/** On a first login, 关注选中的明星 follows the stars selected in the list (all, at first) and goes on home. */
	@Test
	public void firstLoginFollowsTheSelectedStarsAndGoesOn() throws Exception {
		Intent after = login("13800000002", "pass888");
		StarAttendActivity attend = Robolectric.buildActivity(StarAttendActivity.class, after).setup().get();
		waitFor(() -> screen(attend).contains("林晚"));
		tap(attend.findViewById(R.id.ok_btn));
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		MallMainActivity main = next(attend, MallMainActivity.class);
		Activity home = tab(main, 2);
		waitFor(() -> screen(home).contains("林晚"));
	}
}
