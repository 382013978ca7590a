package com.lanravo.mallLib.MaMaMall.goodsdetail;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotec.AppTestRunner;
import com.garvotec.GexinSdkMsgReceiverTest;
import com.garvotec.MallMainActivity;
import com.garvotec.MallOrderConfirmActivity;
import com.garvotec.R;
import com.garvotec.ShoppingCarActivity;
import com.garvotec.bean.CarGoodsList;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

@RunWith(AppTestRunner.class)
public class GoodsDetailActivityTest {
	private static GoodsDetailActivity open(String goodsId) {
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("goodsId", goodsId)).setup().get();
		waitFor(() -> detail.findViewById(R.id.buynow_btn) != null);
		return detail;
	}

	/** Taps the button on the goods page, then the styles at the given places in the dialog, then OK. */
	private static Dialog choose(GoodsDetailActivity detail, int button, int... styles) {
		tap(detail.findViewById(button));
		Dialog d = ShadowDialog.getLatestDialog();
		int[] grids = {R.id.gvOne, R.id.gvTwo};
		for (int i = 0; i < styles.length; i++) {
			GridView g = (GridView) d.findViewById(grids[i]);
			g.performItemClick(shown(g, styles[i]), styles[i], styles[i]);
		}
		tap(d.findViewById(R.id.btnOk));
		return d;
	}

	/** Buy now on the T-shirt's page, 黑色 + M (sku 503): the order confirm the app opens. */
	public static MallOrderConfirmActivity buyBlackM(String phone, String password) {
		login(phone, password);
		GoodsDetailActivity detail = open("1");
		Dialog d = choose(detail, R.id.buynow_btn, 1, 0);
		assertTrue(texts(d.getWindow().getDecorView()).contains("合计 ￥109.0元"));
		return next(detail, MallOrderConfirmActivity.class);
	}

	/** Logs in and opens the first goods of tab 1 (周边) as a user taps it; the goods tab is drawn. */
	private GoodsDetailActivity openFromAround(String phone, String password) throws Exception {
		MallMainActivity main = Robolectric.buildActivity(MallMainActivity.class, login(phone, password)).setup().get();
		Activity around = tab(main, 1);
		waitFor(() -> screen(around).contains("星河应援T恤"));
		((PullToRefreshGridView) around.findViewById(R.id.pull_refresh_grid)).getRefreshableView().performItemClick(null, 0, 0);
		GoodsDetailActivity detail = next(around, GoodsDetailActivity.class);
		waitFor(() -> screen(detail).contains("图文详情"));
		return detail;
	}

	/** The goods page shows its tabs, the goods (down to the two-tab "maybe like" row, its goods' prices readable) and the bottom bar; buy now opens the SKU dialog, where 黑色 alone is refused,
	 * 黑色 + M is limited to 6, "+" raises the count and the order confirm gets that SKU and count. */
	@Test
	public void chooseStyleAndSizeThenBuy() throws Exception {
		GoodsDetailActivity detail = openFromAround("13800000001", "abc123");
		assertTrue(screen(detail).contains("商品\n详情\n评价\n"));
		assertTrue(screen(detail).contains("星河应援T恤"));
		TextView buy = (TextView) detail.findViewById(R.id.buynow_btn);
		assertEquals("立即购买", buy.getText().toString());
		assertTrue(buy.getWidth() > 0 && detail.findViewById(R.id.add2Cart).getWidth() > 0);
		ListView goods = (ListView) detail.findViewById(R.id.listView);
		goods.setSelection(goods.getCount() - 1);
		waitFor(() -> screen(detail).contains("其它型号\n品牌热销\n"));
		assertEquals("¥68.00", read(((ViewGroup) detail.findViewById(R.id.hlvOther)).getChildAt(0), R.id.tvPrice));
		buy.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		GridView colours = (GridView) d.findViewById(R.id.gvOne), sizes = (GridView) d.findViewById(R.id.gvTwo);
		waitFor(() -> colours.getChildCount() == 2 && sizes.getChildCount() == 2);
		colours.performItemClick(colours.getChildAt(1), 1, 1);
		tap(d.findViewById(R.id.btnOk));
		assertEquals("请选择尺码", ShadowToast.getTextOfLatestToast());
		sizes.performItemClick(sizes.getChildAt(0), 0, 0);
		assertTrue(texts(d.getWindow().getDecorView()).contains("限购6件"));
		tap(d.findViewById(R.id.addtextview));
		tap(d.findViewById(R.id.addtextview));
		assertTrue(texts(d.getWindow().getDecorView()).contains("合计 ￥327.0元"));
		tap(d.findViewById(R.id.btnOk));
		MallOrderConfirmActivity confirm = next(detail, MallOrderConfirmActivity.class);
		assertEquals(3, confirm.getIntent().getIntExtra("type", 0));
		CarGoodsList.CarGoods g = ((ArrayList<CarGoodsList.CarGoods>) confirm.getIntent().getSerializableExtra("goods_list")).get(0);
		assertEquals("503", g.product_id);
		assertEquals("3", g.goods_number);
	}

	/** Member-only goods: the server tells from the user's membership card of the goods' star whether buy now is open. */
	@Test
	public void memberOnlyGoodsNeedTheStarsCard() throws Exception {
		Intent pushed = GexinSdkMsgReceiverTest.tap("type=63&id=2&msg=x");
		for (String[] u : new String[][] {{"13800000001", "abc123", "仅限会员购买"}, {"13800000003", "fan333", "立即购买"}}) {
			login(u[0], u[1]);
			GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, pushed).setup().get();
			waitFor(() -> detail.findViewById(R.id.buynow_btn) != null);
			assertEquals(u[2], ((TextView) detail.findViewById(R.id.buynow_btn)).getText().toString());
		}
	}

	/** The collect icon collects the goods on the server; the user's collection list then holds it. */
	@Test
	public void collectTheGoods() throws Exception {
		login("13800000001", "abc123");
		GoodsDetailActivity detail = open("1");
		tap(detail.findViewById(R.id.ivcollect));
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(get("/User/getUserCollectList?type=2").contains("\"product_id\":\"1\""));
	}

	/** 加入购物车 asks for the style (OK without one is refused), then puts both goods into the cart. */
	@Test
	public void addTwoGoodsToTheCart() throws Exception {
		login("13800000906", "cart906");
		GoodsDetailActivity shirt = open("1");
		choose(shirt, R.id.addcar_btn);
		assertEquals("请选择颜色", ShadowToast.getTextOfLatestToast());
		ShadowDialog.getLatestDialog().dismiss();
		choose(shirt, R.id.addcar_btn, 1, 0);
		waitFor(() -> "成功加入购物车".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		choose(open("3"), R.id.addcar_btn, 0);
		waitFor(() -> "成功加入购物车".equals(ShadowToast.getTextOfLatestToast()));
		String cart = get("/api-user-cart/list?x=");
		assertTrue(cart, cart.contains("\"p_id\":\"503\",\"goods_id\":\"1\",\"goods_number\":\"1\"") && cart.contains("\"p_id\":\"521\""));
		ShoppingCarActivity car = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
		waitFor(() -> screen(car).contains("星河应援T恤") && screen(car).contains("林晚应援灯牌"));
	}

	/** When the goods page is made anew (as on turning the phone), it shows the goods once, not a second page over the restored one. */
	@Test
	public void turningThePhoneKeepsOneGoodsPage() throws Exception {
		login("13800000001", "abc123");
		ActivityController<GoodsDetailActivity> c = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("goodsId", "1")).setup();
		waitFor(() -> screen(c.get()).contains("图文详情"));
		c.recreate();
		waitFor(() -> screen(c.get()).contains("图文详情"));
		settle();
		String s = screen(c.get());
		assertTrue(s, s.contains("星河应援T恤") && s.indexOf("星河应援T恤") == s.lastIndexOf("星河应援T恤"));
	}

	/** A pushed goods the shop no longer has: the goods page says it is gone and closes, not a blank page. */
	@Test
	public void goneGoodsSaySoAndClose() throws Exception {
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, GexinSdkMsgReceiverTest.tap("type=63&id=999&msg=x")).setup().get();
		waitFor(detail::isFinishing);
		assertEquals("商品已经下架或已售罄", ShadowToast.getTextOfLatestToast());
	}
}
