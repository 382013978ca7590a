package com.garvotec;

import static com.garvotec.AppTestSupport.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

@RunWith(AppTestRunner.class)
public class StarPicListActivityTest {
	/** Job 23: the star's galleries open a group; a picture another fan liked is shown full screen, and this fan likes it too. */
	@Test
	public void opensAGalleryAndLikesAPicture() throws Exception {
		Activity home = HomeMainActivityTest.home("13800000003", "fan333");
		tap(home.findViewById(R.id.tvpic));
		StarPicListActivity groups = next(home, StarPicListActivity.class);
		waitFor(() -> screen(groups).contains("演唱会现场"));
		GridView grid = ((PullToRefreshGridView) groups.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		grid.getChildAt(0).findViewById(R.id.imageView1).performClick();
		StarPicItemListActivity pics = next(groups, StarPicItemListActivity.class);
		GridView picGrid = ((PullToRefreshGridView) pics.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		waitFor(() -> picGrid.getChildCount() >= 3);
		picGrid.performItemClick(picGrid.getChildAt(0), 0, 0);
		GalleryActivity gallery = next(pics, GalleryActivity.class);
		TextView likes = (TextView) gallery.findViewById(R.id.liketextView);
		waitFor(() -> "1".equals(likes.getText().toString()));
		gallery.findViewById(R.id.likelayout).performClick();
		waitFor(() -> "点赞成功".equals(HomeMainActivityTest.toast()));
		waitFor(() -> "2".equals(likes.getText().toString()));
	}
}
