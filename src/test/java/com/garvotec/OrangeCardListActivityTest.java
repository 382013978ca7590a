package com.garvotec;

import static com.garvotec.AppTestSupport.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.lanravo.mallLib.MaMaMall.mine.MallMineActivity;

@RunWith(AppTestRunner.class)
public class OrangeCardListActivityTest {
	/** Job 42: 我的 → 橙卡 lists the user's recharge card with its value and number. */
	@Test
	public void listsTheRechargeCard() {
		login("13800000001", "abc123");
		MallMineActivity mine = Robolectric.buildActivity(MallMineActivity.class).setup().get();
		mine.findViewById(R.id.mine_orange_card_tv).performClick();
		OrangeCardListActivity list = next(mine, OrangeCardListActivity.class);
		waitFor(() -> screen(list).contains("现金卡 ¥100.00"));
		waitFor(() -> screen(list).contains("OC1001"));
	}
}
