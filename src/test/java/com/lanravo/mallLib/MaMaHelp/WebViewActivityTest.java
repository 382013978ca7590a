/*
 * Checks that a home banner opens WebViewActivity on its page from the server. It also checks that
 * the page's JavaScript bridge, named Methods, can hand back an authorization code as the activity
 * result, and that links followed inside the page load from the server. web and banner are
 * depth-first searches of a view tree that return the first match or null.
 */
package com.lanravo.mallLib.MaMaHelp;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.garvotec.AppTestRunner;
import com.garvotec.HomeMainActivityTest;
import com.lanravo.mallLib.domain.Banner;

@RunWith(AppTestRunner.class)
public class WebViewActivityTest {
	/**
	 * Returns v itself if it is a WebView, otherwise the first WebView among its children in
	 * order. A view that is not a ViewGroup ends the loop at once.
	 */
	static WebView web(View v) {
		if (v instanceof WebView) return (WebView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = web(((ViewGroup) v).getChildAt(i));
			if (w != null) return w;
		}
		return null;
	}

	/** The banner picture that links to the address, or null. */
	static View banner(View v, String url) {
		// A view matches when its tag is a Banner whose url equals the address. equals is called
		// on the argument, so a Banner with a null url does not throw.
		if (v.getTag() instanceof Banner && url.equals(((Banner) v.getTag()).url)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View b = banner(((ViewGroup) v).getChildAt(i), url);
			if (b != null) return b;
		}
		return null;
	}

	/** A home banner opens its page from the server; the page can hand an authorization code back through the bridge. */
	@Test
	public void bannerOpensItsPageFromTheServer() throws Exception {
		Activity home = HomeMainActivityTest.home();
		String url = SERVER.base() + "/other/tour.html";
		// Banners arrive from the server, so the test waits until one linking to tour.html is in
		// the view tree.
		waitFor(() -> banner(home.findViewById(android.R.id.content), url) != null);
		banner(home.findViewById(android.R.id.content), url).performClick();
		WebViewActivity a = next(home, WebViewActivity.class);
		WebView web = web(a.findViewById(android.R.id.content));
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(page(url).contains("北京站开票"));
		Object bridge = shadowOf(web).getJavascriptInterface("Methods");
		// The method is looked up by reflection on the registered object; the annotation check
		// below confirms that JavaScript may call it.
		Method getHTML = bridge.getClass().getMethod("getHTML", String.class);
		assertTrue(getHTML.isAnnotationPresent(JavascriptInterface.class));
		// The HTML holds 授权码：123456, and the digits after the colon must come back as the
		// "verifier" extra of the result intent.
		getHTML.invoke(bridge, "<head>授权码：123456</head>");
		assertEquals("123456", shadowOf(a).getResultIntent().getStringExtra("verifier"));
		// a link followed inside the page is loaded by the screen itself, from the server
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.example/other/tour.html?city=1");
		// The followed link's host is replaced by the server's base while its path and query are
		// kept.
		assertEquals(SERVER.base() + "/other/tour.html?city=1", shadowOf(web).getLastLoadedUrl());
	}
}
