/*
 * Covers the crowdfunding detail screen. One test runs from tab 3's list through the reward list
 * and the sign-up payment to the order, then reads the balance back from the server. The other
 * builds ChouDetailActivity directly with an activity id the server doesn't have. Both log in
 * first, so the app's requests carry a ju_token.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotec.bean.StarActive;

@RunWith(AppTestRunner.class)
public class ChouDetailActivityTest {
	/**
	 * From tab 3's 众筹 list a fan backs two of the 超级支持 reward; the reward list, the sign-up screen
	 * and the order show the package's price, and the balance pays what was shown, after one wrong pay password.
	 */
	@Test
	public void backingTwoOfARewardChargesWhatWasShown() throws Exception {
		MallMainActivity main = Robolectric.buildActivity(MallMainActivity.class, login("13800001201", "chou1201")).setup().get();
		ActiveActivity active = (ActiveActivity) tab(main, 3);
		tap(active.findViewById(R.id.crowd_recommend_tv));
		// ActiveActivityTest's helpers find the list of the CrowdActiveFragement shown after the
		// tap and open its row by title.
		ActiveActivityTest.open(ActiveActivityTest.list(active, CrowdActiveFragement.class), "星河公益众筹");
		ChouDetailActivity detail = next(active, ChouDetailActivity.class);
		// The button reads 立即支持 only once the detail has loaded from the server.
		waitFor(() -> "立即支持".contentEquals(((TextView) detail.findViewById(R.id.attendbutton)).getText()));
		assertEquals("19天", ((TextView) detail.findViewById(R.id.endtimetextView)).getText().toString());
		tap(detail.findViewById(R.id.attendlayout));
		ChouRebackActivity reback = next(detail, ChouRebackActivity.class);
		ListView list = (ListView) reback.findViewById(R.id.pullToRefreshListView1);
		waitFor(() -> screen(reback).contains("回报2:  超级支持"));
		// screen joins the visible texts with newlines, so each reward's title, content and price
		// must appear next to each other, in that order.
		assertEquals(true, screen(reback).contains("回报1:  爱心支持\n感谢卡一张\n¥30.00"));
		assertEquals(true, screen(reback).contains("回报2:  超级支持\n签名专辑一张\n¥100.00"));
		// Only the rows laid out on screen are searched; button1 is clicked in the row that
		// mentions 超级支持.
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains("超级支持")) list.getChildAt(i).findViewById(R.id.button1).performClick();
		ActiveAttendPayActivity pay = next(reback, ActiveAttendPayActivity.class);
		TextView total = (TextView) pay.findViewById(R.id.submit_title_tv);
		// Both the ¥100.00 total and the goods name come from the server, so the test waits for
		// both before changing the quantity.
		waitFor(() -> "应付款: ¥100.00".contentEquals(total.getText()) && screen(pay).contains("星河签名专辑"));
		assertFalse(screen(pay).contains("加载中"));
		tap(pay.findViewById(R.id.addtextview));
		// The plus button raises the quantity to 2, so 2 × 100.00 = 200.00; the total updates at
		// once, without a wait.
		assertEquals("应付款: ¥200.00", total.getText().toString());
		// The balance text must have arrived before checkBox2 is ticked and the payment is
		// submitted.
		waitFor(() -> ((TextView) pay.findViewById(R.id.txt_ye)).getText().toString().startsWith("¥"));
		((CheckBox) pay.findViewById(R.id.checkBox2)).setChecked(true);
		// The wrong password goes first and must give its toast; the right one follows. Each try
		// waits for the pay dialog to close.
		for (String password : new String[] {"654321", "123456"}) {
			tap(pay.findViewById(R.id.submit_payment_btn));
			Dialog d = payPassword(password);
			waitFor(() -> !d.isShowing());
			if (password.equals("654321")) assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		}
		// The order screen is started only after the server answers the payment, so the test waits
		// for a pending start.
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		MallOrderDetailActivity order = next(pay, MallOrderDetailActivity.class);
		waitFor(() -> screen(order).contains("¥200.00"));
		String token = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("ju_token", "");
		String account = new Scanner(new URL(SERVER.base() + "/star/account?ju_token=" + token).openStream(), "UTF-8").useDelimiter("\\A").next();
		// After one charge of 200.00 the account must show 300.00; a charge for the wrong password
		// would have left less.
		assertEquals(300.0, new org.json.JSONObject(account).getJSONObject("data").getDouble("balance"), 0.001);
	}

	/** Opened from an order whose activity the server no longer has, the share icon leaves the screen working. */
	@Test
	public void sharingAnActivityThatDidNotLoadKeepsTheScreen() {
		login("13800000001", "abc123");
		StarActive a = new StarActive();
		a.star_activity_id = "999";
		a.type = "3";
		// The bean is passed as the "starActive" extra, just as a list would pass it, but with id
		// 999, which the server cannot load.
		ChouDetailActivity detail = Robolectric.buildActivity(ChouDetailActivity.class, new Intent().putExtra("starActive", a)).setup().get();
		// A dialog that has been shown and closed again marks the end of the failed load.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		tap(detail.findViewById(R.id.shareimageView2));
		// The activity must not be finishing after the share tap.
		assertFalse(detail.isFinishing());
	}
}
