/*
 * Exercises the login screen's account flows end to end: password login, leaving mid-request,
 * cancelled third-party sign-in, SMS-code login, both registration paths, the registered-phone
 * dialog and the password reset. Each test builds the activity with Robolectric, types into
 * EditTexts by id and clicks. It then waits on a condition, because server replies arrive
 * asynchronously. Outcomes are read from the latest toast, from the activity the shadow
 * application recorded as started next, and from Login.getLoginType. Codes the app requested are
 * read back with SERVER.sentCode for the same phone number.
 */
package com.lanravo.mallLib.MaMaHelp;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.garvotec.AppTestRunner;
import com.garvotec.FindPasswordActivity;
import com.garvotec.LoginUseVerifyCodeActivity;
import com.garvotec.MallMainActivity;
import com.garvotec.PhoneFindPwdActivity;
import com.garvotec.R;
import com.garvotec.Register;
import com.garvotec.StarAttendActivity;

/** Account jobs started from the login screen. */
@RunWith(AppTestRunner.class)
public class LoginTest {
	/**
	 * peekNextStartedActivity looks at the queued start without removing it, and
	 * getNextStartedActivity removes it. A peek inside waitFor therefore leaves the intent for the
	 * assertion that follows.
	 */
	private static final ShadowApplication APP = shadowOf(RuntimeEnvironment.getApplication());

	/**
	 * Sets the text directly by id, with no focus or key events; the cast throws if the view with
	 * that id is not an EditText.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The tests expect -1 after a failed or cancelled login and 1 after a successful one. Reading
	 * it with the application context keeps it independent of which activity is still alive.
	 */
	private static int loginType() {
		return Login.getLoginType(RuntimeEnvironment.getApplication());
	}

	/** The password is never kept in the app's preferences. */
	private static void noPasswordKept() {
		// Checks only that the default preferences have no "password" key; it does not look at
		// other keys or values.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("password"));
	}

