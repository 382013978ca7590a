package com.lanravo.mallLib.MaMaMall.goodsdetail;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.GridView;

import com.garvotec.AppTestRunner;
import com.garvotec.MallOrderConfirmActivity;
import com.garvotec.R;
import com.garvotec.bean.CarGoodsList;

@RunWith(AppTestRunner.class)
public class GoodsDetailActivityTest {
	private GoodsDetailActivity open() {
		login("13800000001", "abc123");
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("goodsId", "1")).setup().get();
		waitFor(() -> detail.findViewById(R.id.buynow_btn) != null);
		return detail;
	}

	/** Job 45: buy now opens the SKU dialog; choosing 黑色 + M prices that SKU and opens the order confirm with it. */
	@Test
	public void chooseStyleAndSizeThenBuy() throws Exception {
		GoodsDetailActivity detail = open();
		detail.findViewById(R.id.buynow_btn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((GridView) d.findViewById(R.id.gvOne)).performItemClick(null, 1, 1);
		((GridView) d.findViewById(R.id.gvTwo)).performItemClick(null, 0, 0);
		assertTrue(texts(d.getWindow().getDecorView()).contains("合计 ￥109.0元"));
		d.findViewById(R.id.btnOk).performClick();
		MallOrderConfirmActivity confirm = next(detail, MallOrderConfirmActivity.class);
		assertEquals(3, confirm.getIntent().getIntExtra("type", 0));
		CarGoodsList.CarGoods g = ((ArrayList<CarGoodsList.CarGoods>) confirm.getIntent().getSerializableExtra("goods_list")).get(0);
		assertEquals("503", g.product_id);
		assertEquals("1", g.goods_number);
	}

	/** Job 46: the collect icon collects the goods on the server; the user's collection list then holds it. */
	@Test
	public void collectTheGoods() throws Exception {
		GoodsDetailActivity detail = open();
		detail.findViewById(R.id.ivcollect).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		String token = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("ju_token", "");
		String list = new Scanner(new URL(SERVER.base() + "/User/getUserCollectList?type=2&ju_token=" + token).openStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(list, list.contains("\"product_id\":\"1\""));
	}
}
