/*
 * Checks the star's trip list, opened from the home screen's diary entry, against the server
 * AppTestRunner starts. Each test waits for the star's name before acting, so the first load has
 * arrived. Test dates are counted from today, so the month tab to pick is chosen at run time: the
 * first test checks the label of the tab holding a session 20 days ahead. The second checks an
 * empty month, then the presale row of a concert 10 days ahead and the page its status opens.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.Scanner;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravo.mallLib.MaMaHelp.WebViewActivity;

@RunWith(AppTestRunner.class)
public class AllStarPerformListActivityTest {
	/** The star's trips open on this month; the month tab of the signing session lists it. */
	@Test
	public void listsTheStarsTripsByMonth() throws Exception {
		Activity home = HomeMainActivityTest.home();
		tap(home.findViewById(R.id.tvdiary));
		AllStarPerformListActivity trips = next(home, AllStarPerformListActivity.class);
		waitFor(() -> screen(trips).contains("星河"));
		// The session lies 20 days ahead, so it falls in the next month whenever that crosses a
		// month end; for example, the 15th of a 30-day month gives the 5th of the next month and
		// picks textView5.
		Calendar now = Calendar.getInstance(), signing = Calendar.getInstance();
		signing.add(Calendar.DAY_OF_MONTH, 20);
		boolean nextMonth = signing.get(Calendar.MONTH) != now.get(Calendar.MONTH);
		trips.findViewById(nextMonth ? R.id.textView5 : R.id.textView4).performClick();
		waitFor(() -> screen(trips).contains("新专辑签售会"));
		// Calendar.MONTH counts from 0, hence the +1: a MONTH value of 2 becomes "3月". The label
		// must match the tab that was chosen.
		assertEquals(signing.get(Calendar.YEAR) + "年" + (signing.get(Calendar.MONTH) + 1) + "月",
				((TextView) trips.findViewById(nextMonth ? R.id.textView5 : R.id.textView4)).getText().toString());
	}

	/** A month without trips lists none and 本月 comes back; the concert's 预售 keeps the presale look and opens the page the server serves for it. */
	@Test
	public void opensATripsPage() throws Exception {
		Activity home = HomeMainActivityTest.home();
		tap(home.findViewById(R.id.tvdiary));
		AllStarPerformListActivity trips = next(home, AllStarPerformListActivity.class);
		waitFor(() -> screen(trips).contains("星河"));
		tap(trips.findViewById(R.id.textView));
		// Waiting for "0场" shows that the empty month's list has loaded before returning.
		waitFor(() -> screen(trips).contains("0场"));
		tap(trips.findViewById(R.id.returnimageView));
		// The concert is 10 days ahead; textView5 is tapped only when that crosses into the next
		// month, otherwise the current month's list already holds it.
		Calendar now = Calendar.getInstance(), concert = Calendar.getInstance();
		concert.add(Calendar.DAY_OF_MONTH, 10);
		if (concert.get(Calendar.MONTH) != now.get(Calendar.MONTH)) tap(trips.findViewById(R.id.textView5));
		ListView list = (ListView) trips.findViewById(R.id.listView1);
		// The rows arrive asynchronously, so the test waits until the concert's row exists before
		// reading its status.
		waitFor(() -> StarNewsActivityTest.row(list, "星河巡回演唱会·北京站") != null);
		TextView status = (TextView) StarNewsActivityTest.row(list, "星河巡回演唱会·北京站").findViewById(R.id.textView7);
		assertEquals("预售", status.getText().toString());
		// This compares the resource the background was created from, so only the endticket
		// drawable passes, not just any background.
		assertEquals(R.drawable.endticket, shadowOf(status.getBackground()).getCreatedFromResId());
		status.performClick();
		WebViewActivity page = next(trips, WebViewActivity.class);
		// The web view does not fetch under the test, so the test takes the URL it was last asked
		// to load and fetches that URL itself; "\\A" makes the whole reply a single token.
		String url = shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl();
		String html = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
		// The page is passed as the failure message so that a wrong page shows up in the report.
		assertTrue(html, html.contains("星河巡回演唱会·北京站") && html.contains("星光体育馆"));
	}

}
