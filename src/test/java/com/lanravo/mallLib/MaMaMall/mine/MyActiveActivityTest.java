/*
 * Opens 我的 as a logged-in test user, enters 我的活动 and waits for the list to load from the test
 * server. It then clicks the recruitment row and checks that RecruitDetailActivity starts with the
 * StarActive whose id is 101.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.widget.ListView;

import com.garvotec.AppTestRunner;
import com.garvotec.R;
import com.garvotec.RecruitDetailActivity;
import com.garvotec.bean.StarActive;

@RunWith(AppTestRunner.class)
public class MyActiveActivityTest {
	/** 我的 → 我的活动 lists the paid recruitment; its row opens the recruitment's detail. */
	@Test
	public void myJoinedRecruitmentOpensItsDetail() {
		login("13800000003", "fan333");
		MallMineActivity mine = Robolectric.buildActivity(MallMineActivity.class).setup().get();
		tap(mine.findViewById(R.id.mine_active_tv));
		MyActiveActivity list = next(mine, MyActiveActivity.class);
		// The list fills in asynchronously, so the click has to wait until the title is on screen;
		// an earlier click would find no row to open.
		waitFor(() -> screen(list).contains("星河官方后援会会员招募"));
		((ListView) list.findViewById(R.id.lMListView1)).performItemClick(null, 1, 1);
		// next returns the activity that the list started, and its intent carries the clicked item
		// as the starActive extra.
		RecruitDetailActivity detail = next(list, RecruitDetailActivity.class);
		assertEquals("101", ((StarActive) detail.getIntent().getSerializableExtra("starActive")).star_activity_id);
	}
}
