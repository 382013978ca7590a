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
	/** Tab 3 lists all activities; the 应援 tab lists only support ones, and a row opens its detail screen. */
	@Test
	public void theSupportTabListsSupportActivitiesAndOpensOne() throws Exception {
		MallMainActivity main = Robolectric.buildActivity(MallMainActivity.class, login("13800000001", "abc123")).setup().get();
		ActiveActivity active = (ActiveActivity) tab(main, 3);
		waitFor(() -> screen(active).contains("星河官方后援会会员招募"));
		tap(active.findViewById(R.id.help_tv));
		assertEquals(2, ((ViewPager) active.findViewById(R.id.pager)).getCurrentItem());
		ListView list = list(active, HelpActiveFragement.class);
		assertEquals(3, list.getCount());
		StarActive row = (StarActive) list.getItemAtPosition(1);
		assertEquals("星河生日应援", row.title);
		list.performItemClick(null, 1, 1);
		HelpActiveDetailActivity detail = next(active, HelpActiveDetailActivity.class);
		assertEquals("102", ((StarActive) detail.getIntent().getSerializableExtra("starActive")).star_activity_id);
	}

	/** The list of the given tab's fragment, once its first rows have come in. */
	static ListView list(ActiveActivity a, Class<? extends Fragment> tab) {
		ListView[] list = new ListView[1];
		waitFor(() -> {
			for (Fragment f : a.getSupportFragmentManager().getFragments())
				if (tab.isInstance(f) && f.getView() != null) list[0] = (ListView) f.getView().findViewById(R.id.pullToRefreshListView1);
			return list[0] != null && list[0].getCount() > 1;
		});
		return list[0];
	}

	/** Scrolls to the row of the list that shows the given title and taps it. */
	static void open(ListView list, String title) {
		for (int p = 1; p < list.getCount(); p++)
			if (title.equals(((StarActive) list.getItemAtPosition(p)).title)) list.setSelection(p);
		waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++)
				if (texts(list.getChildAt(i)).contains(title)) return list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
			return false;
		});
	}
}
