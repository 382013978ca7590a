package com.garvotec;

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
import android.widget.EditText;

import com.garvotec.bean.CarGoodsList;
import com.lanravo.mallLib.MaMaMall.mine.MallOrderList;

@RunWith(AppTestRunner.class)
public class MallOrderConfirmActivityTest {
	/** The screen as buy-now opens it for one 黑色/M T-shirt (sku 503). */
	private MallOrderConfirmActivity open() {
		login("13800000001", "abc123");
		CarGoodsList.CarGoods g = new CarGoodsList.CarGoods();
		g.product_id = "503";
		g.sale_price = "109.00";
		g.goods_number = "1";
		g.goods_name = "星河应援T恤";
		g.style = "黑色,M";
		ArrayList<CarGoodsList.CarGoods> list = new ArrayList<CarGoodsList.CarGoods>();
		list.add(g);
		MallOrderConfirmActivity confirm = Robolectric.buildActivity(MallOrderConfirmActivity.class,
				new Intent().putExtra("type", 3).putExtra("goods_list", list).putExtra("data", "{\"s\":\"2\",\"goods\":[{\"goods_number\":\"1\"}]}"))
				.setup().get();
		waitFor(() -> screen(confirm).contains("北京市 北京市 朝阳区 星光路1号") && ((android.widget.TextView) confirm.findViewById(R.id.txt_ye)).getText().toString().startsWith("¥"));
		return confirm;
	}

	private static String get(String path) throws Exception {
		String token = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("ju_token", "");
		return new Scanner(new URL(SERVER.base() + path + "&ju_token=" + token).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	private static double balance() throws Exception {
		return new org.json.JSONObject(get("/star/account?x=")).getJSONObject("data").getDouble("balance");
	}

	/** Jobs 55, 56: the default address and the total show; paying by balance with the pay password places a paid order. */
	@Test
	public void submitAndPayByBalance() throws Exception {
		MallOrderConfirmActivity confirm = open();
		double before = balance();
		assertTrue(screen(confirm).contains("应付款: ¥109.00"));
		tap(confirm.findViewById(R.id.checkBox2));
		tap(confirm.findViewById(R.id.submit_payment_btn));
		Dialog pay = ShadowDialog.getLatestDialog();
		((EditText) pay.findViewById(R.id.passwordedittext)).setText("123456");
		tap(pay.findViewById(R.id.confirmbutton));
		waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		next(confirm, MallOrderList.class);
		assertEquals(before - 109, balance(), 0.001);
	}

	/** Job 56: Alipay answers unpaid, so the screen leads to the order list with the order left unpaid. */
	@Test
	public void alipayLeavesTheOrderUnpaid() throws Exception {
		MallOrderConfirmActivity confirm = open();
		((android.widget.CheckBox) confirm.findViewById(R.id.zfbcheckBox)).setChecked(true);
		tap(confirm.findViewById(R.id.submit_payment_btn));
		waitFor(() -> confirm.isFinishing());
		MallOrderList list = next(confirm, MallOrderList.class);
		String sn = list.getIntent().getStringExtra("NoPayCarefullyOrder_sn");
		assertTrue(get("/api-user-order/list?status=1").contains(sn));
	}
}
