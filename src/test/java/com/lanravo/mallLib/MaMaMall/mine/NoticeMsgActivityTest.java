/*
 * Checks NoticeMsgActivity, the 消息 screen, against the seeded test server, reaching it from a push
 * payload, a plain launch, or 我的 followed by a tab click. Each test logs in, acts, and waits for
 * the asynchronous load before it asserts. Effects that other screens cause, such as likes,
 * comments and deletions, are confirmed in the server's tables through SERVER.rows. Started
 * screens are checked through their intents, not their content.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import static com.garvotec.AppTestSupport.*;
import static com.lanravo.mallLib.MaMaMall.mine.MallMineActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.garvotec.AppTestRunner;
import com.garvotec.GexinSdkMsgReceiverTest;
import com.garvotec.MallOrderDetailActivity;
import com.garvotec.R;
import com.garvotec.WallInfoDetailActivity;
import com.garvotec.bean.FollowerItemBean;
import com.lanravo.mallLib.MaMaMall.ui.CustomViewPager;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.SendSecretSmsNew;

@RunWith(AppTestRunner.class)
public class NoticeMsgActivityTest {
	/**
	 * GexinSdkMsgReceiverTest.tap turns the push payload into the intent a tapped notification
	 * would carry, so the activity is built as it would be after a push.
	 */
	static NoticeMsgActivity fromPush(String payload) throws Exception {
		return Robolectric.buildActivity(NoticeMsgActivity.class, GexinSdkMsgReceiverTest.tap(payload)).setup().get();
	}

	/** 消息 in 我的, on the given tab. */
	static NoticeMsgActivity messages(String phone, String password, int tab) throws Exception {
		// mine logs in and opens 我的, and open clicks its 消息 entry and returns the
		// NoticeMsgActivity it started. The tab switch is synchronous, but the tab's list loads
		// later, so callers wait for its rows.
		NoticeMsgActivity a = open(mine(phone, password), R.id.mine_msg_tv, NoticeMsgActivity.class);
		a.findViewById(tab).performClick();
		return a;
	}

	/** A pushed conversation opens the private messages; a conversation opens the chat. */
	@Test
	public void conversationsOpenTheChat() throws Exception {
		login("13800000001", "abc123");
		NoticeMsgActivity a = fromPush("type=51&id=3&msg=hi");
		// A push of type 51 lands on page 0 of the pager.
		assertEquals(0, ((CustomViewPager) a.findViewById(R.id.pager)).getCurrentItem());
		clickRow(a, "那到时候见！");
		SendSecretSmsNew chat = next(a, SendSecretSmsNew.class);
		// The uid sent to the chat is 3, the same as the push's id=3, and the nickname comes from
		// the clicked conversation row.
		assertEquals("3", chat.getIntent().getStringExtra("uid"));
		assertEquals("阿星", chat.getIntent().getStringExtra("nickname"));
	}

	/** When the server no longer knows the session, the private messages send the user to log in. */
	@Test
	public void endedSessionAsksToLogIn() throws Exception {
		login("13800000003", "fan333");
		get("/User/logout?x=");
		NoticeMsgActivity a = Robolectric.buildActivity(NoticeMsgActivity.class).setup().get();
		// The redirect follows an asynchronous reply, hence the wait. peek leaves the intent
		// queued so that getNext on the next line can still read it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(Login.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** A fan likes and comments my post (opened as the fan wall opens it); my messages name both and a row opens the post; the system notices are listed. */
	@Test
	public void myMessagesNameWhoLikedAndCommented() throws Exception {
		login("13800001406", "fans146");
		FollowerItemBean shown = new FollowerItemBean();
		shown.posts_id = "14001";
		Intent onWall = new Intent(RuntimeEnvironment.getApplication(), WallInfoDetailActivity.class).putExtra("wallinfo", shown);
		WallInfoDetailActivity post = Robolectric.buildActivity(WallInfoDetailActivity.class, onWall).setup().get();
		// The like and the comment are tapped only once the post has loaded, so both act on post
		// 14001.
		waitFor(() -> screen(post).contains("北京站见"));
		tap(post.findViewById(R.id.likelayout));
		((EditText) post.findViewById(R.id.publisheditText)).setText("同去");
		tap(post.findViewById(R.id.publishimageView));
		// The wait watches the server's user_messages table for rows of action types 1 and 2 by
		// user 1406. Opening the other account's messages before both exist could show neither.
		waitFor(() -> SERVER.rows("user_messages").contains("\"action_user_id\":\"1406\",\"action_type\":\"1\"")
				&& SERVER.rows("user_messages").contains("\"action_user_id\":\"1406\",\"action_type\":\"2\""));
		// A second account, 13800001405, logs in and opens tab 2, where both actions by 阿六 should
		// appear.
		NoticeMsgActivity a = messages("13800001405", "fans145", R.id.notice_tab2);
		waitFor(() -> listWith(a, "阿六喜欢我的帖子") != null && listWith(a, "阿六评论我的帖子") != null);
		clickRow(a, "阿六评论我的帖子");
		// getNextStartedActivity takes the intent that the row click started, so the assertions
		// check what opened, not the screen's content.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WallInfoDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("14001", ((FollowerItemBean) i.getSerializableExtra("wallinfo")).posts_id);
		tap(a.findViewById(R.id.notice_tab3));
		waitFor(() -> listWith(a, "欢迎来到星粉社区") != null);
	}

	/** Mall notices say what each is about; an order notice opens the order, a long press deletes one; with none, the tab says so. */
	@Test
	public void mallNotices() throws Exception {
		// No separate login is needed, because messages logs in through mine.
		NoticeMsgActivity a = messages("13800001403", "fans143", R.id.notice_tab4);
		waitFor(() -> listWith(a, "灯牌很亮") != null);
		AdapterView<?> l = listWith(a, "灯牌很亮");
		// rowText reads the whole row, so this checks that a comment notice names both the sender
		// and what they did.
		assertTrue(rowText(l, "灯牌很亮").contains("阿星:赞了你的评论"));
		assertTrue(rowText(l, "您的订单已发货").contains("林晚应援灯牌"));
		clickRow(a, "您的订单已发货");
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(MallOrderDetailActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("201901140800014001", order.getStringExtra("order_sn"));
		// Each row is rendered through the adapter's getView to find the position showing 灯牌很亮,
		// and the long-click listener is called directly with that row and position. The list is
		// not shrunk until the dialog is confirmed.
		for (int i = 0; i < l.getCount(); i++) {
			View row = ((ListAdapter) l.getAdapter()).getView(i, null, (ViewGroup) l);
			if (texts(row).contains("灯牌很亮")) l.getOnItemLongClickListener().onItemLongClick(l, row, i, i);
		}
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the dialog deletes the notice on the server, and the wait ends once notify_id
		// 14002 is gone from the notices table.
		waitFor(() -> !SERVER.rows("notices").contains("\"notify_id\":\"14002\""));
		// 13800001402 is a seeded account expected to have no mall notices, so tab 4 shows its
		// empty text.
		NoticeMsgActivity none = messages("13800001402", "fans142", R.id.notice_tab4);
		waitFor(() -> screen(none).contains("没有收到通知"));
	}
}
