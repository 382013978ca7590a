package com.lanravo.mallLib.MaMaHelp.Mall;

import static com.garvotec.AppTestSupport.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.garvotec.AppTestRunner;
import com.garvotec.MallMainActivity;
import com.garvotec.R;
import com.lanravo.mallLib.MaMaMall.mine.MallMineActivity;

@RunWith(AppTestRunner.class)
public class MallCouponActivityTest {
	/** Job 62: 我的优惠券 lists the user's usable coupons, and the used ones on the second tab. */
	@Test
	public void myCouponsAreListed() throws Exception {
		MallMainActivity main = Robolectric.buildActivity(MallMainActivity.class, login("13800000001", "abc123")).setup().get();
		MallMineActivity mine = (MallMineActivity) tab(main, 4);
		mine.findViewById(R.id.mine_coupon_tv).performClick();
		MallCouponActivity c = next(mine, MallCouponActivity.class);
		waitFor(() -> screen(c).contains("订单满100元可用") && screen(c).contains("可使用(1)"));
		c.findViewById(R.id.radio2).performClick();
		waitFor(() -> screen(c).contains("已使用，有效期:") && screen(c).contains("T恤专用"));
	}
}
