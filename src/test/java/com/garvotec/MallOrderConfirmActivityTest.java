package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivityTest.buyBlackM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.widget.ListView;
import android.widget.TextView;

import com.lanravo.mallLib.MaMaMall.mine.MallAddressManager;
import com.lanravo.mallLib.MaMaMall.mine.MallAddressManagerTest;
import com.lanravo.mallLib.MaMaMall.mine.MallOrderList;

@RunWith(AppTestRunner.class)
public class MallOrderConfirmActivityTest {
	/** The confirm screen as buy-now on the goods page opens it for one 黑色/M T-shirt (sku 503), loaded. */
	private static MallOrderConfirmActivity open(String phone, String password, String address) {
		MallOrderConfirmActivity confirm = buyBlackM(phone, password);
		waitFor(() -> screen(confirm).contains(address) && ((TextView) confirm.findViewById(R.id.txt_ye)).getText().toString().startsWith("¥"));
		return confirm;
	}

	private static double balance() throws Exception {
		return new org.json.JSONObject(get("/star/account?x=")).getJSONObject("data").getDouble("balance");
	}

	/** Pays by balance with the pay password; the order list follows. */
	static void payByBalance(MallOrderConfirmActivity confirm) {
		tap(confirm.findViewById(R.id.checkBox2));
		tap(confirm.findViewById(R.id.submit_payment_btn));
		payPassword("123456");
		waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		next(confirm, MallOrderList.class);
	}

	/** The default address and the total show; paying by balance with the pay password places a paid order. */
	@Test
	public void submitAndPayByBalance() throws Exception {
		MallOrderConfirmActivity confirm = open("13800000001", "abc123", "北京市 北京市 朝阳区 星光路1号");
		double before = balance();
		waitFor(() -> screen(confirm).contains("￥109.00"));
		payByBalance(confirm);
		assertEquals(before - 109, balance(), 0.001);
	}

	/** Alipay answers unpaid, so the screen leads to the order list with the order left unpaid. */
	@Test
	public void alipayLeavesTheOrderUnpaid() throws Exception {
		MallOrderConfirmActivity confirm = open("13800000001", "abc123", "北京市 北京市 朝阳区 星光路1号");
		tap(confirm.findViewById(R.id.zfbcheckBox));
		tap(confirm.findViewById(R.id.submit_payment_btn));
		waitFor(() -> confirm.isFinishing());
		MallOrderList list = next(confirm, MallOrderList.class);
		String sn = list.getIntent().getStringExtra("NoPayCarefullyOrder_sn");
		assertTrue(get("/api-user-order/list?status=1").contains(sn));
	}

	/** The discount row offers the user's coupon (redeeming an empty code is refused); chosen, it takes 10 off, and the paid order uses it up. */
	@Test
	public void couponTakesTenOff() throws Exception {
		MallOrderConfirmActivity confirm = open("13800000902", "coupon902", "上海市 上海市 浦东新区 星河路9号");
		tap(confirm.findViewById(R.id.rl_favourable_info));
		ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
		MallOrderFavourableList fav = Robolectric.buildActivity(MallOrderFavourableList.class, pick.intent).setup().get();
		ListView options = (ListView) fav.findViewById(R.id.lv_list);
		assertTrue(texts(shown(options, 0)).contains("1张可用优惠券"));
		tap(shown(options, 0).findViewById(R.id.cb_checked));
		tap(shown(options, 0).findViewById(R.id.btn_activation));
		assertEquals("请输入优惠券兑换码", ShadowToast.getTextOfLatestToast());
		ListView coupons = (ListView) shown(options, 0).findViewById(R.id.lv_list_promote);
		coupons.performItemClick(shown(coupons, 0), 0, 0);
		tap(fav.findViewById(R.id.right_button));
		shadowOf(confirm).receiveResult(pick.intent, shadowOf(fav).getResultCode(), shadowOf(fav).getResultIntent());
		waitFor(() -> screen(confirm).contains("￥99.00") && screen(confirm).contains("-￥10.00"));
		payByBalance(confirm);
		assertEquals(201, balance(), 0.001);
		String used = get("/user-coupon/list?type=2");
		assertTrue(used, used.contains("\"code_id\":\"9001\"") && used.contains("\"status\":\"2\""));
	}

	/** Picking another address in the address list reloads the confirmation, which keeps the picked address. */
	@Test
	public void pickingAnotherAddressReloads() throws Exception {
		login("13800000904", "order904");
		MallInputAddress input = MallAddressManagerTest.add(Robolectric.buildActivity(MallAddressManager.class).setup().get(), "13900000904");
		waitFor(input::isFinishing);
		MallOrderConfirmActivity confirm = open("13800000904", "order904", "上海市 上海市 浦东新区 星河路9号");
		tap(confirm.findViewById(R.id.recipients_address_rl));
		ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
		MallSelectAddress select = Robolectric.buildActivity(MallSelectAddress.class, pick.intent).setup().get();
		ListView rows = (ListView) select.findViewById(R.id.lv);
		waitFor(() -> screen(select).contains("小红"));
		int at = texts(shown(rows, 1)).contains("小红") ? 1 : 2;
		tap(shown(rows, at).findViewById(R.id.address_rl));
		shadowOf(confirm).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertTrue(confirm.findViewById(R.id.clickScreenToReload).isShown());
		waitFor(() -> confirm.findViewById(R.id.sv).isShown() && screen(confirm).contains("广东省 广州市 天河区 天河路8号"));
	}
}
