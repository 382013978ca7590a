/*
 * Robolectric test of the star video list: it opens a video's page from the home page, presses
 * play and checks the player intent's title and address.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

@RunWith(AppTestRunner.class)
public class VedioListActivityTest {
	/** The star's video list opens a video's page, whose play button starts the player on the video's address. */
	@Test
	public void opensAVideoAndPlaysIt() throws Exception {
		Activity home = HomeMainActivityTest.home();
		tap(home.findViewById(R.id.tvvideo));
		VedioListActivity videos = next(home, VedioListActivity.class);
		ListView list = (ListView) videos.findViewById(R.id.pullToRefreshListView1);
		// find scrolls the list a step on each miss until the row shows.
		waitFor(() -> StarNewsActivityTest.find(list, "星河专访") != null);
		tap(StarNewsActivityTest.row(list, "星河专访").findViewById(R.id.imageView1));
		VedioInfoDetailActivity detail = next(videos, VedioInfoDetailActivity.class);
		waitFor(() -> screen(detail).contains("星河专访"));
		tap(detail.findViewById(R.id.playimageView));
		// The player start is read from the recorded intents rather than by building the activity.
		Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoPlayerAct.class.getName(), player.getComponent().getClassName());
		assertEquals("星河专访", player.getStringExtra("title"));
		// Only the address's ending is checked, as its start follows the server base.
		assertTrue(player.getStringExtra("url").endsWith("/files/vd2.mp4"));
	}
}
