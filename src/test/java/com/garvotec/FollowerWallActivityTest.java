/*
 * Runs the fan wall from the home screen: publishing a post, replying to and commenting on a post,
 * the membership link, and liking and deleting on a post. Posts and comments are found by their
 * text with StarNewsActivityTest's row and find. Each step waits for the server's data first. Two
 * tests end by reading the comments back from the server with get, so what was stored is checked,
 * not just what the list shows.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static com.garvotec.StarNewsActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;
import org.json.JSONObject;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotec.bean.StarActive;

@RunWith(AppTestRunner.class)
public class FollowerWallActivityTest {
	/** The star's fan wall lists the fans' posts, newest first; a post the user publishes there heads the wall next time. */
	@Test
	public void publishesAPostOnTheFanWall() throws Exception {
		Activity home = HomeMainActivityTest.home();
		tap(home.findViewById(R.id.tvfensiqiang));
		FollowerWallActivity wall = next(home, FollowerWallActivity.class);
		// An existing post must have loaded before publishing, so the later check sees a refreshed
		// wall.
		waitFor(() -> screen(wall).contains("新专辑好听"));
		tap(wall.findViewById(R.id.publishaddimageView));
		PublishTopicActivity publish = next(wall, PublishTopicActivity.class);
		((EditText) publish.findViewById(R.id.titleeditText)).setText("签售会");
		((EditText) publish.findViewById(R.id.contenteditText)).setText("上海见");
		tap(publish.findViewById(R.id.publishbutton));
		// The publish screen finishes once the server has accepted the post.
		waitFor(publish::isFinishing);
		// The wall is reopened from the same home screen, so its list is loaded again from the
		// server.
		tap(home.findViewById(R.id.tvfensiqiang));
		FollowerWallActivity again = next(home, FollowerWallActivity.class);
		waitFor(() -> screen(again).contains("签售会") && screen(again).contains("上海见"));
	}

	/** After replying to a fan's comment on a post, the next comment the user writes answers the post itself. */
	@Test
	public void commentsThePostAgainAfterAReply() throws Exception {
		Activity home = HomeMainActivityTest.home();
		tap(home.findViewById(R.id.tvfensiqiang));
		FollowerWallActivity wall = next(home, FollowerWallActivity.class);
		ListView posts = (ListView) wall.findViewById(R.id.pullToRefreshListView1);
		waitFor(() -> StarNewsActivityTest.find(posts, "新专辑好听") != null);
		// The click goes to the row's containlinearLayout, which opens the post's detail.
		row(posts, "新专辑好听").findViewById(R.id.containlinearLayout).performClick();
		WallInfoDetailActivity post = next(wall, WallInfoDetailActivity.class);
		ListView comments = (ListView) post.findViewById(R.id.pullToRefreshListView1);
		waitFor(() -> StarNewsActivityTest.find(comments, "同感") != null);
		View fan = row(comments, "同感");
		// Clicking the fan's 同感 comment as a list item makes it the target of the next comment.
		comments.performItemClick(fan, comments.getPositionForView(fan), 0);
		// The first comment answers the selected fan; the second is expected to answer the post
		// itself.
		for (String c : new String[] {"谢谢支持", "周末见"}) {
			((EditText) post.findViewById(R.id.publisheditText)).setText(c);
			tap(post.findViewById(R.id.publishimageView));
			waitFor(() -> StarNewsActivityTest.find(comments, c) != null);
		}
		JSONArray server = new JSONObject(get("/comment/getComments?schedular_id=2&class_id=7")).getJSONObject("data").getJSONArray("data");
		StringBuilder replies = new StringBuilder();
		for (int i = 0; i < server.length(); i++)
			replies.append(server.getJSONObject(i).getString("content")).append('>').append(server.getJSONObject(i).getString("father_id")).append(' ');
		// The reply must carry father_id 2 and the later comment 0; the trailing space stops a
		// father_id such as 20 from matching ">2 ".
		assertTrue(replies.toString(), replies.toString().contains("谢谢支持>2 ") && replies.toString().contains("周末见>0 "));
	}

	/** A fan who is no member yet taps 成为官方会员 on the wall and gets the page of the recruitment running on the server. */
	@Test
	public void becomesAnOfficialMember() throws Exception {
		Activity home = HomeMainActivityTest.home();
		tap(home.findViewById(R.id.tvfensiqiang));
		FollowerWallActivity wall = next(home, FollowerWallActivity.class);
		TextView become = (TextView) wall.findViewById(R.id.becometextView);
		// Waiting for the star's name makes sure the wall has loaded before the button's label is
		// checked.
		waitFor(() -> screen(wall).contains("星河"));
		assertEquals("成为官方会员", become.getText().toString());
		become.performClick();
		// The recruitment screen is started only after a request, so the test waits for a pending
		// start.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		RecruitDetailActivity recruit = next(wall, RecruitDetailActivity.class);
		// The starActive extra must name activity 101, the recruitment the server is running.
		assertEquals("101", ((StarActive) recruit.getIntent().getSerializableExtra("starActive")).star_activity_id);
		// 立即报名 shows once the recruitment detail has loaded.
		waitFor(() -> "立即报名".contentEquals(((TextView) recruit.findViewById(R.id.attendbutton)).getText()));
	}

	/**
	 * On a fan's post an empty comment is refused and two are posted; deleting one removes it and the post stays open.
	 * The like the user gave the post, taken back and given again, counts from the shown value.
	 */
	@Test
	public void deletesOwnCommentOnAPost() throws Exception {
		// A separate account is used, whose like and comments this test changes.
		Activity home = HomeMainActivityTest.home("13800001103", "post1103");
		tap(home.findViewById(R.id.tvfensiqiang));
		FollowerWallActivity wall = next(home, FollowerWallActivity.class);
		ListView posts = (ListView) wall.findViewById(R.id.pullToRefreshListView1);
		waitFor(() -> StarNewsActivityTest.find(posts, "演唱会见！") != null);
		row(posts, "演唱会见！").findViewById(R.id.containlinearLayout).performClick();
		WallInfoDetailActivity post = next(wall, WallInfoDetailActivity.class);
		waitFor(() -> screen(post).contains("北京站一定去"));
		TextView likes = (TextView) post.findViewById(R.id.liketextView);
		// The post starts with this user's like, so the count reads 1 once it has loaded.
		waitFor(() -> "1".equals(likes.getText().toString()));
		tap(post.findViewById(R.id.likelayout));
		waitFor(() -> "0".equals(likes.getText().toString()));
		tap(post.findViewById(R.id.likelayout));
		// The toast marks the server's answer to the second tap; the count then reads 1 again,
		// counted from the shown 0.
		waitFor(() -> "点赞成功".equals(HomeMainActivityTest.toast()));
		assertEquals("1", likes.getText().toString());
		tap(post.findViewById(R.id.publishimageView));
		// An empty comment is refused at once with a toast, with no request to wait for.
		assertEquals("评论内容不能为空", HomeMainActivityTest.toast());
		ListView comments = (ListView) post.findViewById(R.id.pullToRefreshListView1);
		for (String c : new String[] {"带荧光棒", "一起合影"}) {
			((EditText) post.findViewById(R.id.publisheditText)).setText(c);
			tap(post.findViewById(R.id.publishimageView));
			waitFor(() -> StarNewsActivityTest.find(comments, c) != null);
		}
		// imageView2 in the user's own comment row deletes that comment.
		row(comments, "一起合影").findViewById(R.id.imageView2).performClick();
		// Only the deleted comment may go; the other one must still be listed.
		waitFor(() -> row(comments, "一起合影") == null && StarNewsActivityTest.find(comments, "带荧光棒") != null);
		assertFalse(post.isFinishing());
		String server = get("/comment/getComments?schedular_id=1&class_id=7");
		// The server's reply is the failure message, so the report shows what was stored.
		assertTrue(server, server.contains("带荧光棒") && !server.contains("一起合影"));
	}
}
