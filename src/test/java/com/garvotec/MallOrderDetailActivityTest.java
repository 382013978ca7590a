package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static com.lanravo.mallLib.MaMaMall.mine.MallOrderListTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.lanravo.mallLib.MaMaMall.mine.MallOrderList;

@RunWith(AppTestRunner.class)
public class MallOrderDetailActivityTest {
	/** Job 59: 去支付 opens the unpaid order's detail; paying there goes to Alipay, which answers unpaid. */
	@Test
	public void unpaidOrderDetailAndAlipayLeavesItUnpaid() throws Exception {
		MallOrderList list = openOrders("13800000001", "abc123");
		String sn = "201901050800000005";
		waitFor(() -> row(list, sn) != null);
		Button pay = (Button) row(list, sn).findViewById(R.id.btnActionTwo);
		assertEquals("去支付", pay.getText().toString());
		pay.performClick();
		MallOrderDetailActivity d = next(list, MallOrderDetailActivity.class);
		waitFor(() -> d.findViewById(R.id.submit_rl).isShown());
		assertTrue(screen(d).contains("订单编号:  " + sn));
		assertTrue(screen(d).contains("45.00"));
		tap(d.findViewById(R.id.submit_payment_btn));
		waitFor(d::isFinishing);
		MallOrderList back = next(d, MallOrderList.class);
		assertEquals(sn, back.getIntent().getStringExtra("NoPayCarefullyOrder_sn"));
		waitFor(() -> row(back, sn) != null);
		assertEquals("未付款", state(row(back, sn)));
	}
}
