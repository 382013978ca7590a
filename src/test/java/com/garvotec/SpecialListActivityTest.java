/*
 * Robolectric tests of the special sale screen, reached either through a type-5 page jump or
 * started from a push notification intent. The first checks the sale's name, countdown and goods
 * as the list scrolls. The second takes a coupon, checks that a second take is refused and that
 * the server holds the coupon, then opens a goods item from the list.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static com.lanravo.mallLib.MaMaMall.mine.MallMineActivityTest.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.MaMaMall.ui.LMListView;
import com.lanravo.mallLib.utils.GotoPageUtil;

@RunWith(AppTestRunner.class)
public class SpecialListActivityTest {
	/** A type-5 jump (ad, push, deep link) opens the special sale: its name, its countdown and, scrolled down, its goods. */
	@Test
	public void specialSaleListsItsGoods() throws Exception {
		MallMainActivity main = Robolectric.buildActivity(MallMainActivity.class, login("13800000001", "abc123")).setup().get();
		// Jump type "5" with id "1" is expected to start SpecialListActivity.
		GotoPageUtil.mallGotoPage(main, "5", "1", null);
		SpecialListActivity special = next(main, SpecialListActivity.class);
		waitFor(() -> screen(special).contains("星河周边特卖") && screen(special).contains("剩余4天"));
		ListView lv = ((LMListView) special.findViewById(R.id.listView)).getRefreshableView();
		// Selecting the last position scrolls the goods rows onto the screen, where screen() can
		// read them.
		lv.setSelection(lv.getCount() - 1);
		waitFor(() -> screen(special).contains("星河应援T恤") && screen(special).contains("星河签名专辑"));
	}

	/** A pushed special offers its two coupons; the user takes one, which the server then holds for him, and a second tap is refused.
	 * A goods row of the special opens that goods. */
	@Test
	public void takeACouponThenOpenAGoods() throws Exception {
		Robolectric.buildActivity(MallMainActivity.class, login("13800001001", "cpn1001")).setup();
		// The intent comes from the push receiver's tap handling, so the screen is built as a
		// notification would open it. Logging in first supplies the token that the coupon calls
		// send.
		SpecialListActivity special = Robolectric.buildActivity(SpecialListActivity.class, GexinSdkMsgReceiverTest.tap("type=64&id=1&msg=x")).setup().get();
		ListView lv = ((LMListView) special.findViewById(R.id.listView)).getRefreshableView();
		waitFor(() -> lv.getCount() > 3);
		// Position 2 brings the coupon area into view, and that area holds both coupons' 满
		// conditions.
		lv.setSelection(2);
		waitFor(() -> screen(special).contains("满100元使用") && screen(special).contains("满0元使用"));
		tap(special.findViewById(R.id.btn_receive1));
		waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful take, the button itself shows 已领取.
		waitFor(() -> "已领取".contentEquals(((TextView) special.findViewById(R.id.btn_receive1)).getText()));
		tap(special.findViewById(R.id.btn_receive1));
		waitFor(() -> "该优惠券已领取过".equals(ShadowToast.getTextOfLatestToast()));
		String token = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("ju_token", "");
		// The \A delimiter makes Scanner return the whole response body as one token.
		String coupons = new Scanner(new URL(SERVER.base() + "/user-coupon/list?type=1&ju_token=" + token).openStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(coupons, coupons.contains("\"unused\":1") && coupons.contains("满100减10"));
		clickRow(special, "星河签名专辑");
		// The tapped row passes the goods id as a string extra.
		assertEquals("2", next(special, GoodsDetailActivity.class).getIntent().getStringExtra("goodsId"));
	}
}
