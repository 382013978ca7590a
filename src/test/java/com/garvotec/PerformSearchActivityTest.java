/*
 * Walks the show search. A hot word opens its results and is kept in the history list, and
 * clearing the history hides its footer. The full show list then filters by a city and a month
 * chosen from its pop-ups.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanravo.mallLib.db.OpenHelper;

@RunWith(AppTestRunner.class)
public class PerformSearchActivityTest {
	/** A hot word finds its show and goes into the history; the full list filters by city and month. */
	@Test
	public void searchByHotWordThenFilterTheList() throws Exception {
		// Clears the static helper before any screen is built, so none is carried over from an
		// earlier test in the same process.
		OpenHelper.helper = null;
		PerformActivity perform = (PerformActivity) tab(Robolectric.buildActivity(MallMainActivity.class).setup().get(), 0);
		tap(perform.findViewById(R.id.seach_editText));
		// The controller is kept so the search screen can be paused and resumed later.
		ActivityController<PerformSearchActivity> c = Robolectric.buildActivity(PerformSearchActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		PerformSearchActivity search = c.get();
		ViewGroup words = search.findViewById(R.id.flow_keyword);
		// Two hot words load; the second is 林晚, as the result's keyword shows.
		waitFor(() -> words.getChildCount() == 2);
		tap(words.getChildAt(1));
		PerformSearchResultActivity result = next(search, PerformSearchResultActivity.class);
		assertEquals("林晚", result.getIntent().getStringExtra("keyword"));
		waitFor(() -> screen(result).contains("1个搜索结果") && screen(result).contains("林晚音乐会·上海站"));
		// The search screen is paused and resumed, as on coming back from the result, before its
		// history list is read.
		c.pause().resume();
		assertTrue(texts(search.findViewById(R.id.listView1)).contains("林晚"));
		// a second search screen leaves the first one's clear button working on its own footer
		Robolectric.buildActivity(PerformSearchActivity.class).setup();
		tap(search.findViewById(R.id.iv_clear));
		assertEquals(View.GONE, search.footview.findViewById(R.id.deletelayout).getVisibility());

		ListView shows = perform.findViewById(R.id.pullToRefreshListView1);
		// The last adapter row of the show list, built here by getView, opens the full list.
		shows.getAdapter().getView(shows.getCount() - 1, null, shows).performClick();
		SearchListActivity list = next(perform, SearchListActivity.class);
		// citypopwindow must exist before its content view is read below.
		waitFor(() -> screen(list).contains("星河巡回演唱会·北京站") && list.citypopwindow != null);
		tap(list.findViewById(R.id.citylayout));
		ViewGroup cities = list.citypopwindow.getContentView().findViewById(R.id.tag_flowLayout);
		tap(cities.getChildAt(1).findViewById(R.id.textView1));
		waitFor(() -> !screen(list).contains("星河巡回演唱会·北京站") && screen(list).contains("林晚音乐会·上海站"));
		tap(list.findViewById(R.id.monthlayout));
		ListView months = list.monthPopupWindow.getContentView().findViewById(R.id.listView1);
		// Item 1 of the month list is picked; the test expects it to leave no show, so the reload
		// view shows and the list is hidden.
		months.performItemClick(null, 1, 1);
		waitFor(() -> list.clickScreenToReload.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.findViewById(R.id.pullToRefreshListView1).getVisibility());
	}
}
