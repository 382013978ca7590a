/*
 * Tests the private chat screen from both ends. One account's typed message must appear in another
 * account's conversations, and a fan's message to customer service must be read and answered by
 * the service account. The two sides log in one after the other within the same test, so the
 * server carries the messages between them. pictureRow walks the chat adapter to find a tappable
 * picture row, which opens the full-screen image viewer.
 */
package com.lanravo.mallLib.MaMaHelp;

import static com.garvotec.AppTestSupport.*;
import static com.lanravo.mallLib.MaMaMall.mine.MallMineActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.garvotec.AppTestRunner;
import com.garvotec.GexinSdkMsgReceiverTest;
import com.garvotec.R;
import com.lanravo.mallLib.MaMaMall.mine.MallDialActivity;
import com.lanravo.mallLib.MaMaMall.mine.MallMineActivity;
import com.lanravo.mallLib.MaMaMall.mine.NoticeMsgActivity;

@RunWith(AppTestRunner.class)
public class SendSecretSmsNewTest {
	/** A pushed private message opens the chat; the text typed there reaches the other user's conversations. */
	@Test
	public void sendATextThatTheOtherUserSees() throws Exception {
		login("13800000096", "acct966");
		// The chat is opened with the intent that GexinSdkMsgReceiverTest.tap builds from a push
		// payload string.
		SendSecretSmsNew chat = Robolectric.buildActivity(SendSecretSmsNew.class, GexinSdkMsgReceiverTest.tap("type=50&id=3&msg=hi")).setup().get();
		((EditText) chat.findViewById(R.id.content_et)).setText("周六见");
		tap(chat.findViewById(R.id.send_btn));
		waitFor(() -> listWith(chat, "周六见") != null);
		// Keeps the test at least 1.5 seconds after the message appears before switching account;
		// waitFor polls until the clock passes until.
		long until = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > until);
		login("13800000003", "fan333");
		NoticeMsgActivity board = Robolectric.buildActivity(NoticeMsgActivity.class).setup().get();
		waitFor(() -> listWith(board, "周六见") != null);
		// The row holding the text must also show the sender's name.
		assertTrue(rowText(listWith(board, "周六见"), "周六见").contains("阿资"));
	}

	/** The chat row that shows a picture and can be tapped, or null. */
	static View pictureRow(SendSecretSmsNew chat) {
		ListView lv = (ListView) chat.findViewById(R.id.chat_lv);
		// Builds each row from the adapter with no recycled view instead of reading the ListView's
		// children, so rows are found even when the list has not been laid out.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View c = lv.getAdapter().getView(i, null, lv).findViewById(R.id.left_content_rl);
			// A row counts only if its left_content_rl area exists and has a click listener; any
			// other row is skipped.
			if (c != null && c.hasOnClickListeners()) return c;
		}
		return null;
	}

	/** From 帮助与客服 a fan sees the service's picture full screen and writes; the service reads it under 消息 and answers. */
	@Test
	public void customerServiceReadsAndAnswers() throws Exception {
		MallMineActivity mine = mine("13800001402", "fans142");
		tap(mine.findViewById(R.id.mine_service_tv));
		MallDialActivity d = next(mine, MallDialActivity.class);
		tap(d.findViewById(R.id.layout3));
		SendSecretSmsNew chat = next(d, SendSecretSmsNew.class);
		waitFor(() -> pictureRow(chat) != null);
		pictureRow(chat).performClick();
		GroupChatMsgImgActivity big = next(chat, GroupChatMsgImgActivity.class);
		waitFor(() -> "1/1".equals(((TextView) big.findViewById(R.id.group_chat_msg_pic_num_tv)).getText().toString()));
		ViewGroup gallery = (ViewGroup) big.findViewById(R.id.group_chat_msg_pic_gy);
		// The picture is ready once the gallery has a child and that child's progress bar is GONE.
		waitFor(() -> gallery.getChildCount() > 0 && gallery.findViewById(R.id.ProgressBar).getVisibility() == View.GONE);
		View screen = big.getWindow().getDecorView();
		// Measures and lays out the window at a fixed 480 by 800. Views report a width of 0 until
		// layout, so this makes the width comparison below meaningful.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		// The picture's width must equal the gallery's width.
		assertEquals(gallery.getWidth(), gallery.findViewById(R.id.micro_diary_show_max_image_iv).getWidth());
		((EditText) chat.findViewById(R.id.content_et)).setText("灯牌什么时候发货？");
		tap(chat.findViewById(R.id.send_btn));
		// The server's pmsgs rows are searched as text, so the message must have reached the
		// server's store.
		waitFor(() -> SERVER.rows("pmsgs").contains("灯牌什么时候发货？"));
		// Logs in as the service account and opens its 消息 screen from the 我的 tab.
		NoticeMsgActivity service = open(mine("13800001401", "kefu141"), R.id.mine_msg_tv, NoticeMsgActivity.class);
		clickRow(service, "灯牌什么时候发货？");
		SendSecretSmsNew answer = next(service, SendSecretSmsNew.class);
		// The answer screen is addressed to the fan's uid, 1402, taken from the tapped message
		// row.
		assertEquals("1402", answer.getIntent().getStringExtra("uid"));
		((EditText) answer.findViewById(R.id.content_et)).setText("明天发货");
		tap(answer.findViewById(R.id.send_btn));
		// This is a literal substring match, so the stored row must list to_uid, to_name, mtype
		// 100 and the text in exactly this order.
		waitFor(() -> SERVER.rows("pmsgs").contains("\"to_uid\":\"1402\",\"to_name\":\"阿二\",\"mtype\":\"100\",\"text\":\"明天发货\""));
	}
}
