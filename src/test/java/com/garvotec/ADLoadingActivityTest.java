/*
 * Runs the start-up flow as a logged-in user. Once the loading screen starts another activity,
 * that activity must be the ad screen carrying an ad of type "1". After the image arrives, its
 * picture must fill the window's height, and a tap must start the main screen with the same type.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.widget.ImageView;

import com.lanravo.mallLib.MaMaHelp.LoadingActivity;
import com.lanravo.mallLib.MaMaHelp.domain.ADBean;

/** A logged-in start shows the server's splash ad over the screen; tapping it opens the screen its type names. */
@RunWith(AppTestRunner.class)
public class ADLoadingActivityTest {
	@Test
	public void splashAdIsShownAndOpensItsTarget() {
		login("13800000001", "abc123");
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Waits until the loading screen has started its next activity.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		ADLoadingActivity ad = next(loading, ADLoadingActivity.class);
		ADBean bean = (ADBean) ad.getIntent().getSerializableExtra("ad");
		assertEquals("1", bean.type);
		ImageView picture = (ImageView) ad.findViewById(R.id.imageView1);
		waitFor(() -> picture.getBackground() != null);
		assertEquals(picture.getRootView().getHeight(), picture.getHeight());
		tap(picture);
		MallMainActivity main = next(ad, MallMainActivity.class);
		assertEquals("1", main.getIntent().getStringExtra("type"));
	}
}
