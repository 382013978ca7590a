package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static com.lanravo.mallLib.MaMaMall.mine.MallOrderListTest.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.lanravo.mallLib.MaMaMall.mine.MallOrderList;

@RunWith(AppTestRunner.class)
public class MallEvaluationTest {
	/** Job 61: 评价 on a paid order opens the review; once sent, the refreshed list no longer offers it. */
	@Test
	public void reviewFromTheOrderList() throws Exception {
		MallOrderList list = openOrders("13800000003", "fan333");
		String sn = "201901030800000003";
		waitFor(() -> row(list, sn) != null);
		Button review = (Button) row(list, sn).findViewById(R.id.btnActionTwo);
		assertEquals("评价", review.getText().toString());
		review.performClick();
		MallEvaluation e = next(list, MallEvaluation.class);
		ListView lv = (ListView) e.findViewById(R.id.lv);
		View goods = lv.getAdapter().getView(0, null, lv);
		((EditText) goods.findViewById(R.id.content_et)).setText("灯牌很亮");
		e.findViewById(R.id.save_btn).performClick();
		waitFor(e::isFinishing);
		waitFor(() -> row(list, sn) != null && row(list, sn).findViewById(R.id.btnActionTwo).getVisibility() != View.VISIBLE);
	}
}
