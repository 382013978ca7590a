package com.garvotec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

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

	/**
	 * Lets the background work the app started in the test that ends run out (for up to 3 s), its results handled on
	 * the main looper, so that none of it reaches into the next test.
	 */
	public static void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 3000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (appThreadRunning() && System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Cancels every java.util.Timer (only the app uses them: countdowns, polls, the code button), as closing the app
	 * does (AppTestRunner, after each test), so that their ticks don't reach the next test. The tests' JVM opens java.util for this.
	 */
	public static void stopTimers() throws ReflectiveOperationException {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().equals("java.util.TimerThread")) {
				Field queue = t.getClass().getDeclaredField("queue"), scheduling = t.getClass().getDeclaredField("newTasksMayBeScheduled");
				queue.setAccessible(true);
				scheduling.setAccessible(true);
				Object q = queue.get(t);
				Method clear = q.getClass().getDeclaredMethod("clear");
				clear.setAccessible(true);
				synchronized (q) {
					scheduling.setBoolean(t, false);
					clear.invoke(q);
					q.notify();
				}
			}
	}

	private static boolean appThreadRunning() {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			if (t.getKey() != Thread.currentThread())
				for (StackTraceElement f : t.getValue())
					if (f.getClassName().matches("(cn\\.lmbang|com\\.(garvotec|lanravo|cmcc|weibo|ralbero|waterfall|base|szy|handmark|nostra13))\\..*")) return true;
		return false;
	}

	/** The next activity the app started from the given one (declared, as a device needs), created and resumed. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("expected " + expected.getName() + " but got " + intent);
		if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) == null)
			throw new AssertionError(expected.getName() + " is not declared in the manifest");
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Types the pay password into the pay dialog shown last and confirms it; returns the dialog. */
	public static Dialog payPassword(String password) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.passwordedittext)).setText(password);
		tap(d.findViewById(R.id.confirmbutton));
		return d;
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

	/** Selects tab index of the main screen, whose indicator carries words (as tap asks), and starts its activity as the tab host would. */
	public static Activity tab(MallMainActivity main, int index) throws ClassNotFoundException {
		main.getTabHost().setCurrentTab(index);
		ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec());
		if (texts(spec.getIndicatorAsView()).isEmpty()) throw new AssertionError("tab " + index + " has no words");
		Intent intent = spec.getContentAsIntent();
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Taps the view as a finger does: it shows, enabled, with a size to hit, and a text or button carries words. */
	public static void tap(View v) {
		shadowOf(Looper.getMainLooper()).idle();
		if (!v.isShown() || !v.isEnabled() || v.getWidth() == 0 || v.getHeight() == 0
				|| v instanceof TextView && !(v instanceof EditText) && !(v instanceof CompoundButton) && ((TextView) v).length() == 0 && ((TextView) v).getHint() == null)
			throw new AssertionError("can't tap " + v + " " + v.getWidth() + "x" + v.getHeight());
		v.performClick();
	}

	/** The row at the position as the list shows it on the screen. */
	public static View shown(AdapterView<?> list, int position) {
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null || row.getHeight() == 0) throw new AssertionError("row " + position + " not shown");
		return row;
	}

	/** The words a user reads in the row's view with the id: it shows, with a size, within the row. */
	public static String read(View row, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		TextView v = (TextView) row.findViewById(id);
		Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
		((ViewGroup) row).offsetDescendantRectToMyCoords(v, r);
		if (!v.isShown() || r.isEmpty() || !new Rect(0, 0, row.getWidth(), row.getHeight()).contains(r))
			throw new AssertionError("can't read " + v + " at " + r + " in a row " + row.getWidth() + "x" + row.getHeight());
		return v.getText().toString();
	}

	/** The server's reply to a GET by the logged-in user (path with a query). */
	public static String get(String path) throws Exception {
		String token = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("ju_token", "");
		return new Scanner(new URL(SERVER.base() + path + "&ju_token=" + token).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** What the server sends for the address (as a web view loading it gets it). */
	public static String page(String url) throws java.io.IOException {
		try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		}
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
