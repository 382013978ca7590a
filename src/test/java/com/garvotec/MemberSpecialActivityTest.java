package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.content.Intent;

import com.garvotec.bean.StarRecommend;

@RunWith(AppTestRunner.class)
public class MemberSpecialActivityTest {
	/** Job 40: the members-only tab lists the star's members-only goods and no others. */
	@Test
	public void theMembersTabListsMembersOnlyGoods() {
		login("13800000001", "abc123");
		StarRecommend star = new StarRecommend();
		star.id = "1";
		star.cn_name = "星河";
		MemberSpecialActivity zone = Robolectric.buildActivity(MemberSpecialActivity.class, new Intent().putExtra("starrecommend", star)).setup().get();
		zone.findViewById(R.id.hot_recommend_tv).performClick();
		waitFor(() -> screen(zone).contains("星河签名专辑"));
		assertFalse(screen(zone).contains("星河应援T恤"));
	}
}
