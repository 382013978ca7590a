/*
 * Opens a show's detail from the show tab and exercises collect and uncollect, the performer row,
 * share and buy, and a show id the server does not have. open() is shared with other tests and
 * returns only once the buy label reads 立即购票, so callers start from a loaded detail. The collect
 * state is read through the icon's resource id. A second detail built from the same intent shows
 * whether the server kept that state.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.bean.PerformBean;
import com.garvotec.bean.PerformDetail;

@RunWith(AppTestRunner.class)
public class PerformDetailActivityTest {
	/** User 1 opens the first show of tab 0 (演出); returns its detail once it offers 立即购票. */
	static PerformDetailActivity open() throws Exception {
		MallMainActivity main = Robolectric.buildActivity(MallMainActivity.class, login("13800000001", "abc123")).setup().get();
		PerformActivity perform = (PerformActivity) tab(main, 0);
		waitFor(() -> screen(perform).contains("星河巡回演唱会·北京站"));
		tap(perform.findViewById(R.id.leftlayout));
		PerformDetailActivity detail = next(perform, PerformDetailActivity.class);
		// Waiting on the buy label gives callers a detail whose data has arrived.
		waitFor(() -> "立即购票".equals(((TextView) detail.findViewById(R.id.buytextView)).getText().toString()));
		return detail;
	}

	private static int icon(PerformDetailActivity d) {
		// Robolectric's drawable shadow gives the resource the icon was created from, which tells
		// collecticon from hascollect.
		return shadowOf(((ImageView) d.findViewById(R.id.collectimageView)).getDrawable()).getCreatedFromResId();
	}

	/** The detail shows the show; collect is kept by the server and undone; related star, share (cancelled by the stand-in), buy. */
	@Test
	public void collectAShowAndGoBuy() throws Exception {
		PerformDetailActivity detail = open();
		TextView buy = detail.findViewById(R.id.buytextView);
		assertEquals("星河巡回演唱会·北京站", ((TextView) detail.findViewById(R.id.titletextView1)).getText().toString());
		assertEquals("星光体育馆", ((TextView) detail.findViewById(R.id.locationtextView)).getText().toString());
		assertEquals(R.drawable.collecticon, icon(detail));
		tap(detail.findViewById(R.id.collectimageView));
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		Intent again = detail.getIntent();
		// A new detail from the same intent has none of the first one's fields, so hascollect here
		// comes from what it loads.
		PerformDetailActivity reopened = Robolectric.buildActivity(PerformDetailActivity.class, again).setup().get();
		// performDetail is set once the detail has loaded, so the icon is read only after that.
		waitFor(() -> reopened.performDetail != null);
		assertEquals(R.drawable.hascollect, icon(reopened));
		tap(reopened.findViewById(R.id.collectimageView));
		waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.collecticon, icon(reopened));

		// The first detail is still live; its performer row starts a screen carrying starid 1.
		tap(detail.findViewById(R.id.performtravle));
		assertEquals("1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("starid"));
		tap(detail.findViewById(R.id.shareimageView));
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("分享取消了"));
		tap(buy);
		SelectTicketActivity select = next(detail, SelectTicketActivity.class);
		// The ticket picker receives the loaded PerformDetail, whose id is 11.
		assertEquals("11", ((PerformDetail) select.getIntent().getSerializableExtra("performDetail")).id);
	}

	/** A show the server no longer has: its detail stays empty, and a tap on the performer row opens nothing. */
	@Test
	public void thePerformerRowOfAShowThatIsGoneOpensNothing() throws Exception {
		login("13800000001", "abc123");
		PerformBean gone = new PerformBean();
		gone.id = "999";
		PerformDetailActivity detail = Robolectric.buildActivity(PerformDetailActivity.class, new Intent().putExtra("performBean", gone)).setup().get();
		// A missing show changes nothing on screen to wait for, so the test waits on the detail's
		// executor instead: at least one task done, none running, and the main looper idle.
		ThreadPoolExecutor e = (ThreadPoolExecutor) detail.executorService;
		waitFor(() -> e.getCompletedTaskCount() > 0 && e.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
		tap(detail.findViewById(R.id.performtravle));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
