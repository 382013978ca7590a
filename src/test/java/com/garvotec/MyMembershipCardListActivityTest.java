/*
 * Opens the card list from 我的 for a user who holds a recruitment card and follows a card to its
 * detail, where the number and member name load after the screen is built.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.widget.ListView;
import android.widget.TextView;

import com.lanravo.mallLib.MaMaMall.mine.MallMineActivity;

@RunWith(AppTestRunner.class)
public class MyMembershipCardListActivityTest {
	/** 我的 → 会员卡 lists the card a paid recruitment gave; its detail shows the card number and member. */
	@Test
	public void aCardOpensItsDetail() {
		login("13800000003", "fan333");
		MallMineActivity mine = Robolectric.buildActivity(MallMineActivity.class).setup().get();
		tap(mine.findViewById(R.id.mine_card_tv));
		MyMembershipCardListActivity list = next(mine, MyMembershipCardListActivity.class);
		waitFor(() -> screen(list).contains("星河后援会会员卡"));
		ListView lv = (ListView) list.findViewById(R.id.pullToRefreshListView1);
		// The list is clicked at position 1 with id 1; the detail that opens is the one checked
		// below.
		lv.performItemClick(null, 1, 1);
		MemberCardDetailActivity detail = next(list, MemberCardDetailActivity.class);
		TextView num = (TextView) detail.findViewById(R.id.cardnumtextView);
		// The number is compared as text, so its leading zeros must appear.
		waitFor(() -> "00012345".contentEquals(num.getText()));
		assertEquals("阿星", ((TextView) detail.findViewById(R.id.nametextView)).getText().toString());
	}
}
