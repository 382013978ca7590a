/*
 * Tests the order list reached from the mine tab: cancelling and then deleting an unpaid order,
 * tracking a shipped one, buying a paid one again, and the type icon on rows. Rows are found by
 * order number among the adapter's MallOrder items and then taken as the views shown on screen. A
 * test can therefore wait on row returning non-null while the list loads or changes. Each test
 * reads a row's state text and button labels before tapping.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.garvotec.AppTestRunner;
import com.garvotec.MallMainActivity;
import com.garvotec.R;
import com.garvotec.ShoppingCarActivity;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrder;

@RunWith(AppTestRunner.class)
public class MallOrderListTest {
	/**
	 * Logs in, opens tab 4, taps the order entry and returns the MallOrderList that started.
	 */
	public static MallOrderList openOrders(String phone, String password) throws Exception {
		MallMainActivity main = Robolectric.buildActivity(MallMainActivity.class, login(phone, password)).setup().get();
		MallMineActivity mine = (MallMineActivity) tab(main, 4);
		tap(mine.findViewById(R.id.mine_order_tv));
		return next(mine, MallOrderList.class);
	}

	/** The row of the order as the list shows it; null when the order is not listed or not yet shown. */
	public static View row(MallOrderList list, String orderSn) {
		ListView lv = (ListView) list.findViewById(R.id.lv);
		ListAdapter a = lv.getAdapter();
		// Gives null for a null adapter or no matching order; adapter items that are not MallOrder
		// are passed over.
		for (int i = 0; a != null && i < a.getCount(); i++)
			if (a.getItem(i) instanceof MallOrder && orderSn.equals(((MallOrder) a.getItem(i)).order_sn)) {
				// When shown fails with an AssertionError because the row is off screen, null is
				// returned, so callers can keep waiting or scroll.
				try {
					return shown(lv, i);
				} catch (AssertionError e) {
					return null;
				}
			}
		return null;
	}

	/**
	 * The text of the row's state label, such as 未付款 or 已发货.
	 */
	public static String state(View row) {
		return ((TextView) row.findViewById(R.id.btnState)).getText().toString();
	}

	/** An unpaid order is cancelled from its row, then deleted after the confirmation. */
	@Test
	public void cancelThenDeleteAnUnpaidOrder() throws Exception {
		MallOrderList list = openOrders("13800000003", "fan333");
		String sn = "201901020800000002";
		waitFor(() -> row(list, sn) != null);
		View r = row(list, sn);
		assertEquals("未付款", state(r));
		Button cancel = (Button) r.findViewById(R.id.btnActionOne);
		assertEquals("取消订单", cancel.getText().toString());
		tap(cancel);
		// Cancel is done when the row shows 已取消; the row is fetched anew each time instead of
		// reusing r.
		waitFor(() -> row(list, sn) != null && "已取消".equals(state(row(list, sn))));
		Button del = (Button) row(list, sn).findViewById(R.id.btnActionTwo);
		assertEquals("删除订单", del.getText().toString());
		tap(del);
		// Delete goes through a confirmation dialog, and its positive button confirms.
		tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		// Deletion is done once row returns null; only then is the success toast checked.
		waitFor(() -> row(list, sn) == null);
		assertEquals("订单删除成功", ShadowToast.getTextOfLatestToast());
	}

	/** A shipped order's 查看物流 opens the parcel's track with its courier number and the times. */
	@Test
	public void shippedOrderShowsItsParcelTrack() throws Exception {
		MallOrderList list = openOrders("13800000003", "fan333");
		String sn = "201901010800000001";
		waitFor(() -> row(list, sn) != null);
		View r = row(list, sn);
		assertEquals("已发货", state(r));
		Button track = (Button) r.findViewById(R.id.btnActionTwo);
		assertEquals("查看物流", track.getText().toString());
		tap(track);
		GenericActivity g = next(list, GenericActivity.class);
		// The tapped button passes an Action under the android.intent.extra.ACTION key, and its
		// type must be CheckLogistics.
		Action a = (Action) g.getIntent().getSerializableExtra("android.intent.extra.ACTION");
		assertEquals("CheckLogistics", a.type);
		waitFor(() -> screen(g).contains("派送中") && screen(g).contains("快件已到达上海转运中心"));
		// The regex needs a timestamp on its own line in yyyy-MM-dd HH:mm:ss form, with a
		// four-digit year beginning 20.
		assertTrue(screen(g), screen(g).contains("物流单号: SF1000000001") && screen(g).matches("(?s).*\\n20\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\n.*"));
	}

	/** 再次购买 on a paid order puts its goods back into the cart, which opens. */
	@Test
	public void buyAgainFillsTheCart() throws Exception {
		MallOrderList list = openOrders("13800000904", "order904");
		String sn = "201902010800009001";
		waitFor(() -> row(list, sn) != null);
		Button again = (Button) row(list, sn).findViewById(R.id.btnActionTwo);
		assertEquals("再次购买", again.getText().toString());
		tap(again);
		// The cart opens only after the goods are put back, so the test waits for a started
		// activity before next reads it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		ShoppingCarActivity car = next(list, ShoppingCarActivity.class);
		waitFor(() -> screen(car).contains("林晚应援灯牌"));
		// The server cart must now hold goods 3 as product 521 with quantity 1.
		assertTrue(get("/api-user-cart/list?x=").contains("\"p_id\":\"521\",\"goods_id\":\"3\",\"goods_number\":\"1\""));
	}

	/** The goods orders listed below a ticket order, whose row has no type icon, show their type icon as they scroll in. */
	@Test
	public void goodsOrdersBelowATicketOrderShowTheirTypeIcon() throws Exception {
		MallOrderList list = openOrders("13800000904", "order904");
		waitFor(() -> row(list, "201902010800009002") != null);
		// The ticket order's row keeps its type icon GONE.
		assertEquals(View.GONE, row(list, "201902010800009002").findViewById(R.id.typeimageView).getVisibility());
		ListView lv = (ListView) list.findViewById(R.id.lv);
		// Scrolling by one list height brings the goods orders below into view; if a reused row
		// kept GONE, the checks below would fail.
		lv.scrollListBy(lv.getHeight());
		for (String sn : new String[] { "201902010800009001", "201902010800009003", "201902010800009004" })
			assertEquals(sn, View.VISIBLE, row(list, sn).findViewById(R.id.typeimageView).getVisibility());
	}
}
