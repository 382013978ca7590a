/*
 * Opens 我的橙卡 from 我的 and then its 橙卡说明 page, checking the card line and the page's opening text.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.lanravo.mallLib.MaMaMall.mine.MallMineActivity;

@RunWith(AppTestRunner.class)
public class OrangeCardListActivityTest {
	/** 我的 → 橙卡 lists the user's recharge card with its value and number; 橙卡说明 explains the cards. */
	@Test
	public void listsTheRechargeCardAndExplainsIt() {
		login("13800000001", "abc123");
		MallMineActivity mine = Robolectric.buildActivity(MallMineActivity.class).setup().get();
		tap(mine.findViewById(R.id.mine_orange_card_tv));
		OrangeCardListActivity list = next(mine, OrangeCardListActivity.class);
		// The card's value and its number sit on consecutive lines of the screen text.
		waitFor(() -> screen(list).contains("现金卡 ¥100.00\nOC1001"));
		// startsWith also pins the order of the title bar: back, then the title, then the 橙卡说明
		// link.
		assertTrue(screen(list).startsWith("返回\n我的橙卡\n橙卡说明\n"));
		tap(list.findViewById(R.id.infotextView));
		MemberCardUseActivity use = next(list, MemberCardUseActivity.class);
		assertTrue(screen(use).startsWith("返回\n橙卡说明\n橙卡是饭咖的储值卡"));
	}
}
