/*
 * Checks the show tab's city filter. The city picker is opened from the show list and a hot city
 * is tapped. The picker's result is then handed back to the show list, which lists only that
 * city's show. The first test also checks the row count and city label and opens the remaining
 * show's detail; the second checks that the other city's show is gone from the screen.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotec.bean.PerformBean;

@RunWith(AppTestRunner.class)
public class PerformActivityTest {
	/** Tab 0 lists all shows; picking 上海 in the city picker lists only that city's shows; a row opens its detail. */
	@Test
	public void pickACityAndOpenAShow() throws Exception {
		MallMainActivity main = Robolectric.buildActivity(MallMainActivity.class, login("13800000001", "abc123")).setup().get();
		PerformActivity perform = (PerformActivity) tab(main, 0);
		waitFor(() -> screen(perform).contains("星河巡回演唱会·北京站") && screen(perform).contains("林晚音乐会·上海站"));
		ListView list = perform.findViewById(R.id.pullToRefreshListView1);
		// Row count with both cities' shows, compared with the count after filtering.
		int rows = list.getCount();
		tap(perform.findViewById(R.id.citylayout));
		HotCityInfoActivity city = next(perform, HotCityInfoActivity.class);
		ViewGroup hot = city.findViewById(R.id.tag_flowLayout);
		// Two hot cities load; the tap below picks the second, 上海.
		waitFor(() -> hot.getChildCount() == 2);
		assertEquals("全国", ((TextView) city.findViewById(R.id.now_textView)).getText().toString());
		tap(hot.getChildAt(1).findViewById(R.id.textView1));
		// Result code 11 is what the picker sets for a chosen city.
		assertEquals(11, shadowOf(city).getResultCode());
		// Robolectric does not return a result to the caller by itself, so the picker's intent and
		// result are fed to the show list here.
		shadowOf(perform).receiveResult(city.getIntent(), 11, shadowOf(city).getResultIntent());
		TextView left = perform.findViewById(R.id.titletextView1_l);
		// The first row's left title turning to the 上海 show marks the filtered list as loaded.
		waitFor(() -> left.getText().toString().equals("林晚音乐会·上海站"));
		assertEquals(rows - 1, list.getCount());
		assertEquals("上海", ((TextView) perform.findViewById(R.id.locationtextView)).getText().toString());
		View row = perform.findViewById(R.id.leftlayout);
		tap(row);
		PerformDetailActivity detail = next(perform, PerformDetailActivity.class);
		// The opened detail gets the show's PerformBean, whose id is 21.
		assertEquals("21", ((PerformBean) detail.getIntent().getSerializableExtra("performBean")).id);
	}

	/** Picking 上海 lists its one show alone; the row shows no show of the list before. */
	@Test
	public void aCityWithOneShowShowsNoOtherShow() throws Exception {
		MallMainActivity main = Robolectric.buildActivity(MallMainActivity.class, login("13800000001", "abc123")).setup().get();
		PerformActivity perform = (PerformActivity) tab(main, 0);
		waitFor(() -> screen(perform).contains("星河巡回演唱会·北京站") && screen(perform).contains("林晚音乐会·上海站"));
		tap(perform.findViewById(R.id.citylayout));
		HotCityInfoActivity city = next(perform, HotCityInfoActivity.class);
		ViewGroup hot = city.findViewById(R.id.tag_flowLayout);
		waitFor(() -> hot.getChildCount() == 2);
		tap(hot.getChildAt(1).findViewById(R.id.textView1));
		shadowOf(perform).receiveResult(city.getIntent(), 11, shadowOf(city).getResultIntent());
		TextView left = perform.findViewById(R.id.titletextView1_l);
		waitFor(() -> left.getText().toString().equals("林晚音乐会·上海站"));
		assertFalse(screen(perform).contains("星河巡回演唱会·北京站"));
	}
}
