package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Activity;
import android.widget.TextView;

import com.garvotec.bean.StarActive;

@RunWith(AppTestRunner.class)
public class MemberSpecialActivityTest {
	/**
	 * 会员专享 on the star's home page lists the members-only activity and goods; a fan who is not a
	 * member yet is offered 成为会员, which opens the star's open recruitment.
	 */
	@Test
	public void aNonMemberSeesTheZoneAndIsOfferedTheRecruitment() throws Exception {
		Activity home = HomeMainActivityTest.home();
		tap(home.findViewById(R.id.tvmember));
		MemberSpecialActivity zone = next(home, MemberSpecialActivity.class);
		waitFor(() -> screen(zone).contains("星河生日应援"));
		TextView become = (TextView) zone.findViewById(R.id.becometextView);
		assertEquals("成为会员", become.getText().toString());
		tap(zone.findViewById(R.id.hot_recommend_tv));
		waitFor(() -> screen(zone).contains("星河签名专辑"));
		assertFalse(screen(zone).contains("星河应援T恤"));
		become.performClick();
		waitFor(() -> org.robolectric.Shadows.shadowOf(zone).peekNextStartedActivity() != null);
		RecruitDetailActivity recruit = next(zone, RecruitDetailActivity.class);
		assertEquals("101", ((StarActive) recruit.getIntent().getSerializableExtra("starActive")).star_activity_id);
		waitFor(() -> "立即报名".contentEquals(((TextView) recruit.findViewById(R.id.attendbutton)).getText()));
	}
}
