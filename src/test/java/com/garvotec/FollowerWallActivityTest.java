package com.garvotec;

import static com.garvotec.AppTestSupport.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Activity;
import android.widget.EditText;

@RunWith(AppTestRunner.class)
public class FollowerWallActivityTest {
	/** Job 25: the star's fan wall lists the fans' posts, newest first; a post the user publishes there heads the wall next time. */
	@Test
	public void publishesAPostOnTheFanWall() throws Exception {
		Activity home = HomeMainActivityTest.home();
		tap(home.findViewById(R.id.tvfensiqiang));
		FollowerWallActivity wall = next(home, FollowerWallActivity.class);
		waitFor(() -> screen(wall).contains("新专辑好听"));
		wall.findViewById(R.id.publishaddimageView).performClick();
		PublishTopicActivity publish = next(wall, PublishTopicActivity.class);
		((EditText) publish.findViewById(R.id.titleeditText)).setText("签售会");
		((EditText) publish.findViewById(R.id.contenteditText)).setText("上海见");
		publish.findViewById(R.id.publishbutton).performClick();
		waitFor(publish::isFinishing);
		tap(home.findViewById(R.id.tvfensiqiang));
		FollowerWallActivity again = next(home, FollowerWallActivity.class);
		waitFor(() -> screen(again).contains("签售会") && screen(again).contains("上海见"));
	}
}
