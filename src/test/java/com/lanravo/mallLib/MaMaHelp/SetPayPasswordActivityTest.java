/*
 * Opens the pay-password screen directly with the account's phone as the extra, requests an SMS
 * code, types it with a six-digit password and submits. Success means the activity finishes and
 * its toast text includes 支付密码设置成功.
 */
package com.lanravo.mallLib.MaMaHelp;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;

import com.garvotec.AppTestRunner;
import com.garvotec.R;

/** The order screen sends a user without a pay password here with the account's phone. */
@RunWith(AppTestRunner.class)
public class SetPayPasswordActivityTest {
	@Test
	public void setsThePayPasswordWithTheSmsCode() {
		login("13800000094", "acct944");
		SetPayPasswordActivity a = Robolectric.buildActivity(SetPayPasswordActivity.class,
				new Intent().putExtra("phone", "13800000094")).setup().get();
		tap(a.findViewById(R.id.register_sendSms));
		// The code must exist on the server before it can be typed.
		waitFor(() -> SERVER.sentCode("13800000094") != null);
		((EditText) a.findViewById(R.id.register_sms)).setText(SERVER.sentCode("13800000094"));
		((EditText) a.findViewById(R.id.register_password)).setText("654321");
		tap(a.findViewById(R.id.register_register));
		// The screen finishing is the sign that the server accepted the code and the password.
		waitFor(a::isFinishing);
		assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("支付密码设置成功"));
	}
}
