package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

@RunWith(AppTestRunner.class)
public class ShoppingCarActivityTest {
	/** Job 53: the cart lists its goods; select all and check out opens the order confirm; edit deletes them. */
	@Test
	public void cartChecksOutAndDeletes() throws Exception {
		login("13800000003", "fan333");
		String token = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("ju_token", "");
		new URL(SERVER.base() + "/api-user-cart/add?p_id=503&number=2&ju_token=" + token).openStream().close();
		ShoppingCarActivity car = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
		waitFor(() -> screen(car).contains("星河应援T恤"));
		car.findViewById(R.id.cbAllChoice).performClick();
		assertEquals("¥218.00", ((TextView) car.findViewById(R.id.tvTotalMoney)).getText().toString());
		car.findViewById(R.id.btnPay).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent confirm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MallOrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		assertTrue(confirm.getStringExtra("data").contains("\"sku_id\":\"503\",\"goods_number\":\"2\""));

		car.findViewById(R.id.tvEdit).performClick();
		car.findViewById(R.id.cbAllChoice).performClick();
		car.findViewById(R.id.btnPay).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!screen(car).contains("星河应援T恤"));
	}
}
