package com.cmcc.sdk;

import static com.garvotec.AppTestSupport.*;
import static com.lanravo.mallLib.MaMaMall.mine.MallMineActivityTest.mine;
import static com.lanravo.mallLib.MaMaMall.mine.MallMineActivityTest.open;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.garvotec.AppTestRunner;
import com.garvotec.R;
import com.lanravo.mallLib.MaMaMall.mine.GoldMyActivity;

@RunWith(AppTestRunner.class)
public class CmccDataStatisticsTest {
	static int newUsers() {
		return SERVER.rows("statistics").split("\"MsgType\":\"NEWUSER\"", -1).length - 1;
	}

	/** A screen that counts its use (我的辣豆) reports the new user's device, with the app key and channel of the manifest, to the server the app is set to. */
	@Test
	public void firstUseIsReportedToTheServer() throws Exception {
		int before = newUsers();
		open(mine("13800000001", "abc123"), R.id.mine_gold_tv, GoldMyActivity.class);
		waitFor(() -> newUsers() > before);
		String rows = SERVER.rows("statistics");
		assertTrue(rows, rows.contains("\"AppKey\":\"fanka_android\"") && rows.contains("\"Channel\":\"official\""));
	}
}
