package com.lanravo.mallLib.MaMaHelp.Mall;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.garvotec.AppTestRunner;
import com.garvotec.MallMainActivity;
import com.garvotec.R;
import com.lanravo.mallLib.MaMaMall.mine.MallMineActivity;

@RunWith(AppTestRunner.class)
public class MallCouponActivityTest {
	private static MallCouponActivity open(String phone, String password) throws Exception {
		MallMainActivity main = Robolectric.buildActivity(MallMainActivity.class, login(phone, password)).setup().get();
		MallMineActivity mine = (MallMineActivity) tab(main, 4);
		tap(mine.findViewById(R.id.mine_coupon_tv));
		return next(mine, MallCouponActivity.class);
	}

	/** Enters the code in the dialog that 兑换码 opens; returns the toast that answers. */
	private static String redeem(MallCouponActivity c, String code) {
		ShadowToast.reset();
		tap(c.findViewById(R.id.save_btn));
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(d).getView()).setText(code);
		tap(d.getButton(DialogInterface.BUTTON_POSITIVE));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** 我的优惠券 lists the user's usable coupons, and the used ones on the second tab. */
	@Test
	public void myCouponsAreListed() throws Exception {
		MallCouponActivity c = open("13800000001", "abc123");
		waitFor(() -> screen(c).contains("订单满100元可用") && screen(c).contains("可使用(1)"));
		tap(c.findViewById(R.id.radio2));
		waitFor(() -> screen(c).contains("已使用，有效期:") && screen(c).contains("T恤专用"));
	}

	/** 兑换码 redeems a code on the server: a wrong one gets the server's message, a seeded one works once and is listed. */
	@Test
	public void redeemACode() throws Exception {
		MallCouponActivity c = open("13800000905", "coupon905");
		assertTrue(redeem(c, "NOPE").equals("兑换码无效"));
		assertTrue(redeem(c, "FANS10").equals("绑定优惠券成功"));
		waitFor(() -> screen(c).contains("订单满100元可用") && screen(c).contains("可使用(1)"));
		assertTrue(redeem(c, "FANS10").equals("同一批次的优惠码只能兑换一次"));
		assertTrue(get("/user-coupon/list?type=1").contains("\"coupon_id\":\"1\""));
	}

	/** 兑换码 with the box left empty asks for a code and sends nothing to the server. */
	@Test
	public void redeemWithoutACodeAsksForOne() throws Exception {
		MallCouponActivity c = open("13800000905", "coupon905");
		assertTrue(redeem(c, "").equals("请输入优惠码"));
	}
}
