package com.lanravo.mallLib.MaMaHelp;

import static com.garvotec.AppTestSupport.SERVER;
import static com.garvotec.AppTestSupport.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.garvotec.AppTestRunner;

@RunWith(AppTestRunner.class)
public class WebViewActivityTest {
	static WebView web(android.view.View v) {
		if (v instanceof WebView) return (WebView) v;
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			WebView w = web(((android.view.ViewGroup) v).getChildAt(i));
			if (w != null) return w;
		}
		return null;
	}

	/** Job 92: a web link (as a banner opens it) is loaded in the page, under its title cut to 8 characters. */
	@Test
	public void opensTheLinkUnderItsShortTitle() {
		Application app = RuntimeEnvironment.getApplication();
		String url = SERVER.base() + "/files/notice.html?id=7";
		Intent i = new Intent(app, WebViewActivity.class).putExtra("urlStr", url).putExtra("title", "星河巡回演唱会北京站购票须知");
		WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
		assertEquals(url, shadowOf(web(a.findViewById(android.R.id.content))).getLastLoadedUrl());
		assertTrue(screen(a).contains("星河巡回演唱会北..."));
	}
}
