/*
 * Logs in and builds the main screen from the intent that the login started. It then opens tab 1
 * with AppTestSupport.tab to check the goods grid, reading cells through shown and read so that
 * only text a user could see counts, and checks the detail screen a cell opens.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;

@RunWith(AppTestRunner.class)
public class AroundActivityTest {
	/** Tab 1 lists the star goods in two columns, each cell's title and price readable, with no loading text left over; a tap opens the goods detail of that product. */
	@Test
	public void tabListsGoodsAndOpensTheDetail() throws Exception {
		MallMainActivity main = Robolectric.buildActivity(MallMainActivity.class, login("13800000001", "abc123")).setup().get();
		Activity around = tab(main, 1);
		waitFor(() -> screen(around).contains("星河应援T恤"));
		assertFalse(screen(around).contains("加载中"));
		GridView grid = ((PullToRefreshGridView) around.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		View second = shown(grid, 1);
		// A left edge above 0 puts the second item beside the first, in the second column, rather
		// than under it.
		assertTrue(second.getLeft() > 0);
		assertEquals("星河签名专辑", read(second, R.id.titletextView1));
		assertEquals("68.00", read(second, R.id.pricetextView3));
		// The first cell, at position 0, is clicked; the detail intent must then carry the goods
		// id "1" for it.
		grid.performItemClick(null, 0, 0);
		GoodsDetailActivity detail = next(around, GoodsDetailActivity.class);
		assertEquals("1", detail.getIntent().getStringExtra("goodsId"));
		// The detail's buy button exists only once its layout has loaded.
		waitFor(() -> detail.findViewById(R.id.buynow_btn) != null);
	}
}
