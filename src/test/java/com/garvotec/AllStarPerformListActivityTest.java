package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Activity;
import android.widget.TextView;

@RunWith(AppTestRunner.class)
public class AllStarPerformListActivityTest {
	/** Job 27: the star's trips open on this month; the month tab of the signing session lists it. */
	@Test
	public void listsTheStarsTripsByMonth() throws Exception {
		Activity home = HomeMainActivityTest.home();
		tap(home.findViewById(R.id.tvdiary));
		AllStarPerformListActivity trips = next(home, AllStarPerformListActivity.class);
		waitFor(() -> screen(trips).contains("星河"));
		Calendar now = Calendar.getInstance(), signing = Calendar.getInstance();
		signing.add(Calendar.DAY_OF_MONTH, 20);
		boolean nextMonth = signing.get(Calendar.MONTH) != now.get(Calendar.MONTH);
		trips.findViewById(nextMonth ? R.id.textView5 : R.id.textView4).performClick();
		waitFor(() -> screen(trips).contains("新专辑签售会"));
		assertEquals(signing.get(Calendar.YEAR) + "年" + (signing.get(Calendar.MONTH) + 1) + "月",
				((TextView) trips.findViewById(nextMonth ? R.id.textView5 : R.id.textView4)).getText().toString());
	}
}
