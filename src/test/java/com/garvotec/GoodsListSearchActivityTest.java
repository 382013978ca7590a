/*
 * Drives goods search starting from a goods list opened by tapping a pushed notification. A
 * keyword with no match leads to the empty result page, and from there a hot-word chip leads to a
 * filtered list. The test then sorts that list by price and switches to the two-column layout, and
 * in each layout opens the goods detail. search taps a list's search box and returns the search
 * screen it started, so each list screen in the chain can start a fresh search.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static com.lanravo.mallLib.MaMaMall.mine.MallMineActivityTest.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;

@RunWith(AppTestRunner.class)
public class GoodsListSearchActivityTest {
	/** The search screen the goods list's search box opens. */
	private static GoodsListSearchActivity search(GoodsListActivity list) {
		tap(list.findViewById(R.id.search_content_et));
		return next(list, GoodsListSearchActivity.class);
	}

	/** From a pushed goods list, a keyword that matches nothing shows the empty page; a hot word lists only its goods,
	 * which sort by price and open in one column (row) and in two (left cell). */
	@Test
	public void searchByHotWordAndOpenTheGoods() throws Exception {
		// The intent login returns starts the main screen, so every later screen runs under that
		// signed-in session.
		Robolectric.buildActivity(MallMainActivity.class, login("13800000001", "abc123")).setup();
		// A type 61 push opens a goods list, and the wait below holds until its rows have loaded.
		GoodsListActivity pushed = Robolectric.buildActivity(GoodsListActivity.class, GexinSdkMsgReceiverTest.tap("type=61&id=1&msg=x")).setup().get();
		waitFor(() -> screen(pushed).contains("林晚应援灯牌"));
		GoodsListSearchActivity search = search(pushed);
		((EditText) search.findViewById(R.id.search_content_et)).setText("手机");
		tap(search.findViewById(R.id.txt_search));
		GoodsListActivity none = next(search, GoodsListActivity.class);
		waitFor(() -> screen(none).contains("咦，没有找到呢"));
		// The empty result page is itself a goods list with a search box, so searching again
		// starts from it.
		GoodsListSearchActivity again = search(none);
		ViewGroup hot = (ViewGroup) again.findViewById(R.id.flow_keyword);
		waitFor(() -> texts(hot).contains("灯牌"));
		// Each chip's text ends with a newline, so exact equality picks the 灯牌 chip and not a
		// longer word that contains it.
		for (int i = 0; i < hot.getChildCount(); i++)
			if (texts(hot.getChildAt(i)).equals("灯牌\n")) hot.getChildAt(i).performClick();
		GoodsListActivity list = next(again, GoodsListActivity.class);
		waitFor(() -> screen(list).contains("林晚应援灯牌"));
		// The search results must leave out goods that do not match the hot word.
		assertFalse(screen(list).contains("星河应援T恤"));
		tap(list.findViewById(R.id.price_text));
		waitFor(() -> screen(list).contains("好评"));
		clickRow(list, "林晚应援灯牌");
		// Goods id 3 is the lamp, opened from the price-sorted single-column list.
		assertEquals("3", next(list, GoodsDetailActivity.class).getIntent().getStringExtra("goodsId"));
		// In the two-column layout, clickRow hits the lamp's cell, and the discount mark 折 shows
		// that the new layout has rendered.
		tap(list.findViewById(R.id.filter_style));
		waitFor(() -> screen(list).contains("折"));
		clickRow(list, "林晚应援灯牌");
		assertEquals("3", next(list, GoodsDetailActivity.class).getIntent().getStringExtra("goodsId"));
	}
}
