package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravo.mallLib.MaMaHelp.utils.Cache;

@RunWith(AppTestRunner.class)
public class HomeMainActivityTest {
	/** The home tab shows the first followed star; picking another head in the popup shows that star's page. */
	@Test
	public void switchesBetweenFollowedStars() throws Exception {
		Activity home = home();
		tap(home.findViewById(R.id.more_view));
		ViewGroup heads = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.containlayout);
		tap(heads.getChildAt(1).findViewById(R.id.roundedImageView1));
		waitFor(() -> screen(home).contains("林晚音乐会·上海站"));
		waitFor(() -> ((TextView) home.findViewById(R.id.name_textView)).getText().toString().equals("林晚"));
	}

	/** A flower sent from the home page is counted: the page shows one more next time. */
	@Test
	public void sendsAFlower() throws Exception {
		Cache.clear();
		MallMainActivity main = Robolectric.buildActivity(MallMainActivity.class, login("13800000001", "abc123")).setup().get();
		Activity home = tab(main, 2);
		TextView flowers = (TextView) home.findViewById(R.id.flower_textview);
		waitFor(() -> flowers.getText().toString().endsWith("+"));
		int before = Integer.parseInt(flowers.getText().toString().replace("+", ""));
		tap(flowers);
		waitFor(() -> "送花成功!".equals(toast()));
		Activity again = tab(main, 2);
		waitFor(() -> ((TextView) again.findViewById(R.id.flower_textview)).getText().toString().equals((before + 1) + "+"));
	}

	/** A fan who follows no star yet, back from the page that asks to follow one, taps the flower count: nothing is sent. */
	@Test
	public void flowerWithNoStarFollowedSendsNothing() throws Exception {
		Cache.clear();
		login("13800000002", "pass888");
		MallMainActivity main = Robolectric.buildActivity(MallMainActivity.class).setup().get();
		Activity home = tab(main, 2);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		boolean[] asked = {false};
		waitFor(() -> {
			for (Intent i; (i = app.getNextStartedActivity()) != null;)
				asked[0] |= StarAttendActivity.class.getName().equals(i.getComponent().getClassName());
			return asked[0];
		});
		tap(home.findViewById(R.id.flower_textview));
		settle();
		assertFalse("送花成功!".equals(toast()));
		assertFalse(home.isFinishing());
	}

	public static Activity home() throws Exception {
		return home("13800000001", "abc123");
	}

	/** A fresh start of the app (nothing cached) logged in as a seeded fan of 星河, on 星河's home page. */
	public static Activity home(String phone, String password) throws Exception {
		Cache.clear();
		MallMainActivity main = Robolectric.buildActivity(MallMainActivity.class, login(phone, password)).setup().get();
		Activity home = tab(main, 2);
		waitFor(() -> screen(home).contains("星河巡回演唱会·北京站"));
		return home;
	}

	static String toast() {
		android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
		return t != null && t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString()
				: org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}
}
