package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.widget.EditText;

@RunWith(AppTestRunner.class)
public class GoodsListSearchActivityTest {
	/** Job 48: a typed keyword opens the goods list, which shows only the matching goods. */
	@Test
	public void searchListsMatchingGoods() throws Exception {
		Robolectric.buildActivity(MallMainActivity.class, login("13800000001", "abc123")).setup();
		GoodsListSearchActivity search = Robolectric.buildActivity(GoodsListSearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.search_content_et)).setText("T恤");
		search.findViewById(R.id.txt_search).performClick();
		GoodsListActivity list = next(search, GoodsListActivity.class);
		waitFor(() -> screen(list).contains("星河应援T恤"));
		assertFalse(screen(list).contains("星河签名专辑"));
	}
}
