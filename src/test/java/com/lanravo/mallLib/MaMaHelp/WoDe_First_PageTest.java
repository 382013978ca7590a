package com.lanravo.mallLib.MaMaHelp;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URL;
import java.util.Scanner;

import com.garvotec.AppTestRunner;
import com.garvotec.PhoneBindActivity;
import com.garvotec.R;
import com.lanravo.mallLib.MaMaMall.mine.MallMineActivity;
import com.lanravo.mallLib.MaMaMall.mine.ModifyPwdActivity;

/** Account jobs of the personal centre: 我的 tab → 个人资料 (WoDe_First_Page). */
@RunWith(AppTestRunner.class)
public class WoDe_First_PageTest {
	private static final ShadowApplication APP = shadowOf(RuntimeEnvironment.getApplication());

	private static WoDe_First_Page profile(String user, String password) {
		login(user, password);
		MallMineActivity mine = Robolectric.buildActivity(MallMineActivity.class).setup().get();
		tap(mine.findViewById(R.id.mine_head_layout));
		return next(mine, WoDe_First_Page.class);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The old and a new password change the login password on the server. */
	@Test
	public void changePassword() {
		WoDe_First_Page page = profile("13800000092", "acct922");
		tap(page.findViewById(R.id.layout3));
		ModifyPwdActivity modify = next(page, ModifyPwdActivity.class);
		type(modify, R.id.oldPwdEt, "acct922");
		type(modify, R.id.pwd1, "newpw92");
		type(modify, R.id.pwd2, "newpw92");
		tap(modify.findViewById(R.id.save_button));
		waitFor(modify::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertNull(APP.getNextStartedActivity());
		login("13800000092", "newpw92");
	}

	/** A confirmation that differs from the new password is refused, and the password stays. */
	@Test
	public void changePasswordNeedsTheSameConfirmation() throws Exception {
		WoDe_First_Page page = profile("13800000095", "tabs955");
		tap(page.findViewById(R.id.layout3));
		ModifyPwdActivity modify = next(page, ModifyPwdActivity.class);
		type(modify, R.id.oldPwdEt, "tabs955");
		type(modify, R.id.pwd1, "newpw95");
		type(modify, R.id.pwd2, "newpw59");
		tap(modify.findViewById(R.id.save_button));
		settle();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("两次填写不一致"));
		assertFalse(modify.isFinishing());
		login("13800000095", "tabs955");
	}

	/** The bindings the server lists are shown; QQ and Weibo sign-in come back cancelled. */
	@Test
	public void bindAppsShowsBindingsAndCancelledSignIn() {
		WoDe_First_Page page = profile("13800000001", "abc123");
		tap(page.findViewById(R.id.bindlayout));
		AccountBindActivity bind = next(page, AccountBindActivity.class);
		TextView mobile = (TextView) bind.findViewById(R.id.mobiletextView2);
		waitFor(() -> "已绑定".equals(mobile.getText().toString()));
		assertEquals("", ((TextView) bind.findViewById(R.id.qqtextView2)).getText().toString());
		tap(bind.findViewById(R.id.qqbindlinearLayout1));
		tap(bind.findViewById(R.id.sinabindlinearLayout1));
		waitFor(() -> "取消绑定".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", ((TextView) bind.findViewById(R.id.qqtextView2)).getText().toString());
	}

	/** The bind screen, closed by its back button, takes no more WeChat sign-in broadcasts. */
	@Test
	public void closedBindScreenListensNoMore() {
		WoDe_First_Page page = profile("13800000001", "abc123");
		Intent wxLogin = new Intent("android.intent.action.WXLoginAction");
		int before = APP.getReceiversForIntent(wxLogin).size();
		tap(page.findViewById(R.id.bindlayout));
		ActivityController<AccountBindActivity> bind = Robolectric.buildActivity(AccountBindActivity.class, APP.getNextStartedActivity()).setup();
		tap(bind.get().findViewById(R.id.back_button));
		assertTrue(bind.get().isFinishing());
		bind.pause().stop().destroy();
		assertEquals(before, APP.getReceiversForIntent(wxLogin).size());
	}

	/** An account without a phone binds one with the SMS code the server sent. */
	@Test
	public void bindPhone() {
		WoDe_First_Page page = profile("acctfan93", "acct933");
		tap(page.findViewById(R.id.bindlayout));
		AccountBindActivity bind = next(page, AccountBindActivity.class);
		tap(bind.findViewById(R.id.mobilebindlinearLayout1));
		PhoneBindActivity phone = next(bind, PhoneBindActivity.class);
		type(phone, R.id.phone_no_et, "13900000093");
		tap(phone.findViewById(R.id.phone_verify_btn));
		waitFor(() -> SERVER.sentCode("13900000093") != null);
		type(phone, R.id.phone_verify_et, SERVER.sentCode("13900000093"));
		tap(phone.findViewById(R.id.phone_bind_btn));
		waitFor(() -> APP.peekNextStartedActivity() != null);
		WoDe_First_Page back = next(phone, WoDe_First_Page.class);
		assertEquals("13900000093", Login.getAccout(back));
		login("13900000093", "acct933");
	}

	/** The bind-phone steps (their row in 个人资料 is hidden by the code, so opened by their intent) bind the phone and set a password. */
	@Test
	public void bindPhoneInSteps() {
		login("acctfan1302", "bind132");
		BandingPhoneActivity bind = Robolectric.buildActivity(BandingPhoneActivity.class).setup().get();
		type(bind, R.id.input_mail_phone, "13900001302");
		tap(bind.findViewById(R.id.btn_get_verification));
		waitFor(() -> bind.findViewById(R.id.input_verification) != null);
		type(bind, R.id.input_verification, SERVER.sentCode("13900001302"));
		tap(bind.findViewById(R.id.btn_login_register));
		waitFor(() -> bind.findViewById(R.id.input_password) != null);
		type(bind, R.id.input_password, "bind1302");
		tap(bind.findViewById(R.id.btn_login_register));
		waitFor(bind::isFinishing);
		login("13900001302", "bind1302");
	}

	/** The server's reply to a call that needs the session of token. */
	private static String account(String token) {
		try (Scanner s = new Scanner(new URL(SERVER.base() + "/star/account?ju_token=" + token).openStream(), "UTF-8")) {
			return s.useDelimiter("\\A").next();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** 退出 (after the avatar's picture dialog is cancelled) ends the session on the server and opens the login screen. */
	@Test
	public void logout() {
		WoDe_First_Page page = profile("13800000003", "fan333");
		String token = PreferenceManager.getDefaultSharedPreferences(page).getString("ju_token", null);
		assertTrue(account(token).contains("\"ret\":\"0\""));
		tap(page.findViewById(R.id.layout1));
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
		tap(page.findViewById(R.id.exit_rl));
		assertEquals(Login.class.getName(), APP.getNextStartedActivity().getComponent().getClassName());
		assertEquals(-1, Login.getLoginType(page));
		waitFor(() -> account(token).contains("261101"));
	}
}