	/** A wrong password shows the server's message and the screen stays. */
	@Test
	public void wrongPasswordShowsTheServersMessage() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.input_mail_phone, "13800000001");
		type(login, R.id.input_password, "wrong1");
		login.findViewById(R.id.btn_login_register).performClick();
		// Matching the exact toast text shows both that the reply arrived and that the server's
		// message is shown unchanged.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// Null means no activity was started, so the login screen stayed.
		assertNull(APP.getNextStartedActivity());
		assertEquals(-1, loginType());
	}

	/** Leaving the login screen while its request runs still logs the user in. */
	@Test
	public void leavingWhileLoggingInStillLogsIn() {
		ActivityController<Login> c = Robolectric.buildActivity(Login.class).setup();
		type(c.get(), R.id.input_mail_phone, "13800000001");
		type(c.get(), R.id.input_password, "abc123");
		c.get().findViewById(R.id.btn_login_register).performClick();
		// The activity is paused, stopped and destroyed while its request is still running. The
		// wait below passes only if the login completes anyway.
		c.pause().stop().destroy();
		// Both must hold together: the login type is set to 1 and a next screen has been queued.
		waitFor(() -> loginType() == 1 && APP.peekNextStartedActivity() != null);
	}

	/** QQ, WeChat and Weibo sign-in come back cancelled / not installed; nobody is logged in. */
	@Test
	public void thirdPartySignInCancelledStaysLoggedOut() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// Taps the QQ, WeChat and Weibo icons in a row before any of their results are processed.
		for (int id : new int[] { R.id.iv_qq, R.id.iv_wx, R.id.iv_sina }) login.findViewById(id).performClick();
		// Drains the main looper so every callback posted by the three taps has run before the
		// checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(APP.getNextStartedActivity());
		assertEquals(-1, loginType());
	}

	/** The code the server sent by SMS logs the user in. */
	@Test
	public void smsCodeLogsIn() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		tap(login.findViewById(R.id.verify_login));
		// next takes the current activity and the expected class, and yields the screen the tap
		// opened.
		LoginUseVerifyCodeActivity a = next(login, LoginUseVerifyCodeActivity.class);
		type(a, R.id.et_phone_num, "13800000003");
		tap(a.findViewById(R.id.btn_get_phone_auth));
		// The code exists only after the server has sent it, so the test waits before typing it.
		waitFor(() -> SERVER.sentCode("13800000003") != null);
		type(a, R.id.et_input_auth, SERVER.sentCode("13800000003"));
		tap(a.findViewById(R.id.tv_confirm));
		waitFor(() -> APP.peekNextStartedActivity() != null);
		assertEquals(MallMainActivity.class.getName(), APP.getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, loginType());
	}

	/** The server sends the SMS code to a new number; the form then refuses every password (its rule is hidden). */
	@Test
	public void registerSendsTheCodeButTheFormRefusesThePassword() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		tap(login.findViewById(R.id.rigist_iv));
		Register reg = next(login, Register.class);
		type(reg, R.id.nick_edit, "新粉丝");
		type(reg, R.id.register_phone, "13900000009");
		tap(reg.findViewById(R.id.register_sendSms));
		waitFor(() -> SERVER.sentCode("13900000009") != null);
		type(reg, R.id.register_password, "reg999");
		type(reg, R.id.register_sms, SERVER.sentCode("13900000009"));
		tap(reg.findViewById(R.id.register_register));
		// No wait comes before this check: the toast is already there right after the tap, and no
		// screen has been started.
		assertEquals("密码仅支持数字、字母和下划线!\n", texts(ShadowToast.getLatestToast().getView()));
		assertNull(APP.getNextStartedActivity());
	}

	/** From the launcher, the login screen's 注册 tab registers a new phone in three steps (a wrong SMS code first); the new account is logged in. */
	@Test
	public void registerInThreeSteps() {
		// Starts at the launcher and waits until it queues its next screen, which must be Login.
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		waitFor(() -> APP.peekNextStartedActivity() != null);
		Login login = next(loading, Login.class);
		tap(login.findViewById(R.id.register_tab));
		// The register tab's fields are looked up inside R.id.content, the page that tab shows.
		View page = login.findViewById(R.id.content);
		((EditText) page.findViewById(R.id.input_mail_phone)).setText("13900001301");
		tap(page.findViewById(R.id.btn_get_verification));
		// The verification field appears only after a code is requested, so its presence marks the
		// second step.
		waitFor(() -> login.findViewById(R.id.input_verification) != null);
		// This is not the code that was sent, so the expected answer is the 验证码错误 toast, and the
		// same form stays for a retry.
		type(login, R.id.input_verification, "1234");
		login.findViewById(R.id.btn_login_register).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.input_verification, SERVER.sentCode("13900001301"));
		login.findViewById(R.id.btn_login_register).performClick();
		// The password field marks the third step, which is reached only with the correct code.
		waitFor(() -> login.findViewById(R.id.input_password) != null);
		type(login, R.id.input_password, "reg1301");
		login.findViewById(R.id.btn_login_register).performClick();
		waitFor(() -> APP.peekNextStartedActivity() != null);
		assertEquals(StarAttendActivity.class.getName(), APP.getNextStartedActivity().getComponent().getClassName());
		noPasswordKept();
		// Logging in again with the new phone and password must also lead to StarAttendActivity.
		// That shows the account exists on the server with that password.
		assertEquals(StarAttendActivity.class.getName(), login("13900001301", "reg1301").getComponent().getClassName());
	}

	/** A phone that is registered already gets the dialog; 确定 opens the login page with the phone filled in. */
	@Test
	public void registeredPhoneGoesToTheLoginPage() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		tap(login.findViewById(R.id.register_tab));
		View page = login.findViewById(R.id.content);
		((EditText) page.findViewById(R.id.input_mail_phone)).setText("13800000002");
		tap(page.findViewById(R.id.btn_get_verification));
		// Waits until the latest dialog has a confirm_text view, which means the registered-phone
		// dialog is showing.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's visible texts in view order: the question, then 取消, then 确定.
		assertEquals("该手机号已注册，是否直接登录？\n取消\n确定\n", texts(dialog.getWindow().getDecorView()));
		tap(dialog.findViewById(R.id.confirm_text));
		// After 确定 the register page is hidden and the login form takes its place.
		assertEquals(false, page.isShown());
		type(login, R.id.input_password, "pass888");
		login.findViewById(R.id.btn_login_register).performClick(); // its words are a hidden string
		waitFor(() -> APP.peekNextStartedActivity() != null);
		assertEquals(1, loginType());
		noPasswordKept();
	}

	/** Forgot password → phone → SMS code and a new password; the new password logs in. */
	@Test
	public void forgottenPasswordIsResetBySms() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// The phone typed on the login screen is carried into the reset flow, so no later screen
		// has it typed in.
		type(login, R.id.input_mail_phone, "13800000091");
		tap(login.findViewById(R.id.forget_password_iv));
		FindPasswordActivity find = next(login, FindPasswordActivity.class);
		tap(find.findViewById(R.id.btn_confirm));
		PhoneFindPwdActivity phone = next(find, PhoneFindPwdActivity.class);
		tap(phone.findViewById(R.id.btn_get_phone_auth));
		// Waits for the send-success toast before reading the code back from the server.
		waitFor(() -> "发送验证码成功!".equals(ShadowToast.getTextOfLatestToast()));
		type(phone, R.id.et_input_auth, SERVER.sentCode("13800000091"));
		type(phone, R.id.et_input_pwd, "newpw91");
		tap(phone.findViewById(R.id.tv_confirm));
		waitFor(() -> APP.peekNextStartedActivity() != null);
		Intent back = APP.getNextStartedActivity();
		assertEquals(Login.class.getName(), back.getComponent().getClassName());
		// The reset returns to Login and carries the phone in the "mobile" extra.
		assertEquals("13800000091", back.getStringExtra("mobile"));
		// A fresh login with the new password must succeed on the server.
		assertEquals(StarAttendActivity.class.getName(), login("13800000091", "newpw91").getComponent().getClassName());
	}
}
