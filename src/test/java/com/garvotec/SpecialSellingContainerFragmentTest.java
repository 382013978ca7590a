package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static com.lanravo.mallLib.MaMaMall.mine.MallMineActivityTest.clickRow;
import static com.lanravo.mallLib.MaMaMall.mine.MallMineActivityTest.listWith;
import static com.lanravo.mallLib.MaMaMall.mine.MallMineActivityTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravo.mallLib.view.XListView;

/** The old mall home's fragments, each started in a plain host as nothing in the app adds them. */
@RunWith(AppTestRunner.class)
public class SpecialSellingContainerFragmentTest {
	private static FragmentActivity start(Fragment f) {
		Robolectric.buildActivity(MallMainActivity.class, login("13800000001", "abc123")).setup();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		return host;
	}

	/** The deals list shows the running specials and opens one; its title bar's 分类 opens the categories. */
	@Test
	public void dealsListOpensASpecialAndTheCategories() {
		FragmentActivity host = start(new SpecialSellingContainerFragment());
		waitFor(() -> listWith(host, "灯牌限时抢") != null && listWith(host, "星河周边特卖") != null);
		clickRow(host, "灯牌限时抢");
		assertEquals("2", next(host, SpecialListActivity.class).getIntent().getStringExtra("id"));
		TextView category = (TextView) host.findViewById(R.id.mycar);
		assertEquals("分类", category.getText().toString());
		category.performClick();
		next(host, MallCategoryActivity.class);
	}

	/** The deals list's 即将上线 tab shows a special that has not started with its notice and the 开卖提醒 button. */
	@Test
	public void dealsListOffersAReminderForAComingSpecial() {
		FragmentActivity host = start(new SpecialSellingContainerFragment());
		waitFor(() -> listWith(host, "星河周边特卖") != null && host.findViewById(R.id.tvTagSoon) != null);
		host.findViewById(R.id.tvTagSoon).performClick();
		waitFor(() -> listWith(host, "新专辑预售") != null);
		String row = rowText(listWith(host, "新专辑预售"), "新专辑预售");
		assertTrue(row, row.contains("即将开售") && row.contains("开卖提醒"));
	}

	/** 拉商城 shows the top categories and its floors (精选分类, 品牌) from the server; a category of the first floor opens its goods list. */
	@Test
	public void laMallOpensACategory() {
		FragmentActivity host = start(new MallLaMallFragment());
		waitFor(() -> screen(host).contains("1F 精选分类"));
		assertTrue(screen(host), screen(host).contains("服饰周边\n音像\n海报写真\n饰品") && screen(host).contains("2F 品牌"));
		ViewGroup floors = (ViewGroup) host.findViewById(R.id.listview);
		for (int i = 0; i < floors.getChildCount(); i++)
			if (texts(floors.getChildAt(i)).contains("1F")) floors.getChildAt(i).findViewById(R.id.iv_category_item).performClick();
		GoodsListActivity list = next(host, GoodsListActivity.class);
		waitFor(() -> screen(list).contains("林晚应援灯牌") && screen(list).contains("星河应援T恤"));
	}

	/** 拉商城 shows its floors again when the user comes back to it with the back key. */
	@Test
	public void laMallShowsItsFloorsAgainAfterBack() {
		FragmentActivity host = start(new MallLaMallFragment());
		waitFor(() -> screen(host).contains("1F 精选分类"));
		host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
		waitFor(() -> !screen(host).contains("1F 精选分类"));
		host.onBackPressed();
		waitFor(() -> screen(host).contains("1F 精选分类") && screen(host).contains("2F 品牌"));
	}

	/** 发现 lists the goods comments; a like on one is kept on the server; its 话题 tab lists the topics with their goods. */
	@Test
	public void foundCommentIsLiked() throws Exception {
		FragmentActivity host = start(new MallFoundFragment());
		waitFor(() -> listWith(host, "T恤质量不错") != null);
		ListView lv = (ListView) listWith(host, "T恤质量不错");
		for (int i = 0; i < lv.getCount(); i++) if (texts(lv.getAdapter().getView(i, null, lv)).contains("T恤质量不错")) lv.setSelection(i);
		waitFor(() -> screen(host).contains("T恤质量不错"));
		for (int i = 0; i < lv.getChildCount(); i++)
			if (texts(lv.getChildAt(i)).contains("T恤质量不错")) lv.getChildAt(i).findViewById(R.id.aprove_icon).performClick();
		String token = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("ju_token", "");
		waitFor(() -> {
			try {
				JSONArray found = new JSONObject(new Scanner(new URL(SERVER.base() + "/api-found/comment?ju_token=" + token).openStream(), "UTF-8").useDelimiter("\\A").next()).getJSONArray("data");
				for (int i = 0; i < found.length(); i++) if (found.getJSONObject(i).getString("comment_id").equals("2")) return found.getJSONObject(i).getInt("is_like") == 1;
				return false;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		tap(host.findViewById(R.id.subject_radio));
		waitFor(() -> screen(host).contains("演唱会应援装备清单") && screen(host).contains("新专辑开箱") && screen(host).contains("星河签名专辑"));
	}

	/** 发现's 话题 tab: a tap on the list's end with every topic shown leaves its footer ready again, not loading. */
	@Test
	public void topicsFooterStopsLoadingAtTheLastPage() {
		FragmentActivity host = start(new MallFoundFragment());
		waitFor(() -> listWith(host, "T恤质量不错") != null);
		tap(host.findViewById(R.id.subject_radio));
		waitFor(() -> screen(host).contains("演唱会应援装备清单") && screen(host).contains("新专辑开箱"));
		XListView topics = (XListView) host.findViewById(R.id.subjectContent).findViewById(R.id.list);
		tap(topics.getFooter());
		waitFor(() -> texts(topics.getFooter()).contains("查看更多"));
	}
}
