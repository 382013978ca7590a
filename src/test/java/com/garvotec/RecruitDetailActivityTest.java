package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

import com.garvotec.bean.StarActive;

@RunWith(AppTestRunner.class)
public class RecruitDetailActivityTest {
	/** Job 37: an open recruitment signs up as a member order (type 1) with the saved member, whose details are edited there. */
	@Test
	public void signingUpShowsTheSavedMember() {
		login("13800000001", "abc123");
		StarActive a = new StarActive();
		a.star_activity_id = "101";
		a.type = "1";
		RecruitDetailActivity detail = Robolectric.buildActivity(RecruitDetailActivity.class, new Intent().putExtra("starActive", a)).setup().get();
		TextView attend = (TextView) detail.findViewById(R.id.attendbutton);
		waitFor(() -> "立即报名".contentEquals(attend.getText()));
		tap(detail.findViewById(R.id.attendlayout));
		ActiveAttendPayActivity pay = next(detail, ActiveAttendPayActivity.class);
		assertEquals("1", pay.getIntent().getStringExtra("active_order_type"));
		TextView name = (TextView) pay.findViewById(R.id.membernametextView);
		waitFor(() -> "小明".contentEquals(name.getText()));
		assertEquals("13800000001", ((TextView) pay.findViewById(R.id.mobiletextView)).getText().toString());
		pay.findViewById(R.id.memberlayout).performClick();
		MemberInfoEditActivity edit = next(pay, MemberInfoEditActivity.class);
		((EditText) edit.findViewById(R.id.nicknameeditText)).setText("星河小明");
		edit.findViewById(R.id.saveTextView).performClick();
		waitFor(edit::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		pay.onResume();
		waitFor(() -> "星河小明".contentEquals(name.getText()));
	}
}
