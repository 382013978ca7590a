package com.garvotec;

import static com.garvotec.AppTestSupport.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.lanravo.mallLib.utils.GotoPageUtil;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/** A brand-store link opens the store with its name and goods from the server. */
@RunWith(AppTestRunner.class)
public class MallSpecialStoreTest {
	@Test
	public void brandStoreShowsItsGoods() {
		login("13800000001", "abc123");
		GotoPageUtil.mallGotoPage(Robolectric.buildActivity(android.app.Activity.class).setup().get(), "2", "1", null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		MallSpecialStore store = Robolectric.buildActivity(MallSpecialStore.class, intent).setup().get();
		android.widget.ListView lv = store.findViewById(R.id.lv);
		waitFor(() -> screen(store).contains("星河周边特卖") && lv.getAdapter().getCount() > 2);
		// The banner header takes the list's height, so the first goods row (after the pull and banner headers) is read from the adapter.
		assertTrue(texts(lv.getAdapter().getView(2, null, lv)).contains("星河应援T恤"));
	}
}
