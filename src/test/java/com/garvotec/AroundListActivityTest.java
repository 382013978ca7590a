/*
 * Opens the star's merchandise list from the home screen's around entry, checks that goods under
 * another name stay out, and checks the goods id that a tapped row passes on.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;

@RunWith(AppTestRunner.class)
public class AroundListActivityTest {
	/** The star's merchandise lists only that star's goods; a tapped item opens its goods page. */
	@Test
	public void listsTheStarsGoods() throws Exception {
		Activity home = HomeMainActivityTest.home();
		tap(home.findViewById(R.id.tvaround));
		AroundListActivity around = next(home, AroundListActivity.class);
		waitFor(() -> screen(around).contains("星河应援T恤") && screen(around).contains("星河签名专辑"));
		// 林晚应援灯牌 carries another name, so its absence is what shows that the list keeps to this
		// star.
		assertFalse(screen(around).contains("林晚应援灯牌"));
		ListView list = (ListView) around.findViewById(R.id.pullToRefreshListView1);
		// The tap goes to the row's RelativeLayout1, which holds the click handler, not to the
		// list item.
		StarNewsActivityTest.row(list, "星河签名专辑").findViewById(R.id.RelativeLayout1).performClick();
		// The started intent is read raw, without next's manifest check or building the activity.
		Intent goods = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("2", goods.getStringExtra("goodsId"));
	}
}
