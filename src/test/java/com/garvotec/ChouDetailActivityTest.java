package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotec.bean.StarActive;
import com.garvotec.bean.CarGoodsList;

@RunWith(AppTestRunner.class)
public class ChouDetailActivityTest {
	/** Job 35: a crowdfunding's detail leads to its reward packages; backing one opens the sign-up screen for it. */
	@Test
	public void backingARewardPackageOpensTheSignUp() {
		login("13800000001", "abc123");
		StarActive a = new StarActive();
		a.star_activity_id = "103";
		a.type = "3";
		ChouDetailActivity detail = Robolectric.buildActivity(ChouDetailActivity.class, new Intent().putExtra("starActive", a)).setup().get();
		TextView attend = (TextView) detail.findViewById(R.id.attendbutton);
		waitFor(() -> "立即支持".contentEquals(attend.getText()));
		assertEquals("星河公益众筹", ((TextView) detail.findViewById(R.id.title_textView)).getText().toString());
		detail.findViewById(R.id.attendlayout).performClick();
		ChouRebackActivity reback = next(detail, ChouRebackActivity.class);
		ListView list = (ListView) reback.findViewById(R.id.pullToRefreshListView1);
		waitFor(() -> screen(reback).contains("超级支持"));
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains("超级支持")) list.getChildAt(i).findViewById(R.id.button1).performClick();
		ActiveAttendPayActivity pay = next(reback, ActiveAttendPayActivity.class);
		assertEquals("2", pay.getIntent().getStringExtra("active_order_type"));
		@SuppressWarnings("unchecked")
		CarGoodsList.CarGoods goods = ((ArrayList<CarGoodsList.CarGoods>) pay.getIntent().getSerializableExtra("goods_list")).get(0);
		assertEquals("103", goods.product_id);
		assertEquals("202", goods.sku_id);
	}
}
