package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.TextView;

import com.garvotec.bean.StarActive;

@RunWith(AppTestRunner.class)
public class HelpActiveDetailActivityTest {
	/** Job 36: a running support activity shows its target and who joined, and opens the support sign-up (type 3). */
	@Test
	public void joiningASupportOpensItsSignUp() {
		login("13800000002", "pass888");
		StarActive a = new StarActive();
		a.star_activity_id = "102";
		a.type = "2";
		HelpActiveDetailActivity detail = Robolectric.buildActivity(HelpActiveDetailActivity.class, new Intent().putExtra("starActive", a)).setup().get();
		TextView attend = (TextView) detail.findViewById(R.id.attendbutton);
		waitFor(() -> "立即支持".contentEquals(attend.getText()));
		assertEquals("目标¥10", ((TextView) detail.findViewById(R.id.distextView)).getText().toString());
		detail.findViewById(R.id.attendparentlayout).performClick();
		HasAttendUserActivity users = next(detail, HasAttendUserActivity.class);
		waitFor(() -> screen(users).contains("阿星"));
		detail.findViewById(R.id.attendlayout).performClick();
		ActiveAttendPayActivity pay = next(detail, ActiveAttendPayActivity.class);
		assertEquals("3", pay.getIntent().getStringExtra("active_order_type"));
		assertEquals("星河生日应援", ((StarActive) pay.getIntent().getSerializableExtra("starActive")).title);
	}

	/** Job 47: once the page has loaded, the screen's one share icon is the title bar's and shares the activity. */
	@Test
	public void shareFromTheLoadedPage() {
		login("13800000002", "pass888");
		StarActive a = new StarActive();
		a.star_activity_id = "102";
		a.type = "2";
		HelpActiveDetailActivity detail = Robolectric.buildActivity(HelpActiveDetailActivity.class, new Intent().putExtra("starActive", a)).setup().get();
		waitFor(() -> "立即支持".contentEquals(((TextView) detail.findViewById(R.id.attendbutton)).getText()));
		detail.findViewById(R.id.shareimageView2).performClick();
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("分享取消了"));
	}
}
