package com.lanravo.mallLib.MaMaHelp;

import static com.garvotec.AppTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;

import com.garvotec.AppTestRunner;
import com.garvotec.AppTestSupport;
import com.garvotec.MallMainActivity;

@RunWith(AppTestRunner.class)
public class StartAppTest {
	@Test
	public void start() throws Exception {
		Intent i = AppTestSupport.login("13800000001", "abc123");
		MallMainActivity main = Robolectric.buildActivity(MallMainActivity.class, i).setup().get();
		for (int t = 0; t < 5; t++) {
			main.getTabHost().setCurrentTab(t);
			Intent tab = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
			Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(tab.getComponent().getClassName()), tab).setup().get();
			long end = System.currentTimeMillis() + 3000;
			while (System.currentTimeMillis() < end) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(50);}
			System.out.println("TAB " + t + " " + a.getClass().getSimpleName() + ":\n" + texts(a.getWindow().getDecorView().findViewById(android.R.id.content)));
		}
	}
}
