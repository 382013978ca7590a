/*
 * Opens the detail screen of activity 102 directly with a type "2" StarActive, signs up, and
 * switches the payment from the first option to the balance. The resulting order screen must show
 * its own order number, the unshipped state and ¥50.00.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvotec.bean.StarActive;

@RunWith(AppTestRunner.class)
public class ActiveAttendPayActivityTest {
	/** Signing up for an activity and paying from the balance with the pay password makes a paid order. */
	@Test
	public void payingFromTheBalanceOpensThePaidOrder() {
		login("13800000001", "abc123");
		StarActive a = new StarActive();
		a.star_activity_id = "102";
		a.type = "2";
		HelpActiveDetailActivity detail = Robolectric.buildActivity(HelpActiveDetailActivity.class, new Intent().putExtra("starActive", a)).setup().get();
		// Waits until the button text shows that the detail has loaded before tapping the sign-up
		// area.
		waitFor(() -> "立即支持".contentEquals(((TextView) detail.findViewById(R.id.attendbutton)).getText()));
		tap(detail.findViewById(R.id.attendlayout));
		ActiveAttendPayActivity pay = next(detail, ActiveAttendPayActivity.class);
		TextView balance = (TextView) pay.findViewById(R.id.txt_ye);
		// A balance starting with ¥ shows that the pay screen has loaded its figures before the
		// payment choice is changed.
		waitFor(() -> balance.getText().toString().startsWith("¥"));
		((CheckBox) pay.findViewById(R.id.wxcheckBox)).setChecked(false);
		((CheckBox) pay.findViewById(R.id.checkBox2)).setChecked(true);
		tap(pay.findViewById(R.id.submit_payment_btn));
		// Entered after submitting, as the pay password that the balance payment asks for.
		payPassword("123456");
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		MallOrderDetailActivity order = next(pay, MallOrderDetailActivity.class);
		String sn = order.getIntent().getStringExtra("order_sn");
		waitFor(() -> screen(order).contains(sn) && screen(order).contains("未发货"));
		assertEquals(true, screen(order).contains("¥50.00"));
	}

}
