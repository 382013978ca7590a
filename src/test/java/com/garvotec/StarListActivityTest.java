/*
 * Robolectric tests of the weekly star ranking, opened from the activities tab of a logged-in main
 * screen. The first checks the top ranked star, then picks it. Picking starts the main screen with
 * that star and stores it in Cache, which the test clears afterwards. The second switches to last
 * week's page, sends flowers to a row and checks that the count rises by exactly one, even after
 * another touch.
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
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotec.bean.StarRecommend;
import com.lanravo.mallLib.MaMaHelp.utils.Cache;

@RunWith(AppTestRunner.class)
public class StarListActivityTest {
	/** Logs in and opens the star ranking from the activities tab. */
	private static StarListActivity openRanks() throws Exception {
		// Tab 3 of the main screen is the activities tab holding the ranking link.
		Activity active = tab(Robolectric.buildActivity(MallMainActivity.class, login("13800000001", "abc123")).setup().get(), 3);
		tap(active.findViewById(R.id.tv_star_list));
		return next(active, StarListActivity.class);
	}

	/** The activities tab opens the weekly star ranking; tapping a ranked star makes it the home star. */
	@Test
	public void ranksStarsByFlowersAndPicksOne() throws Exception {
		StarListActivity ranks = openRanks();
		ListView list = (ListView) ranks.findViewById(R.id.pullToRefreshListView1);
		waitFor(() -> texts(list).contains("林晚"));
		// Child 1 is the first star row; the test expects 林晚 there with a count of 2.
		assertEquals("林晚", ((TextView) list.getChildAt(1).findViewById(R.id.nametextView)).getText().toString());
		assertEquals("2", ((TextView) list.getChildAt(1).findViewById(R.id.counttextView)).getText().toString());
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MallMainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("2", ((StarRecommend) home.getSerializableExtra("starrecommend")).id);
		// The chosen star is also stored in Cache under "starrecommend". Clearing the cache keeps
		// the test's state from leaking into later tests.
		assertEquals("林晚", ((StarRecommend) Cache.getCache("starrecommend")).cn_name);
		Cache.clear();
	}

	/** On last week's page, flowers sent to a star count one more, and its button then takes no more touches that day. */
	@Test
	public void sendsFlowersToAStarOncePerDay() throws Exception {
		StarListActivity ranks = openRanks();
		tap(ranks.findViewById(R.id.member_recommend_tv));
		View page = null;
		// The tab switch shows last week's page as an ActualFragement, and its list is found
		// inside that fragment's view.
		for (Fragment f : ranks.getSupportFragmentManager().getFragments())
			if (f instanceof ActualFragement) page = f.getView();
		ListView list = (ListView) page.findViewById(R.id.pullToRefreshListView1);
		waitFor(() -> texts(list).contains("送花"));
		View row = list.getChildAt(1);
		TextView count = (TextView) row.findViewById(R.id.counttextView);
		int before = Integer.parseInt(count.getText().toString());
		tap(row.findViewById(R.id.sendbutton));
		// Once the send succeeds, the button reads 明日再送.
		waitFor(() -> texts(list).contains("明日再送"));
		View send = list.getChildAt(1).findViewById(R.id.sendbutton);
		long t = SystemClock.uptimeMillis();
		// Raw down and up events reach the button as a finger would, rather than through
		// performClick.
		send.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		send.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		settle();
		// The count is before + 1, so the second touch added nothing.
		assertEquals(String.valueOf(before + 1), ((TextView) list.getChildAt(1).findViewById(R.id.counttextView)).getText().toString());
	}
}
