/*
 * Robolectric tests of the star news detail screen, plus helpers that other tests reuse. open goes
 * from the home page to the news list and then into an article. row finds a visible list child by
 * its text, and find is its scrolling form for use inside waitFor. The tests check a like taken
 * back and given again, and a reply that is posted, deleted and followed by a report of the
 * original comment.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

@RunWith(AppTestRunner.class)
public class StarNewsActivityTest {
	/** An article the user liked shows its likes; the like taken back and given again counts from the shown value, as the server does. */
	@Test
	public void takesBackAndGivesALike() throws Exception {
		StarNewsDetailActivity detail = open(HomeMainActivityTest.home("13800001102", "news1102"), "星河巡回演唱会官宣");
		TextView likes = (TextView) detail.findViewById(R.id.liketextView);
		// This user has already liked the article, which shows 2 likes. The first tap takes the
		// like back to 1, and the second gives it again.
		waitFor(() -> "2".equals(likes.getText().toString()));
		tap(detail.findViewById(R.id.likelayout));
		waitFor(() -> "1".equals(likes.getText().toString()));
		tap(detail.findViewById(R.id.likelayout));
		waitFor(() -> "点赞成功".equals(HomeMainActivityTest.toast()));
		assertEquals("2", likes.getText().toString());
		// The server's stored count matches the screen after the round trip.
		assertTrue(get("/news/getNewInfoById?id=1").contains("\"likes\":\"2\""));
	}

	/** Replying to a fan's comment lists the reply; the user deletes it and reports the fan's comment. */
	@Test
	public void repliesDeletesAndReports() throws Exception {
		StarNewsDetailActivity detail = open(HomeMainActivityTest.home(), "星河巡回演唱会官宣");
		ListView comments = (ListView) detail.findViewById(R.id.listView1);
		waitFor(() -> row(comments, "期待！") != null);
		// Tapping a comment makes the input a reply to that comment's author, as the hint shows.
		comments.performItemClick(row(comments, "期待！"), 0, 0);
		EditText input = (EditText) detail.findViewById(R.id.publisheditText);
		assertEquals("回复 阿星:", input.getHint().toString());
		input.setText("一起去");
		tap(detail.findViewById(R.id.publishimageView));
		waitFor(() -> row(comments, "一起去") != null);
		// The reply's header names both the replier and the fan replied to.
		assertEquals("小明 回复 阿星", ((TextView) row(comments, "一起去").findViewById(R.id.textView1)).getText().toString());
		// imageView2 on the user's own row deletes it, while the fan's comment stays.
		tap(row(comments, "一起去").findViewById(R.id.imageView2));
		waitFor(() -> row(comments, "一起去") == null && row(comments, "期待！") != null);
		tap(row(comments, "期待！").findViewById(R.id.imageView1));
		android.app.Dialog report = ShadowDialog.getLatestDialog();
		((android.widget.RadioButton) report.findViewById(R.id.radio0)).setChecked(true);
		tap(report.findViewById(R.id.button1));
		waitFor(() -> "举报成功".equals(HomeMainActivityTest.toast()));
	}

	static View row(ListView list, String text) {
		// Only children currently laid out are searched; null means the text is not on screen.
		for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
		return null;
	}

	/** The row showing the text, the list scrolled down a little (as a finger would) while it is not in sight. */
	static View find(ListView list, String text) {
		View r = row(list, text);
		// Each call that misses scrolls 100 pixels. Inside waitFor it keeps scrolling until the
		// row appears.
		if (r == null) list.scrollListBy(100);
		return r;
	}

	static StarNewsDetailActivity open(Activity home, String title) throws Exception {
		tap(home.findViewById(R.id.tvnews));
		StarNewsActivity news = next(home, StarNewsActivity.class);
		ListView list = (ListView) news.findViewById(R.id.pullToRefreshListView1);
		waitFor(() -> row(list, title) != null);
		View r = row(list, title);
		// The row's own adapter position is passed, so the click opens that article.
		list.performItemClick(r, list.getPositionForView(r), 0);
		StarNewsDetailActivity detail = next(news, StarNewsDetailActivity.class);
		waitFor(() -> screen(detail).contains(title));
		return detail;
	}
}
