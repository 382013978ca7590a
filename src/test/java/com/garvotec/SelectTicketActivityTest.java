/*
 * Buys show tickets through the ticket picker. confirm() goes from a show's detail through the
 * session and price choice to a loaded order confirmation. The tests then pay from the balance or
 * with Alipay, or add a ticket before any price is chosen. After paying, they read the order and
 * the account back from the server. settled() is needed between choosing a session and choosing a
 * price.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaMall.mine.MallOrderList;

@RunWith(AppTestRunner.class)
public class SelectTicketActivityTest {
	/**
	 * Waits until the screen's executor has no running or queued task and the main looper is idle,
	 * so any load a click started has finished and posted its result.
	 */
	private static void settled(BaseActivity a) {
		ThreadPoolExecutor e = (ThreadPoolExecutor) a.executorService;
		waitFor(() -> e.getActiveCount() == 0 && e.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
	}

	private static MallOrderConfirmActivity confirm() throws Exception {
		PerformDetailActivity detail = PerformDetailActivityTest.open();
		TextView buy = detail.findViewById(R.id.buytextView);
		tap(buy);
		SelectTicketActivity select = next(detail, SelectTicketActivity.class);
		GridView sessions = select.findViewById(R.id.gridView1), prices = select.findViewById(R.id.gridView2);
		waitFor(() -> sessions.getCount() == 2);
		sessions.performItemClick(null, 0, 0);
		// The session click starts a load, so the price grid is clicked only once that load has
		// settled.
		settled(select);
		prices.performItemClick(null, 0, 0);
		// One ticket at the first price of the first session gives a total of 280.0.
		assertEquals("总计:  ¥280.0", ((TextView) select.findViewById(R.id.submit_title_tv)).getText().toString());
		tap(select.findViewById(R.id.submit_payment_btn));
		MallOrderConfirmActivity confirm = next(select, MallOrderConfirmActivity.class);
		// The confirmation opens as type 2 for the chosen session, schedule 11.
		assertEquals(2, confirm.getIntent().getIntExtra("type", 0));
		assertEquals("11", confirm.getIntent().getStringExtra("schedule_id"));
		// paying needs the address and the account the screen loads besides the shipping ways
		TextView name = confirm.findViewById(R.id.recipients_name_tv), balance = confirm.findViewById(R.id.txt_ye);
		// Waits for the ¥280.00 total, the 上门取票 way, a recipient name and a balance that starts
		// with ¥.
		waitFor(() -> screen(confirm).contains("应付款: ¥280.00") && screen(confirm).contains("上门取票") && name.length() > 0
				&& balance.getText().toString().startsWith("¥"));
		return confirm;
	}

	/** A 看台 ticket of the first session, paid from the balance with the pay password: the order is paid, the balance falls. */
	@Test
	public void buyATicketAndPayByBalance() throws Exception {
		MallOrderConfirmActivity confirm = confirm();
		waitFor(() -> screen(confirm).contains("(含运费¥0)"));
		TextView balance = confirm.findViewById(R.id.txt_ye);
		// The balance text starts with ¥, so substring(1) leaves only the number.
		double before = Double.parseDouble(balance.getText().toString().substring(1));
		MallOrderConfirmActivityTest.payByBalance(confirm);
		assertTrue(get("/api-user-order/detail?order_sn=" + confirm.order_sn).contains("\"status\":\"已付款\""));
		// The account must read the old balance less 280, with two decimals; a balance of 500.00
		// would have to become "220.00".
		assertTrue(get("/star/account?x=").contains(String.format("\"balance\":\"%.2f\"", before - 280)));
	}

	/** Adding a ticket before any price is chosen shows no total. */
	@Test
	public void addingBeforeChoosingAPriceShowsNoTotal() throws Exception {
		PerformDetailActivity detail = PerformDetailActivityTest.open();
		tap(detail.findViewById(R.id.buytextView));
		SelectTicketActivity select = next(detail, SelectTicketActivity.class);
		GridView sessions = select.findViewById(R.id.gridView1);
		waitFor(() -> sessions.getCount() == 2);
		sessions.performItemClick(null, 0, 0);
		settled(select);
		tap(select.findViewById(R.id.addtextview));
		// With no price chosen, the total stays at ¥0 after the add tap.
		assertEquals("总计:  ¥0", ((TextView) select.findViewById(R.id.submit_title_tv)).getText().toString());
	}

	/** Alipay answers unpaid, so the ticket order is left unpaid. */
	@Test
	public void alipayLeavesTheTicketOrderUnpaid() throws Exception {
		MallOrderConfirmActivity confirm = confirm();
		((android.widget.CheckBox) confirm.findViewById(R.id.zfbcheckBox)).setChecked(true);
		tap(confirm.findViewById(R.id.submit_payment_btn));
		waitFor(() -> confirm.isFinishing());
		// The order list is opened with the new order's number in NoPayCarefullyOrder_sn, which is
		// then looked up on the server.
		String sn = next(confirm, MallOrderList.class).getIntent().getStringExtra("NoPayCarefullyOrder_sn");
		assertTrue(get("/api-user-order/detail?order_sn=" + sn).contains("\"status\":\"待付款\""));
	}
}
