/*
 * Follows the support-activity flow. From tab 3's 应援 list, a running support and an ended one are
 * each opened into HelpActiveDetailActivity. The ended one goes on to its participant list, its
 * result screen and a report loaded into a web view. Two more tests build the detail screen
 * directly from a hand-made StarActive, once for an activity that loads and once for an id the
 * server lacks, and tap the share icon each time. Every test logs in first, and each screen is
 * taken as the next one its parent started.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotec.bean.StarActive;

@RunWith(AppTestRunner.class)
public class HelpActiveDetailActivityTest {
	/**
	 * In tab 3's 应援 list a running support shows the days it has left; one that has ended opens its
	 * participants, its result (应援结果) and the report.
	 */
	@Test
	public void anEndedSupportShowsItsResultAndReport() throws Exception {
		MallMainActivity main = Robolectric.buildActivity(MallMainActivity.class, login("13800000001", "abc123")).setup().get();
		ActiveActivity active = (ActiveActivity) tab(main, 3);
		tap(active.findViewById(R.id.help_tv));
		// The list lives in the HelpActiveFragement shown after tapping help_tv, and the
		// ActiveActivityTest helper finds it there.
		ListView list = ActiveActivityTest.list(active, HelpActiveFragement.class);
		ActiveActivityTest.open(list, "星河生日应援");
		HelpActiveDetailActivity running = next(active, HelpActiveDetailActivity.class);
		// The target text is set only once the detail has loaded, so the wait must come before the
		// remaining-days text is read.
		waitFor(() -> "目标¥10".contentEquals(((TextView) running.findViewById(R.id.distextView)).getText()));
		assertEquals("9天", ((TextView) running.findViewById(R.id.endtimetextView)).getText().toString());
		// The running detail is closed before the ended support is opened from the same list.
		running.finish();
		ActiveActivityTest.open(list, "星河出道纪念应援");
		HelpActiveDetailActivity ended = next(active, HelpActiveDetailActivity.class);
		TextView attend = (TextView) ended.findViewById(R.id.attendbutton);
		// For an ended support the attend button reads 应援报告 instead of offering to join.
		waitFor(() -> "应援报告".contentEquals(attend.getText()));
		assertEquals("0天", ((TextView) ended.findViewById(R.id.endtimetextView)).getText().toString());
		// The outer attendparentlayout opens the participants, while the inner attendlayout tapped
		// later opens the result screen.
		tap(ended.findViewById(R.id.attendparentlayout));
		HasAttendUserActivity users = next(ended, HasAttendUserActivity.class);
		waitFor(() -> screen(users).contains("2人已参与"));
		// The two participant names appear one after the other, separated by a newline.
		assertTrue(screen(users).contains("阿援\n阿应"));
		tap(ended.findViewById(R.id.attendlayout));
		HelpResultActivity result = next(ended, HelpResultActivity.class);
		assertTrue(screen(result).contains("应援结果\n星河出道纪念应援\n星河后援会"));
		// The result screen shows the amount raised (¥150) followed by the number of people (3人).
		assertTrue(screen(result).contains("¥150\n3人\n"));
		tap(result.findViewById(R.id.lookdetaillayout));
		HelpResultDetailActivity report = next(result, HelpResultDetailActivity.class);
		WebView web = (WebView) report.findViewById(R.id.webView1);
		// The report arrives through loadDataWithBaseURL, so the wait checks that call and not
		// getLastLoadedUrl.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("纪念墙已送达星河工作室"));
	}

	/** Once the page has loaded, the screen's one share icon is the title bar's and shares the activity. */
	@Test
	public void shareFromTheLoadedPage() {
		login("13800000002", "pass888");
		StarActive a = new StarActive();
		a.star_activity_id = "102";
		a.type = "2";
		// The detail screen is built from a StarActive passed as the starActive extra, set up with
		// only an id and a type, so the list is skipped.
		HelpActiveDetailActivity detail = Robolectric.buildActivity(HelpActiveDetailActivity.class, new Intent().putExtra("starActive", a)).setup().get();
		waitFor(() -> "立即支持".contentEquals(((TextView) detail.findViewById(R.id.attendbutton)).getText()));
		tap(detail.findViewById(R.id.shareimageView2));
		// Only the end of the toast text is compared, so a prefix before 分享取消了 does not matter.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("分享取消了"));
	}

	/** Opened from an order whose activity the server no longer has, the share icon leaves the screen working. */
	@Test
	public void sharingAnActivityThatDidNotLoadKeepsTheScreen() {
		login("13800000001", "abc123");
		StarActive a = new StarActive();
		// No activity with id 999 exists on the server, so the detail never loads.
		a.star_activity_id = "999";
		a.type = "2";
		HelpActiveDetailActivity detail = Robolectric.buildActivity(HelpActiveDetailActivity.class, new Intent().putExtra("starActive", a)).setup().get();
		// A dialog that has been shown and then dismissed marks the failed load as finished before
		// share is tapped.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		tap(detail.findViewById(R.id.shareimageView2));
		assertFalse(detail.isFinishing());
	}
}
