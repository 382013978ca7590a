/*
 * Drives the order list and order detail screens through a logged-in user's orders and checks what
 * they show. One test follows an unpaid order from its 去支付 button to the detail's pay button. The
 * list then reopens with the order number and still reads 未付款. The other test opens a goods order
 * and a ticket order from one list, then fetches the e-ticket page that the ticket detail links to
 * and reads it as text.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static com.lanravo.mallLib.MaMaMall.mine.MallOrderListTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.lanravo.mallLib.MaMaMall.mine.MallOrderList;

@RunWith(AppTestRunner.class)
public class MallOrderDetailActivityTest {
	/** 去支付 opens the unpaid order's detail; paying there goes to Alipay, which answers unpaid. */
	@Test
	public void unpaidOrderDetailAndAlipayLeavesItUnpaid() throws Exception {
		MallOrderList list = openOrders("13800000001", "abc123");
		String sn = "201901050800000005";
		waitFor(() -> row(list, sn) != null);
		Button pay = (Button) row(list, sn).findViewById(R.id.btnActionTwo);
		assertEquals("去支付", pay.getText().toString());
		tap(pay);
		MallOrderDetailActivity d = next(list, MallOrderDetailActivity.class);
		waitFor(() -> d.findViewById(R.id.submit_rl).isShown());
		// The detail's order number label puts two spaces after the colon, so the match needs
		// both.
		assertTrue(screen(d).contains("订单编号:  " + sn));
		assertTrue(screen(d).contains("45.00"));
		tap(d.findViewById(R.id.submit_payment_btn));
		// Paying finishes the detail; the list opened next carries the order number in
		// NoPayCarefullyOrder_sn.
		waitFor(d::isFinishing);
		MallOrderList back = next(d, MallOrderList.class);
		assertEquals(sn, back.getIntent().getStringExtra("NoPayCarefullyOrder_sn"));
		waitFor(() -> row(back, sn) != null);
		assertEquals("未付款", state(row(back, sn)));
	}

	/**
	 * A goods order's row and detail show the goods with its style, the detail its address and no e-ticket;
	 * a paid ticket order's detail links its e-ticket, served by the server.
	 */
	@Test
	public void goodsAddressAndTicketETicket() throws Exception {
		MallOrderList list = openOrders("13800000904", "order904");
		waitFor(() -> row(list, "201902010800009001") != null);
		assertTrue(texts(row(list, "201902010800009001")).contains("林晚应援灯牌\n标准款   ×1"));
		tap(row(list, "201902010800009001"));
		MallOrderDetailActivity goods = next(list, MallOrderDetailActivity.class);
		waitFor(() -> screen(goods).contains("上海市 上海市 浦东新区 星河路9号") && screen(goods).contains("阿单"));
		assertTrue(screen(goods), screen(goods).contains("林晚应援灯牌\n标准款\n"));
		assertFalse(goods.findViewById(R.id.recipients_phone_tv_other).isShown());
		// The list is still live after the first detail opens, so its second row can be tapped
		// directly.
		tap(row(list, "201902010800009002"));
		MallOrderDetailActivity ticket = next(list, MallOrderDetailActivity.class);
		waitFor(() -> ticket.findViewById(R.id.recipients_phone_tv_other).isShown());
		tap(ticket.findViewById(R.id.recipients_phone_tv_other));
		String url = next(ticket, TwoCodeActivity.class).getIntent().getStringExtra("url");
		// The \A delimiter matches only at the start of input, so next() returns the whole
		// response body as one string.
		String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(page, page.contains("票号 201902010800009002") && page.contains("看台 ×2"));
	}
}
