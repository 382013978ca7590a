package com.lanravo.mallLib.MaMaMall.goodsdetail;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import com.garvotec.AppTestRunner;
import com.garvotec.MallOrderConfirmActivity;
import com.garvotec.R;
import com.garvotec.ShoppingCarActivity;
import com.garvotec.bean.CarGoodsList;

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

	/** Job 45: buy now opens the SKU dialog; choosing 黑色 + M prices that SKU and opens the order confirm with it. */
	@Test
	public void chooseStyleAndSizeThenBuy() throws Exception {
		MallOrderConfirmActivity confirm = buyBlackM("13800000001", "abc123");
		assertEquals(3, confirm.getIntent().getIntExtra("type", 0));
		CarGoodsList.CarGoods g = ((ArrayList<CarGoodsList.CarGoods>) confirm.getIntent().getSerializableExtra("goods_list")).get(0);
		assertEquals("503", g.product_id);
		assertEquals("1", g.goods_number);
	}

	/** Job 46: the collect icon collects the goods on the server; the user's collection list then holds it. */
	@Test
	public void collectTheGoods() throws Exception {
		login("13800000001", "abc123");
		GoodsDetailActivity detail = open("1");
		detail.findViewById(R.id.ivcollect).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(get("/User/getUserCollectList?type=2").contains("\"product_id\":\"1\""));
	}

	/** Job 54: 加入购物车 asks for the style (OK without one is refused), then puts both goods into the cart. */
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
}
