package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;

@RunWith(AppTestRunner.class)
public class AroundActivityTest {
	/** Job 44: tab 1 lists the star goods, with no loading text left over; a tap opens the goods detail of that product. */
	@Test
	public void tabListsGoodsAndOpensTheDetail() throws Exception {
		MallMainActivity main = Robolectric.buildActivity(MallMainActivity.class, login("13800000001", "abc123")).setup().get();
		Activity around = tab(main, 1);
		waitFor(() -> screen(around).contains("星河应援T恤"));
		assertFalse(screen(around).contains("加载中"));
		GridView grid = ((PullToRefreshGridView) around.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		grid.performItemClick(null, 0, 0);
		GoodsDetailActivity detail = next(around, GoodsDetailActivity.class);
		assertEquals("1", detail.getIntent().getStringExtra("goodsId"));
		waitFor(() -> detail.findViewById(R.id.buynow_btn) != null);
	}
}
