package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static com.lanravo.mallLib.MaMaMall.mine.MallMineActivityTest.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.content.Intent;

import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.utils.GotoPageUtil;

@RunWith(AppTestRunner.class)
public class SecKillListActivityTest {
	/** A pushed flash sale shows its goods at the seckill price and the time left; a goods opens as a seckill goods.
	 * The sale to come (a type-12 jump of an ad or link) counts down to its start. */
	@Test
	public void pushedSeckillListsItsGoods() throws Exception {
		login("13800000001", "abc123");
		SecKillListActivity now = Robolectric.buildActivity(SecKillListActivity.class, GexinSdkMsgReceiverTest.tap("type=65&id=1&msg=x")).setup().get();
		waitFor(() -> screen(now).contains("后结束秒杀") && screen(now).contains("￥29.00") && screen(now).contains("￥59.00"));
		assertTrue(screen(now).contains("整点秒杀"));
		clickRow(now, "星河应援T恤");
		Intent goods = next(now, GoodsDetailActivity.class).getIntent();
		assertEquals("1", goods.getStringExtra("goodsId"));
		assertTrue(goods.getBooleanExtra("secondKill", false));
		GotoPageUtil.mallGotoPage(now, "12", "2", null);
		SecKillListActivity later = next(now, SecKillListActivity.class);
		waitFor(() -> screen(later).contains("后开始秒杀") && screen(later).contains("星河签名专辑"));
	}
}
