package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static com.lanravo.mallLib.MaMaMall.mine.MallMineActivityTest.clickRow;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.widget.ListView;

@RunWith(AppTestRunner.class)
public class MallCategoryActivityTest {
	/** The category screen lists the top categories with their second and third levels; after a look at 音像 the user
	 * goes back to 服饰周边 and a third-level tap (灯牌) lists that category's goods only. */
	@Test
	public void thirdLevelCategoryListsItsGoods() throws Exception {
		login("13800000001", "abc123");
		MallCategoryActivity c = Robolectric.buildActivity(MallCategoryActivity.class).setup().get();
		waitFor(() -> screen(c).contains("应援服饰\nT恤\n灯牌"));
		ListView top = (ListView) c.findViewById(R.id.listView);
		top.performItemClick(top.getChildAt(1), 1, 1);
		waitFor(() -> screen(c).contains("唱片\n专辑") && !screen(c).contains("灯牌"));
		top.performItemClick(top.getChildAt(0), 0, 0);
		clickRow(c, "灯牌");
		GoodsListActivity list = next(c, GoodsListActivity.class);
		waitFor(() -> screen(list).contains("林晚应援灯牌"));
		assertFalse(screen(list).contains("星河应援T恤"));
	}
}
