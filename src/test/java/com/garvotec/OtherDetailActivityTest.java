/*
 * Builds the activity detail screen straight from a hand-made StarActive and checks that a coming
 * activity ignores a tap on its join layout.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.TextView;

import com.garvotec.bean.StarActive;

@RunWith(AppTestRunner.class)
public class OtherDetailActivityTest {
	/** An activity that has not started yet shows 即将开始 and cannot be joined. */
	@Test
	public void aComingActivityCannotBeJoinedYet() {
		login("13800000001", "abc123");
		// Only the id and type are set; the detail loads the rest, including the 即将开始 label, after
		// it is built.
		StarActive a = new StarActive();
		a.star_activity_id = "104";
		a.type = "4";
		OtherDetailActivity detail = Robolectric.buildActivity(OtherDetailActivity.class, new Intent().putExtra("starActive", a)).setup().get();
		TextView attend = (TextView) detail.findViewById(R.id.attendbutton);
		waitFor(() -> "即将开始".contentEquals(attend.getText()));
		tap(detail.findViewById(R.id.attendlayout));
		// No activity is started after the tap, so the join layout did nothing.
		assertNull(shadowOf(detail).peekNextStartedActivity());
	}
}
