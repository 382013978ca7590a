package com.garvotec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import com.lanravo.mallLib.MaMaHelp.Login;

import fakeserver.FakeServer;

/** Helpers for tests run by AppTestRunner, against its replacement server. */
public final class AppTestSupport {
	public static final FakeServer SERVER = (FakeServer) System.getProperties().get("fakeserver");

	private AppTestSupport() {
	}

	/** Runs the main looper (and lets background requests finish) until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next activity the app started from the given one, created and resumed. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("expected " + expected.getName() + " but got " + intent);
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Logs in on the login screen, as a user would; returns the screen the app opens next. */
	public static Intent login(String phone, String password) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.input_mail_phone)).setText(phone);
		((EditText) login.findViewById(R.id.input_password)).setText(password);
		login.findViewById(R.id.btn_login_register).performClick();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		waitFor(() -> app.peekNextStartedActivity() != null);
		return app.getNextStartedActivity();
	}

	/** Selects tab index of the main screen and starts its activity as the tab host would. */
	public static Activity tab(MallMainActivity main, int index) throws ClassNotFoundException {
		main.getTabHost().setCurrentTab(index);
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Taps the view as a user would: it must be on screen with a size, and a text view must show words. */
	public static void tap(View v) {
		shadowOf(Looper.getMainLooper()).idle();
		if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) throw new AssertionError("cannot be tapped: " + v);
		if (v instanceof TextView && !(v instanceof EditText) && texts(v).isEmpty()) throw new AssertionError("no words: " + v);
		v.performClick();
	}

	/** The texts the activity's screen shows, one per line. */
	public static String screen(Activity a) {
		return texts(a.findViewById(android.R.id.content));
	}

	/** The texts of the visible views under root, one per line. */
	public static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
