/*
 * Signs a fan up for a paid recruitment from tab 3's member list. The pay screen first refuses to
 * submit without member details, so the member editor is filled in and saved, and the balance then
 * pays. Afterwards the server's account and card list are read back to check that the fee was
 * taken and the card was given.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

@RunWith(AppTestRunner.class)
public class RecruitDetailActivityTest {
	/**
	 * From tab 3's 会员招募 list a fan without member details signs up; 提交 first asks for them, they are
	 * filled in, and the balance pays the shown fee for a membership card.
	 */
	@Test
	public void signingUpWithNewMemberDetailsMakesAMember() throws Exception {
		MallMainActivity main = Robolectric.buildActivity(MallMainActivity.class, login("13800001204", "join1204")).setup().get();
		ActiveActivity active = (ActiveActivity) tab(main, 3);
		tap(active.findViewById(R.id.member_recommend_tv));
		ActiveActivityTest.open(ActiveActivityTest.list(active, MemberActiveFragement.class), "星河官方后援会会员招募");
		RecruitDetailActivity detail = next(active, RecruitDetailActivity.class);
		waitFor(() -> "立即报名".contentEquals(((TextView) detail.findViewById(R.id.attendbutton)).getText()));
		tap(detail.findViewById(R.id.attendlayout));
		ActiveAttendPayActivity pay = next(detail, ActiveAttendPayActivity.class);
		// Before paying, the screen must show that no member details exist yet, along with the
		// address, the ¥99.00 fee and the ¥200.00 balance.
		waitFor(() -> screen(pay).contains("添加会员信息") && screen(pay).contains("星光路14号") && screen(pay).contains("应付款: ¥99.00") && screen(pay).contains("¥200.00"));
		((CheckBox) pay.findViewById(R.id.checkBox2)).setChecked(true);
		tap(pay.findViewById(R.id.submit_payment_btn));
		// Without member details the submit only shows this toast.
		assertEquals("请添加会员信息", ShadowToast.getTextOfLatestToast());
		tap(pay.findViewById(R.id.addmemberlayout));
		MemberInfoEditActivity edit = next(pay, MemberInfoEditActivity.class);
		((EditText) edit.findViewById(R.id.nicknameeditText)).setText("星河小募");
		tap(edit.findViewById(R.id.sexlayout));
		// Picks the first item of the sex dialog.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		tap(edit.findViewById(R.id.birtheditText));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ((TextView) edit.findViewById(R.id.birtheditText)).length() > 0);
		((EditText) edit.findViewById(R.id.mobileeditText)).setText("13800001204");
		tap(edit.findViewById(R.id.saveTextView));
		waitFor(edit::isFinishing);
		// The finished editor does not resume the pay screen here, so onResume is called by hand
		// to make the screen show the saved member.
		pay.onResume();
		waitFor(() -> "星河小募".contentEquals(((TextView) pay.findViewById(R.id.membernametextView)).getText()));
		tap(pay.findViewById(R.id.submit_payment_btn));
		// Submitting now asks for the pay password, which is entered through the shared helper.
		payPassword("123456");
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		MallOrderDetailActivity order = next(pay, MallOrderDetailActivity.class);
		waitFor(() -> screen(order).contains("¥99.00"));
		// The fee leaves the balance at 200.00 − 99.00 = 101.00.
		assertEquals(101.0, new org.json.JSONObject(get("/star/account?x=")).getJSONObject("data").getDouble("balance"), 0.001);
		assertTrue(get("/User/getStarCardList?x=").contains("星河后援会会员卡"));
	}
}
