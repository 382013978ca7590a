/*
 * Robolectric test of the star picture screens, from the home page's picture groups through a
 * group's grid to the full-screen gallery and a picture's comment page. It checks the grid layout,
 * the position counter after a swipe, likes and comments on the screen and on the server, and that
 * the gallery's comment count follows posts made on the detail page.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lanravo.mallLib.view.MyGallery;

@RunWith(AppTestRunner.class)
public class StarPicListActivityTest {
	/**
	 * A gallery's pictures stand three in a row; picture 2 opens full screen as 2/3; swiped on to picture 3, the like goes
	 * to picture 3. Its comments open, an empty comment is refused, two comments are posted (the gallery counts both), and the like
	 * taken back and given again counts from the shown value.
	 */
	@Test
	public void opensAPictureSwipesLikesAndComments() throws Exception {
		Activity home = HomeMainActivityTest.home("13800001101", "pics1101");
		tap(home.findViewById(R.id.tvpic));
		StarPicListActivity groups = next(home, StarPicListActivity.class);
		waitFor(() -> screen(groups).contains("演唱会现场"));
		GridView grid = ((PullToRefreshGridView) groups.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		grid.getChildAt(0).findViewById(R.id.imageView1).performClick();
		StarPicItemListActivity pics = next(groups, StarPicItemListActivity.class);
		GridView picGrid = ((PullToRefreshGridView) pics.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		waitFor(() -> picGrid.getChildCount() >= 3);
		// The first and third pictures share a top edge, so three stand in one row.
		assertEquals(picGrid.getChildAt(0).getTop(), picGrid.getChildAt(2).getTop());
		// Position 1 opens the gallery at the second of three pictures, shown as 2/3.
		picGrid.performItemClick(picGrid.getChildAt(1), 1, 1);
		GalleryActivity gallery = next(pics, GalleryActivity.class);
		TextView num = (TextView) gallery.findViewById(R.id.numtextView), likes = (TextView) gallery.findViewById(R.id.liketextView);
		waitFor(() -> "2/3".equals(num.getText().toString()));
		MyGallery pictures = (MyGallery) gallery.findViewById(R.id.gallery);
		// A zero animation length makes the fling settle at once. A negative x velocity moves on
		// to the next picture.
		pictures.setAnimationDuration(0);
		pictures.onFling(null, null, -2000, 0);
		// Picture 3 starts with 0 likes, so the like below must land on it.
		waitFor(() -> "3/3".equals(num.getText().toString()) && "0".equals(likes.getText().toString()));
		tap(gallery.findViewById(R.id.likelayout));
		waitFor(() -> "1".equals(likes.getText().toString()));
		assertTrue(get("/star/starGalleryInfo?id=3").contains("\"likes\":\"1\""));

		tap(gallery.findViewById(R.id.commentlayout));
		StarPicItemDetailActivity detail = next(gallery, StarPicItemDetailActivity.class);
		TextView detailLikes = (TextView) detail.findViewById(R.id.textView6);
		waitFor(() -> "1".equals(detailLikes.getText().toString()));
		tap(detail.findViewById(R.id.publishimageView));
		// An empty comment is refused at once with a toast; nothing is posted.
		assertEquals("评论内容不能为空", HomeMainActivityTest.toast());
		((EditText) detail.findViewById(R.id.publisheditText)).setText("谢幕好美");
		tap(detail.findViewById(R.id.publishimageView));
		ListView comments = (ListView) detail.findViewById(R.id.listView1);
		waitFor(() -> StarNewsActivityTest.row(comments, "谢幕好美") != null);
		((EditText) detail.findViewById(R.id.publisheditText)).setText("安可");
		tap(detail.findViewById(R.id.publishimageView));
		waitFor(() -> StarNewsActivityTest.row(comments, "安可") != null);
		// The gallery, still below in the stack, counts both new comments.
		assertEquals("2", ((TextView) gallery.findViewById(R.id.commenttextView)).getText().toString());
		tap(detail.findViewById(R.id.likelayout));
		// The detail page's like is the same like given in the gallery, so tapping takes it back
		// to 0, and tapping again gives it back to 1.
		waitFor(() -> "0".equals(detailLikes.getText().toString()));
		tap(detail.findViewById(R.id.likelayout));
		waitFor(() -> "点赞成功".equals(HomeMainActivityTest.toast()));
		assertEquals("1", detailLikes.getText().toString());
		String server = get("/star/starGalleryInfo?id=3");
		// The server ends with one like and two comments on picture 3.
		assertTrue(server, server.contains("\"likes\":\"1\"") && server.contains("\"comments\":\"2\""));
	}
}
