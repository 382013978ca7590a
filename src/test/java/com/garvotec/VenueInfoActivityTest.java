/*
 * Robolectric test of the venue screen of a show, reached from the show list of a main screen with
 * no login. It checks the venue's details, the shows held there, and that both its details page
 * and its show rows open with the right serialized extra.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.widget.ListView;

import com.garvotec.bean.PerformBean;
import com.garvotec.bean.VenueDetail;

@RunWith(AppTestRunner.class)
public class VenueInfoActivityTest {
	/** A show's venue shows its address, phone and bus, the shows held there, its details page. */
	@Test
	public void lookUpTheVenueOfAShow() throws Exception {
		// Tab 0 of the main screen is the show list.
		PerformActivity perform = (PerformActivity) tab(Robolectric.buildActivity(MallMainActivity.class).setup().get(), 0);
		waitFor(() -> screen(perform).contains("星河巡回演唱会·北京站"));
		tap(perform.findViewById(R.id.leftlayout));
		PerformDetailActivity detail = next(perform, PerformDetailActivity.class);
		tap(detail.findViewById(R.id.venuelayout));
		VenueInfoActivity venue = next(detail, VenueInfoActivity.class);
		ListView shows = venue.findViewById(R.id.listView1);
		// The venue lists three shows; a show at another venue must not appear.
		waitFor(() -> shows.getCount() == 3 && screen(venue).contains("地铁10号线星光站"));
		String shown = screen(venue);
		assertTrue(shown.contains("星光体育馆\n北京市朝阳区星光路1号\n010-12345678\n地铁10号线星光站"));
		assertFalse(shown.contains("林晚音乐会·上海站"));
		tap(venue.findViewById(R.id.lookalllayout));
		assertEquals("<p>可容纳两万人</p>", ((VenueDetail) next(venue, VenueDetailActivity.class).getIntent().getSerializableExtra("venueDetail")).detail);
		// A null view is enough for performItemClick here; position 2 is expected to open the show
		// with id 12.
		shows.performItemClick(null, 2, 2);
		assertEquals("12", ((PerformBean) next(venue, PerformDetailActivity.class).getIntent().getSerializableExtra("performBean")).id);
	}
}
