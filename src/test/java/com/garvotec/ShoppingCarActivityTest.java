/*
 * Robolectric tests drive the shopping cart screen against the test server, then read the server's
 * cart and order lists to check what the screen sent. The first test ticks rows and changes a
 * count, watches the shown total, and checks out through the order confirm screen to the order
 * list. The second adds a goods item on the server, then deletes everything in edit mode. The
 * helpers row, total and count read the cart as shown and work its count wheel. count must follow
 * the activity's first load, since it looks the row up in the list.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotec.bean.CarGoodsList;
import com.lanravo.mallLib.MaMaHelp.domain.ShoppingCarList;
import com.lanravo.mallLib.MaMaMall.mine.MallOrderList;
import com.lanravo.view.wheelview.WheelView;

@RunWith(AppTestRunner.class)
public class ShoppingCarActivityTest {
	/** The cart's row of the SKU, as the screen shows it. */
	private static View row(ShoppingCarActivity car, String sku) {
		// Walks the adapter's items rather than the visible children, so rows scrolled out of
		// sight are found too. Items that are not ShoppingCarList are skipped, and the first whose
		// p_id matches is returned through shown.
		ListView lv = (ListView) car.findViewById(R.id.elv_list);
		for (int i = 0; i < lv.getCount(); i++)
			if (lv.getItemAtPosition(i) instanceof ShoppingCarList && sku.equals(((ShoppingCarList) lv.getItemAtPosition(i)).p_id)) return shown(lv, i);
		// An unknown SKU fails the test here rather than returning null to the caller.
		throw new AssertionError("no row " + sku);
	}

	private static String total(ShoppingCarActivity car) {
		// Returns the text exactly as displayed, currency sign and two decimals included, e.g.
		// "¥90.00".
		return ((TextView) car.findViewById(R.id.tvTotalMoney)).getText().toString();
	}

	/** Turns the wheel that tapping the row's count opens to n, and confirms. */
	private static void count(ShoppingCarActivity car, String sku, int n) {
		tap(row(car, sku).findViewById(R.id.tvNum));
		// The tap has just opened the count dialog, so the latest dialog is taken to be that one.
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) ((ViewGroup) d.findViewById(R.id.content)).getChildAt(0)).setCurrentItem(n - 1);
		tap(d.findViewById(R.id.btnOK));
	}

	/** Ticks and counts set the total (结算 with nothing ticked is refused); 结算 opens the confirm with both rows, where the order takes them. */
	@Test
	public void countTicksAndCheckOut() throws Exception {
		login("13800000901", "cart901");
		ShoppingCarActivity car = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
		waitFor(() -> screen(car).contains("林晚应援灯牌"));
		// Nothing is ticked yet, so 结算 only raises the refusal toast and starts no screen.
		tap(car.findViewById(R.id.btnPay));
		assertEquals("暂无商品可结算！", ShadowToast.getTextOfLatestToast());
		tap(row(car, "521").findViewById(R.id.cb_child_choice));
		// With only row 521 ticked, the total is that row alone.
		assertEquals("¥90.00", total(car));
		count(car, "501", 3);
		// Waiting for the server's 修改成功 keeps the tick below from racing the count change.
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		tap(row(car, "501").findViewById(R.id.cb_child_choice));
		// Ticking 501, now at count 3, raises the total from 90.00 to 387.00.
		assertEquals("¥387.00", total(car));
		// The server's cart must already hold the new count 3 for SKU 501.
		assertTrue(get("/api-user-cart/list?x=").contains("\"p_id\":\"501\",\"goods_id\":\"1\",\"goods_number\":\"3\""));
		tap(car.findViewById(R.id.btnPay));
		// Checkout starts the confirm screen only after a server reply, so the test waits for the
		// started intent.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		MallOrderConfirmActivity confirm = next(car, MallOrderConfirmActivity.class);
		assertEquals(1, confirm.getIntent().getIntExtra("type", 0));
		// Both ticked rows travel to the confirm screen in goods_list.
		assertEquals(2, ((ArrayList<CarGoodsList.CarGoods>) confirm.getIntent().getSerializableExtra("goods_list")).size());
		waitFor(() -> screen(confirm).contains("￥387.00") && screen(confirm).contains("林晚应援灯牌"));
		tap(confirm.findViewById(R.id.zfbcheckBox));
		tap(confirm.findViewById(R.id.submit_payment_btn));
		// Submitting finishes the confirm screen and opens the order list. The server then holds
		// one order of 387.00 and an empty cart.
		waitFor(confirm::isFinishing);
		next(confirm, MallOrderList.class);
		assertTrue(get("/api-user-order/list?status=1").contains("\"order_amount\":\"387.00\""));
		assertTrue(get("/api-user-cart/num?x=").contains("\"num\":\"0\""));
	}

	/** In edit mode, select all and delete empties the cart on the server. */
	@Test
	public void editDeletesTheGoods() throws Exception {
		login("13800000003", "fan333");
		String token = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("ju_token", "");
		// Adds two of SKU 503 straight on the server with the stored token, before the cart screen
		// loads its list.
		new URL(SERVER.base() + "/api-user-cart/add?p_id=503&number=2&ju_token=" + token).openStream().close();
		ShoppingCarActivity car = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
		waitFor(() -> screen(car).contains("星河应援T恤"));
		tap(car.findViewById(R.id.tvEdit));
		tap(car.findViewById(R.id.cbAllChoice));
		tap(car.findViewById(R.id.btnPay));
		// Deleting asks first; the positive button of that alert sends the delete.
		tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!screen(car).contains("星河应援T恤"));
		assertTrue(get("/api-user-cart/num?x=").contains("\"num\":\"0\""));
	}
}
