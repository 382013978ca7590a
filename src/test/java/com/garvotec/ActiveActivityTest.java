package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.garvotec.bean.StarActive;

@RunWith(AppTestRunner.class)
public class ActiveActivityTest {
	/** Job 34: tab 3 lists all activities; the 应援 tab lists only support ones, and a row opens its detail screen. */
	@Test
	public void theSupportTabListsSupportActivitiesAndOpensOne() throws Exception {
		MallMainActivity main = Robolectric.buildActivity(MallMainActivity.class, login("13800000001", "abc123")).setup().get();
		ActiveActivity active = (ActiveActivity) tab(main, 3);
		waitFor(() -> screen(active).contains("星河官方后援会会员招募"));
		tap(active.findViewById(R.id.help_tv));
		assertEquals(2, ((ViewPager) active.findViewById(R.id.pager)).getCurrentItem());
		waitFor(() -> list(active) != null && list(active).getCount() > 1);
		ListView list = list(active);
		assertEquals(2, list.getCount());
		StarActive row = (StarActive) list.getItemAtPosition(1);
		assertEquals("星河生日应援", row.title);
		list.performItemClick(null, 1, 1);
		HelpActiveDetailActivity detail = next(active, HelpActiveDetailActivity.class);
		assertEquals("102", ((StarActive) detail.getIntent().getSerializableExtra("starActive")).star_activity_id);
	}

	static ListView list(ActiveActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f instanceof HelpActiveFragement && f.getView() != null) return (ListView) f.getView().findViewById(R.id.pullToRefreshListView1);
		return null;
	}
}
