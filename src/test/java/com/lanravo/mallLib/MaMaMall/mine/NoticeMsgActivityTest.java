package com.lanravo.mallLib.MaMaMall.mine;

import static com.garvotec.AppTestSupport.*;
import static com.lanravo.mallLib.MaMaMall.mine.MallMineActivityTest.clickRow;
import static com.lanravo.mallLib.MaMaMall.mine.MallMineActivityTest.listWith;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.garvotec.AppTestRunner;
import com.garvotec.GexinSdkMsgReceiverTest;
import com.garvotec.R;
import com.lanravo.mallLib.MaMaMall.ui.CustomViewPager;
import com.lanravo.mallLib.MaMaHelp.SendSecretSmsNew;

@RunWith(AppTestRunner.class)
public class NoticeMsgActivityTest {
	static NoticeMsgActivity fromPush(String payload) throws Exception {
		return Robolectric.buildActivity(NoticeMsgActivity.class, GexinSdkMsgReceiverTest.tap(payload)).setup().get();
	}

	/** Job 79: a pushed conversation opens the private messages; a conversation opens the chat. */
	@Test
	public void conversationsOpenTheChat() throws Exception {
		login("13800000001", "abc123");
		NoticeMsgActivity a = fromPush("type=51&id=3&msg=hi");
		assertEquals(0, ((CustomViewPager) a.findViewById(R.id.pager)).getCurrentItem());
		clickRow(a, "那到时候见！");
		SendSecretSmsNew chat = next(a, SendSecretSmsNew.class);
		assertEquals("3", chat.getIntent().getStringExtra("uid"));
		assertEquals("阿星", chat.getIntent().getStringExtra("nickname"));
	}

	/** Job 81: a pushed notice opens my messages; my messages and the system notices are listed. */
	@Test
	public void myMessagesAndSystemNotices() throws Exception {
		login("13800000001", "abc123");
		NoticeMsgActivity a = fromPush("type=2&id=1&msg=hi");
		assertEquals(1, ((CustomViewPager) a.findViewById(R.id.pager)).getCurrentItem());
		waitFor(() -> listWith(a, "同感") != null);
		a.findViewById(R.id.notice_tab3).performClick();
		waitFor(() -> listWith(a, "您的会员资料已更新") != null && listWith(a, "欢迎来到星粉社区") != null);
	}

	/** Job 82: the mall notices tab lists who acted on what. */
	@Test
	public void mallNotices() throws Exception {
		login("13800000001", "abc123");
		NoticeMsgActivity a = fromPush("type=13&id=1&msg=hi");
		a.findViewById(R.id.notice_tab4).performClick();
		waitFor(() -> listWith(a, "阿星:赞了你的评论") != null);
	}
}
