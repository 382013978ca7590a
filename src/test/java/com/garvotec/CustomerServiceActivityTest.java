/*
 * Exercises refunds and returns through the customer service screen, reached from tab 4's refund
 * entry after a login. The static helpers find rows by order number or by text, either in views
 * the adapter builds fresh or in those on screen. apply drives the reason picker by building
 * RefundReasonActivity from the intent it was started with and feeding its result back. The tests
 * apply, cancel and send a tracking number, and the last one rebuilds the screen to check what the
 * server kept.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.lanravo.mallLib.MaMaHelp.SendSecretSmsNew;
import com.lanravo.mallLib.MaMaHelp.domain.CustomerServiceRefund;
import com.lanravo.mallLib.MaMaHelp.domain.MallOrderGoods;
import com.lanravo.mallLib.MaMaMall.mine.GenericActivity;
import com.lanravo.mallLib.MaMaMall.mine.MallMineActivity;
import com.lanravo.mallLib.MaMaMall.ui.LMListView;

@RunWith(AppTestRunner.class)
public class CustomerServiceActivityTest {
	static CustomerServiceActivity open(String phone, String password) throws Exception {
		MallMainActivity main = Robolectric.buildActivity(MallMainActivity.class, login(phone, password)).setup().get();
		// Tab 4 is cast to MallMineActivity, whose refund entry starts the customer service
		// screen.
		MallMineActivity mine = (MallMineActivity) tab(main, 4);
		tap(mine.findViewById(R.id.mine_refund_tv));
		return next(mine, CustomerServiceActivity.class);
	}

	static ListView list(CustomerServiceActivity cs, int tab) {
		View lv = cs.findViewById(tab).findViewById(R.id.lv);
		// This is null until the tab has inflated its list, so action keeps returning null and
		// waitFor keeps polling; LMListView wraps the ListView returned here.
		return lv == null ? null : ((LMListView) lv).getRefreshableView();
	}

	/** The visible action button of the order's rows, or null. */
	static Button action(ListView lv, String sn) {
		ListAdapter a = lv == null ? null : lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Object o = a.getItem(i);
			// Some items are arrays whose second element is the refund; these are unwrapped so
			// that their order_sn can be compared.
			if (o instanceof Object[] && ((Object[]) o).length > 1 && ((Object[]) o)[1] instanceof CustomerServiceRefund)
				o = ((Object[]) o)[1];
			// An item of any other type gives no number, and sn.equals(null) is false, so such
			// items are skipped.
			String osn = o instanceof CustomerServiceRefund ? ((CustomerServiceRefund) o).order_sn : o instanceof MallOrderGoods ? ((MallOrderGoods) o).order_sn : null;
			if (!sn.equals(osn)) continue;
			// Building each row with no convertView reads the button as the adapter sets it, even
			// for rows scrolled off screen.
			View b = a.getView(i, null, lv).findViewById(R.id.btnAction);
			// Rows of the order whose button is hidden or unlabelled are passed over; the first
			// labelled one is returned.
			if (b != null && b.getVisibility() == View.VISIBLE && ((Button) b).getText().length() > 0) return (Button) b;
		}
		return null;
	}

	/** The row on screen that shows the text. */
	static View shownRow(ListView lv, String text) {
		// Only the children laid out now are searched, so this returns a view that can really be
		// tapped.
		for (int i = 0; i < lv.getChildCount(); i++)
			if (texts(lv.getChildAt(i)).contains(text)) return lv.getChildAt(i);
		return null;
	}

	static View rowWith(ListView lv, String text) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// The views come from getView, not from the screen, so rows scrolled away are found
			// too; the tests only read these views.
			View v = lv.getAdapter().getView(i, null, lv);
			if (texts(v).contains(text)) return v;
		}
		return null;
	}

	/** Picks the reason on the apply screen through the reason list, as the user does; then applies. */
	static GenericActivity apply(GenericActivity apply, String title, int reason) {
		// The apply button exists only once the apply screen has been laid out after loading.
		waitFor(() -> apply.findViewById(R.id.btnApply) != null);
		tap(shownRow((ListView) apply.findViewById(R.id.lv), title));
		ShadowActivity.IntentForResult pick = shadowOf(apply).getNextStartedActivityForResult();
		// The picker is built by hand from the captured intent, since the test does not start it.
		RefundReasonActivity r = Robolectric.buildActivity(RefundReasonActivity.class, pick.intent).setup().get();
		ListView reasons = (ListView) r.findViewById(R.id.lv);
		// The index picks the reason; in the refund test, 1 gives the reason that the detail later
		// shows as 商品质量问题.
		reasons.performItemClick(reasons.getAdapter().getView(reason, null, reasons), reason, reason);
		tap(r.findViewById(R.id.tvOk));
		// Feeding the picker's result code and data back is what sets the reason on the apply
		// screen.
		shadowOf(apply).receiveResult(pick.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		tap(apply.findViewById(R.id.btnApply));
		// The apply screen finishes once the server accepts the application; the detail screen is
		// started next.
		waitFor(apply::isFinishing);
		return next(apply, GenericActivity.class);
	}

	/** A paid order is listed for refund; the refund is applied for with a reason, shown, then cancelled. */
	@Test
	public void applyForARefundThenCancelIt() throws Exception {
		CustomerServiceActivity cs = open("13800000003", "fan333");
		String sn = "201901040800000004";
		// The list and its buttons come from the server, so the test waits until this order's
		// button is labelled.
		waitFor(() -> action(list(cs, R.id.refundContent), sn) != null);
		Button b = action(list(cs, R.id.refundContent), sn);
		assertEquals("申请退款", b.getText().toString());
		b.performClick();
		GenericActivity detail = apply(next(cs, GenericActivity.class), "退款原因", 1);
		waitFor(() -> screen(detail).contains("退款审核中"));
		assertNotNull(rowWith((ListView) detail.findViewById(R.id.lv), "商品质量问题"));
		// The (?s) flag lets .* cross lines: the 等待商家审核 row must hold a line of its own in the
		// form 20yy-MM-dd HH:mm:ss.
		assertTrue(texts(rowWith((ListView) detail.findViewById(R.id.lv), "等待商家审核")).matches("(?s).*\\n20\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\n.*"));
		Button cancel = (Button) detail.findViewById(R.id.btn);
		assertEquals("取消退款", cancel.getText().toString());
		cancel.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> screen(detail).contains("已取消"));
	}

	/** A shipped order is returned; the return under review is cancelled, and customer service is offered. */
	@Test
	public void returnAShippedOrderThenCancelIt() throws Exception {
		CustomerServiceActivity cs = open("13800000003", "fan333");
		String sn = "201901010800000001";
		// rbReturn switches to the return tab, whose list sits under returnContent.
		tap(cs.findViewById(R.id.rbReturn));
		waitFor(() -> action(list(cs, R.id.returnContent), sn) != null);
		Button b = action(list(cs, R.id.returnContent), sn);
		assertEquals("申请退货", b.getText().toString());
		b.performClick();
		GenericActivity detail = apply(next(cs, GenericActivity.class), "退货原因", 2);
		waitFor(() -> screen(detail).contains("退货审核中"));
		Button cancel = (Button) detail.findViewById(R.id.btn);
		assertEquals("取消退货", cancel.getText().toString());
		cancel.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> screen(detail).contains("已取消"));
		// After cancelling, the same button is relabelled to offer 联系客服.
		Button service = (Button) detail.findViewById(R.id.btn);
		assertEquals("联系客服", service.getText().toString());
		service.performClick();
		assertEquals("13724805", next(detail, SendSecretSmsNew.class).getIntent().getStringExtra("uid"));
	}

	/** A return the merchant agreed to gets its tracking number from its detail; it then waits for the merchant. */
	@Test
	public void sendTheTrackingNumberOfAnAgreedReturn() throws Exception {
		// This account's return is already agreed on the server, so no application step comes
		// first.
		CustomerServiceActivity cs = open("13800001403", "fans143");
		String sn = "201901140800014001";
		tap(cs.findViewById(R.id.rbReturn));
		waitFor(() -> action(list(cs, R.id.returnContent), sn) != null);
		action(list(cs, R.id.returnContent), sn).performClick();
		GenericActivity detail = next(cs, GenericActivity.class);
		waitFor(() -> screen(detail).contains("商家已同意，请寄回商品"));
		Button fill = (Button) detail.findViewById(R.id.btn);
		assertEquals("填写物流单号", fill.getText().toString());
		fill.performClick();
		ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
		// The logistics screen is built from the for-result intent the detail started.
		FillNumberOfLogisticsActivity f = Robolectric.buildActivity(FillNumberOfLogisticsActivity.class, started.intent).setup().get();
		tap(f.findViewById(R.id.rlChoice));
		ShadowActivity.IntentForResult pick = shadowOf(f).getNextStartedActivityForResult();
		// The logistics company is picked through the same RefundReasonActivity picker, here at
		// index 1.
		RefundReasonActivity r = Robolectric.buildActivity(RefundReasonActivity.class, pick.intent).setup().get();
		ListView companies = (ListView) r.findViewById(R.id.lv);
		companies.performItemClick(companies.getAdapter().getView(1, null, companies), 1, 1);
		tap(r.findViewById(R.id.tvOk));
		shadowOf(f).receiveResult(pick.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		((EditText) f.findViewById(R.id.et)).setText("YT9000000001");
		tap(f.findViewById(R.id.tvOk));
		waitFor(f::isFinishing);
		// Feeding the logistics result back to the detail is what hides the fill button checked
		// next.
		shadowOf(detail).receiveResult(started.intent, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		assertEquals(View.GONE, fill.getVisibility());
		// The screen is rebuilt with the stored login, so the return's state is read from the
		// server again.
		CustomerServiceActivity cs2 = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
		tap(cs2.findViewById(R.id.rbReturn));
		waitFor(() -> action(list(cs2, R.id.returnContent), sn) != null);
		action(list(cs2, R.id.returnContent), sn).performClick();
		GenericActivity again = next(cs2, GenericActivity.class);
		waitFor(() -> screen(again).contains("等待商家收货"));
		assertNotNull(rowWith((ListView) again.findViewById(R.id.lv), "YT9000000001"));
		assertEquals("联系客服", ((Button) again.findViewById(R.id.btn)).getText().toString());
	}
}
