/*
 * Exercises the mall's mine tab and the screens reached from it: profile, favourites, collections,
 * likes, posts, balance, coins, member level, settings, feedback and customer service. Static
 * helpers shared with other tests log in, open the mine tab, follow a tap to the activity it
 * starts, and find list rows by the text they show. Row search walks view trees, adapters and
 * fragments and builds each row fresh from its adapter, so a match can lie off screen. tick
 * instead reads only the list's attached children.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.garvotec.AppTestRunner;
import com.garvotec.GexinSdkMsgReceiverTest;
import com.garvotec.MallMainActivity;
import com.garvotec.MyMoneyListActivity;
import com.garvotec.R;
import com.garvotec.StarNewsDetailActivity;
import com.garvotec.WallInfoDetailActivity;
import com.garvotec.bean.FollowerItemBean;
import com.lanravo.mallLib.MaMaHelp.Feedback;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.MemberCenterWebActivity;
import com.lanravo.mallLib.MaMaHelp.SignInWebActivity;
import com.lanravo.mallLib.MaMaHelp.ViewWeb;
import com.lanravo.mallLib.MaMaHelp.SendSecretSmsNew;
import com.lanravo.mallLib.MaMaHelp.WoDe_First_Page;
import com.lanravo.mallLib.MaMaHelp.Mall.ChangNickNameActivity;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;

@RunWith(AppTestRunner.class)
public class MallMineActivityTest {
	/**
	 * Builds the main activity from the login intent and returns its tab 4 as the mine tab.
	 */
	public static MallMineActivity mine(String phone, String password) throws Exception {
		MallMainActivity main = Robolectric.buildActivity(MallMainActivity.class, login(phone, password)).setup().get();
		return (MallMineActivity) tab(main, 4);
	}

	/**
	 * Clicks the view with the given id on the mine tab and returns the activity that started,
	 * typed as c.
	 */
	public static <T extends Activity> T open(MallMineActivity mine, int id, Class<T> c) {
		mine.findViewById(id).performClick();
		return next(mine, c);
	}

	/** The first list under root (or its fragments, or a list's rows) whose adapter shows a row with the text. */
	public static AdapterView<?> listWith(View root, String text) {
		// For a list, each row view is built fresh from the adapter and checked for the text. Rows
		// are capped at 100, so an adapter with 250 rows only has positions 0 to 99 checked.
		if (root instanceof AdapterView) {
			ListAdapter a = (ListAdapter) ((AdapterView<?>) root).getAdapter();
			// With no adapter, n is 0, so the list is neither searched nor walked as a container,
			// and the result is null.
			int n = a == null ? 0 : Math.min(a.getCount(), 100);
			for (int i = 0; i < n; i++)
				if (texts(a.getView(i, null, (ViewGroup) root)).contains(text)) return (AdapterView<?>) root;
			// This second pass, into lists nested inside rows, runs only when no row itself shows
			// the text, so a list showing the text directly wins.
			for (int i = 0; i < n; i++) {
				AdapterView<?> l = listWith(a.getView(i, null, (ViewGroup) root), text);
				if (l != null) return l;
			}
		} else if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				// Other containers are searched depth-first in child order, and the first match
				// returns.
				AdapterView<?> l = listWith(((ViewGroup) root).getChildAt(i), text);
				if (l != null) return l;
			}
		// Reached for a plain view, or when nothing under root shows the text.
		return null;
	}

	/**
	 * Searches the content view first. Fragments are tried only when that finds nothing, in the
	 * order the support fragment manager returns them, and fragments without a view are skipped.
	 */
	public static AdapterView<?> listWith(Activity a, String text) {
		AdapterView<?> l = listWith(a.findViewById(android.R.id.content), text);
		if (a instanceof FragmentActivity)
			for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
				if (l == null && f.getView() != null) l = listWith(f.getView(), text);
		return l;
	}

	/**
	 * Returns the joined texts of the first row whose freshly built view contains text, or null;
	 * the list must have an adapter.
	 */
	public static String rowText(AdapterView<?> l, String text) {
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			String t = texts(((ListAdapter) l.getAdapter()).getView(i, null, (ViewGroup) l));
			if (t.contains(text)) return t;
		}
		return null;
	}

	/** Clicks the row showing the text, as a tap on it does. */
	public static void clickRow(Activity a, String text) {
		// Waits until some list shows the text, then looks it up again for the click.
		waitFor(() -> listWith(a, text) != null);
		AdapterView<?> l = listWith(a, text);
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View row = ((ListAdapter) l.getAdapter()).getView(i, null, (ViewGroup) l);
			if (!texts(row).contains(text)) continue;
			// A view in the row that has its own click listener and shows the text is clicked
			// directly; otherwise the list's item click runs with the row index as both position
			// and id.
			View v = clickable(row, text);
			if (v != null) v.performClick();
			else l.performItemClick(row, i, i);
			// Only the first row that shows the text is clicked.
			return;
		}
	}

	/**
	 * Depth-first search for a view that has a click listener and whose texts include the given
	 * text; a parent that qualifies wins over its children.
	 */
	static View clickable(View v, String text) {
		if (v.hasOnClickListeners() && texts(v).contains(text)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View c = clickable(((ViewGroup) v).getChildAt(i), text);
			if (c != null) return c;
		}
		return null;
	}

	/** A logged-out user is sent to the login; logged in, the tab shows the server's nickname. */
	@Test
	public void mineAsksToLogInThenShowsTheUser() throws Exception {
		// Without a login, the tab shows the please-login string, and the collect entry leads to
		// Login.
		MallMineActivity out = Robolectric.buildActivity(MallMineActivity.class).setup().get();
		assertTrue(screen(out).contains(out.getString(R.string.please_login)));
		open(out, R.id.mine_collect_tv, Login.class);
		MallMineActivity mine = mine("13800000001", "abc123");
		// The nickname appears once the logged-in user's data has loaded from the server.
		waitFor(() -> screen(mine).contains("小明"));
		open(mine, R.id.mine_head_layout, WoDe_First_Page.class);
	}

	/** The nickname is changed on its screen and the gender picked; the profile shows both again. */
	@Test
	public void editNicknameAndGender() throws Exception {
		MallMineActivity mine = mine("13800000096", "acct966");
		WoDe_First_Page p = open(mine, R.id.mine_head_layout, WoDe_First_Page.class);
		waitFor(() -> screen(p).contains("阿资"));
		tap(p.findViewById(R.id.layout2));
		ChangNickNameActivity nick = next(p, ChangNickNameActivity.class);
		((EditText) nick.findViewById(R.id.inputEt)).setText("阿资二");
		// The nickname screen must finish after saving; the profile p stays open for the gender
		// step.
		tap(nick.findViewById(R.id.save_btn));
		waitFor(nick::isFinishing);
		tap(p.findViewById(R.id.sexlayout));
		// Item 1 of the gender dialog must be 女, as the wait below shows.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		waitFor(() -> "更新信息成功".equals(ShadowToast.getTextOfLatestToast()) && screen(p).contains("女"));
		// Reopening the profile from the mine tab checks that both changes were kept on the
		// server, not only shown on the old screen.
		WoDe_First_Page again = open(mine, R.id.mine_head_layout, WoDe_First_Page.class);
		waitFor(() -> screen(again).contains("阿资二") && screen(again).contains("女"));
	}

	/** A goods page's link to my favourites lists the goods kept; a row opens the goods. */
	@Test
	public void favouritesListTheGoods() throws Exception {
		// Starts from tab 1, so the goods page and its favourites link are reached as a user would
		// reach them.
		MallMainActivity main = Robolectric.buildActivity(MallMainActivity.class, login("13800000096", "acct966")).setup().get();
		Activity around = tab(main, 1);
		clickRow(around, "星河签名专辑");
		GoodsDetailActivity goods = next(around, GoodsDetailActivity.class);
		// The favourites link is found as a list row on the goods page and opens a
		// GenericActivity.
		clickRow(goods, "收藏喜欢的周边，降价早知道");
		GenericActivity fav = next(goods, GenericActivity.class);
		clickRow(fav, "星河应援T恤");
		GoodsDetailActivity g = next(fav, GoodsDetailActivity.class);
		// The goods id travels as a string extra; the T-shirt is goods 1.
		assertEquals("1", g.getIntent().getStringExtra("goodsId"));
		waitFor(() -> g.findViewById(R.id.buynow_btn) != null);
	}

	/** The merchandise tab of my collections lists the collected goods, ticked in edit mode; a row opens them. */
	@Test
	public void collectionsListTheMerchandise() throws Exception {
		MycollectActivity c = open(mine("13800000001", "abc123"), R.id.mine_collect_tv, MycollectActivity.class);
		// hot_recommend_tv switches my collections to the merchandise tab.
		tap(c.findViewById(R.id.hot_recommend_tv));
		waitFor(() -> listWith(c, "星河签名专辑") != null);
		settle();
		tap(c.findViewById(R.id.tv_edit));
		AdapterView<?> list = listWith(c, "星河签名专辑");
		// In edit mode, the check box is taken from the last row the list has attached, and it
		// must read as checked after one tap.
		CompoundButton tick = (CompoundButton) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.checkBox1);
		tap(tick);
		assertTrue(tick.isChecked());
		// A row tap still opens the goods after ticking; 星河签名专辑 is goods 2.
		clickRow(c, "星河签名专辑");
		GoodsDetailActivity g = next(c, GoodsDetailActivity.class);
		assertEquals("2", g.getIntent().getStringExtra("goodsId"));
		waitFor(() -> g.findViewById(R.id.buynow_btn) != null);
	}

	/** The news tab of my likes lists the liked news; a row opens it. */
	@Test
	public void likesListTheNews() throws Exception {
		MyLikeActivity l = open(mine("13800000001", "abc123"), R.id.mine_like_tv, MyLikeActivity.class);
		// crowd_recommend_tv switches my likes to the news tab.
		tap(l.findViewById(R.id.crowd_recommend_tv));
		clickRow(l, "星河巡回演唱会官宣");
		next(l, StarNewsDetailActivity.class);
	}

	/** In the posts tab of my likes, a delete cancelled and then made for another ticked post takes only that like away. */
	@Test
	public void likesDeleteOnlyTheTickedPost() throws Exception {
		MallMineActivity mine = mine("13800000003", "fan333");
		FollowerItemBean shown = new FollowerItemBean();
		shown.posts_id = "14001";
		// Only posts_id is set on the bean; the wait for 北京站见 shows the rest of the post is loaded
		// for that id.
		Intent onWall = new Intent(mine, WallInfoDetailActivity.class).putExtra("wallinfo", shown); // as the fan wall opens it
		WallInfoDetailActivity post = Robolectric.buildActivity(WallInfoDetailActivity.class, onWall).setup().get();
		waitFor(() -> screen(post).contains("北京站见"));
		tap(post.findViewById(R.id.likelayout));
		// The server's likes row for user 3, class 3 and object 14001; the test waits for it to
		// appear after the like and to vanish after the delete.
		String liked14001 = "\"uid\":\"3\",\"class_id\":\"3\",\"object_id\":\"14001\"";
		waitFor(() -> SERVER.rows("likes").contains(liked14001));
		MyLikeActivity l = open(mine, R.id.mine_like_tv, MyLikeActivity.class);
		// help_tv switches my likes to the posts tab.
		tap(l.findViewById(R.id.help_tv));
		waitFor(() -> listWith(l, "新专辑好听") != null && listWith(l, "阿五的应援照") != null);
		settle();
		tap(l.findViewById(R.id.tv_edit));
		// Keeps the view of the last TopicLikeFragement the manager lists; it must be non-null for
		// the delete taps below.
		View topics = null;
		for (Fragment f : l.getSupportFragmentManager().getFragments())
			if (f instanceof TopicLikeFragement) topics = f.getView();
		// First round: tick 新专辑好听, press delete, then cancel; the tick is tapped again afterwards
		// to undo it, so only 阿五的应援照 is ticked for the real delete.
		tap(tick(l, "新专辑好听"));
		tap(topics.findViewById(R.id.deleterelativelayout));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		tap(tick(l, "新专辑好听"));
		tap(tick(l, "阿五的应援照"));
		tap(topics.findViewById(R.id.deleterelativelayout));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !SERVER.rows("likes").contains(liked14001));
		// The like on object 2, the other post, must survive, which proves the cancelled round
		// removed nothing and the untick took effect.
		assertTrue(SERVER.rows("likes").contains("\"uid\":\"3\",\"class_id\":\"3\",\"object_id\":\"2\""));
	}

	/** The check box of the row on the screen that shows the text. */
	static CompoundButton tick(Activity a, String text) {
		// Unlike rowText, only rows attached to the list are checked, so the row must be on
		// screen; a miss fails the test and names the text.
		AdapterView<?> list = listWith(a, text);
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text)) return (CompoundButton) list.getChildAt(i).findViewById(R.id.checkBox1);
		throw new AssertionError("no row shows " + text);
	}

	/** My posts are listed; a row opens the post. */
	@Test
	public void myPostsOpenTheirDetail() throws Exception {
		MyTopicActivity t = open(mine("13800000001", "abc123"), R.id.mine_topic_tv, MyTopicActivity.class);
		clickRow(t, "新专辑好听");
		// The started intent is read directly, so its target class and wallinfo extra are checked
		// before the detail is built from it.
		Intent detail = shadowOf(t).getNextStartedActivity();
		assertEquals(WallInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Post 2 is the one whose row shows 新专辑好听.
		assertEquals("2", ((com.garvotec.bean.FollowerItemBean) detail.getSerializableExtra("wallinfo")).posts_id);
		WallInfoDetailActivity post = Robolectric.buildActivity(WallInfoDetailActivity.class, detail).setup().get();
		waitFor(() -> screen(post).contains("新专辑好听"));
	}

	/** The balance from the server heads the list of money movements. */
	@Test
	public void balanceHistory() throws Exception {
		MyMoneyListActivity m = open(mine("13800000001", "abc123"), R.id.mine_balance_tv, MyMoneyListActivity.class);
		// Waits for the balance with its ¥ sign and for a list row showing +500.00.
		waitFor(() -> screen(m).contains("¥") && listWith(m, "+500.00") != null);
	}

	/**
	 * Reads task_score_tv from a freshly built row at position 1 of the list that holds 每日签到;
	 * returns null while that list is not found.
	 */
	static String coins(GoldMyActivity g) {
		AdapterView<?> l = listWith(g, "每日签到");
		View row = l == null ? null : ((ListAdapter) l.getAdapter()).getView(1, null, (ViewGroup) l);
		return row == null ? null : ((TextView) row.findViewById(R.id.task_score_tv)).getText().toString();
	}

	/** 我的辣豆 counts the coins 辣豆明细 lists; the day's sign-in adds its coins there and marks its task done. */
	@Test
	public void tasksAndCoins() throws Exception {
		MallMineActivity mine = mine("13800001404", "fans144");
		GoldMyActivity g = open(mine, R.id.mine_gold_tv, GoldMyActivity.class);
		// Before signing in, the score reads 10 and the sign-in task reads 去签到.
		waitFor(() -> "10".equals(coins(g)) && listWith(g, "去签到") != null);
		// Opens the page that a pushed type-16 message leads to, then follows its sign-in link.
		SignInWebActivity s = Robolectric.buildActivity(SignInWebActivity.class, GexinSdkMsgReceiverTest.tap("type=16&id=0&msg=a")).setup().get();
		GexinSdkMsgReceiverTest.followSignInLink(s);
		GoldMyActivity again = open(mine, R.id.mine_gold_tv, GoldMyActivity.class);
		// The reopened screen shows 15, the earlier 10 plus 5 from the sign-in, and the task now
		// reads 已签到.
		waitFor(() -> "15".equals(coins(again)) && listWith(again, "已签到") != null);
		// The row that shows 15 opens the coin detail list, which must list both 每日签到 and 评价奖励.
		clickRow(again, "15");
		GenericActivity detail = next(again, GenericActivity.class);
		waitFor(() -> listWith(detail, "每日签到") != null && listWith(detail, "评价奖励") != null);
	}

	/** The member level screen (started by its intent: nothing in the app opens it) shows the user's level page from the server. */
	@Test
	public void memberLevelPage() throws Exception {
		login("13800001404", "fans144");
		// Built with no extras, so only the login decides whose level page is loaded.
		MemberCenterWebActivity m = Robolectric.buildActivity(MemberCenterWebActivity.class).setup().get();
		String url = shadowOf((WebView) m.findViewById(R.id.details_webview)).getLastLoadedUrl();
		// The loaded URL must start with the server's level path and a t_skey parameter; its
		// content is then fetched with page.
		assertTrue(url, url.startsWith(SERVER.base() + "/user/level?t_skey="));
		String page = page(url);
		assertTrue(page, page.contains("阿四 Lv.1") && page.contains("再消费500.00元升至Lv.2"));
	}

	/** Settings show the server's version, clear the image cache and switch auto-update on Wi-Fi. */
	@Test
	public void settings() throws Exception {
		GenericActivity s = open(mine("13800000001", "abc123"), R.id.mine_settings_tv, GenericActivity.class);
		// version_prompt must show the version the server reports, here 1.
		waitFor(() -> "1".equals(((android.widget.TextView) s.findViewById(R.id.version_prompt)).getText().toString()));
		// layout3 asks to clear the image cache; after confirming, memory_size must read 0M.
		tap(s.findViewById(R.id.layout3));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "0M".equals(((android.widget.TextView) s.findViewById(R.id.memory_size)).getText().toString()));
		// The flag is read before the switch, so the check holds whichever state it started in.
		boolean auto = Tools.isAutoUpdateInWifi(s);
		tap(s.findViewById(R.id.slip_btn));
		assertEquals(!auto, Tools.isAutoUpdateInWifi(s));
		// layout5 on the settings screen leads to Feedback.
		tap(s.findViewById(R.id.layout5));
		next(s, Feedback.class);
	}

	/** Feedback typed on its screen is sent; the screen thanks and closes. */
	@Test
	public void sendFeedback() throws Exception {
		// Here Feedback is reached from customer service through layout2.
		MallDialActivity d = open(mine("13800000001", "abc123"), R.id.mine_service_tv, MallDialActivity.class);
		tap(d.findViewById(R.id.layout2));
		Feedback f = next(d, Feedback.class);
		((EditText) f.findViewById(R.id.input_et)).setText("希望多上新周边");
		// right_button sends the text; the screen must then close and show the thanks toast.
		tap(f.findViewById(R.id.right_button));
		waitFor(f::isFinishing);
		assertEquals("您的意见我们已收到，将会尽快处理!", ShadowToast.getTextOfLatestToast());
	}

	/** Customer service opens the chat with the service account, dials the number shown, and shows its help page from the server. */
	@Test
	public void customerServiceChatAndDial() throws Exception {
		MallDialActivity d = open(mine("13800000001", "abc123"), R.id.mine_service_tv, MallDialActivity.class);
		tap(d.findViewById(R.id.layout3));
		SendSecretSmsNew chat = next(d, SendSecretSmsNew.class);
		// The chat opens with the service account's uid and nickname passed as extras.
		assertEquals("13724805", chat.getIntent().getStringExtra("uid"));
		assertEquals("客服", chat.getIntent().getStringExtra("nickname"));
		tap(d.findViewById(R.id.layout4));
		// Dialing starts an ACTION_DIAL intent with the tel: number, which opens the dialer rather
		// than placing a call.
		Intent dial = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
		tap(d.findViewById(R.id.layout1));
		// layout1 opens the help page in ViewWeb; its URL must start with the server's
		// mall_faq.html and the page must mention returns.
		ViewWeb faq = next(d, ViewWeb.class);
		String url = shadowOf((WebView) faq.findViewById(R.id.wv)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(SERVER.base() + "/other/mall_faq.html"));
		assertTrue(page(url).contains("如何退货"));
	}
}
