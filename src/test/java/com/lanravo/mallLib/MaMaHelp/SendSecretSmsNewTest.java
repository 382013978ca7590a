package com.lanravo.mallLib.MaMaHelp;

import static com.garvotec.AppTestSupport.*;
import static com.lanravo.mallLib.MaMaMall.mine.MallMineActivityTest.listWith;
import static com.lanravo.mallLib.MaMaMall.mine.MallMineActivityTest.rowText;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.garvotec.AppTestRunner;
import com.garvotec.GexinSdkMsgReceiverTest;
import com.garvotec.R;
import com.lanravo.mallLib.MaMaMall.mine.NoticeMsgActivity;

@RunWith(AppTestRunner.class)
public class SendSecretSmsNewTest {
	/** Job 80: a pushed private message opens the chat; the text typed there reaches the other user's conversations. */
	@Test
	public void sendATextThatTheOtherUserSees() throws Exception {
		login("13800000096", "acct966");
		SendSecretSmsNew chat = Robolectric.buildActivity(SendSecretSmsNew.class, GexinSdkMsgReceiverTest.tap("type=50&id=3&msg=hi")).setup().get();
		((EditText) chat.findViewById(R.id.content_et)).setText("周六见");
		chat.findViewById(R.id.send_btn).performClick();
		waitFor(() -> listWith(chat, "周六见") != null);
		long until = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > until);
		login("13800000003", "fan333");
		NoticeMsgActivity board = Robolectric.buildActivity(NoticeMsgActivity.class).setup().get();
		waitFor(() -> listWith(board, "周六见") != null);
		assertTrue(rowText(listWith(board, "周六见"), "周六见").contains("阿资"));
	}
}
