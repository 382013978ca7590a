package com.garvotec;

import static com.garvotec.AppTestSupport.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.widget.ListView;

import com.lanravo.mallLib.MaMaMall.ui.LMListView;
import com.lanravo.mallLib.utils.GotoPageUtil;

@RunWith(AppTestRunner.class)
public class SpecialListActivityTest {
	/** Job 49: a type-5 jump (ad, push, deep link) opens the special sale: its name, its countdown and, scrolled down, its goods. */
	@Test
	public void specialSaleListsItsGoods() throws Exception {
		MallMainActivity main = Robolectric.buildActivity(MallMainActivity.class, login("13800000001", "abc123")).setup().get();
		GotoPageUtil.mallGotoPage(main, "5", "1", null);
		SpecialListActivity special = next(main, SpecialListActivity.class);
		waitFor(() -> screen(special).contains("星河周边特卖") && screen(special).contains("剩余4天"));
		ListView lv = ((LMListView) special.findViewById(R.id.listView)).getRefreshableView();
		lv.setSelection(lv.getCount() - 1);
		waitFor(() -> screen(special).contains("星河应援T恤") && screen(special).contains("星河签名专辑"));
	}
}
