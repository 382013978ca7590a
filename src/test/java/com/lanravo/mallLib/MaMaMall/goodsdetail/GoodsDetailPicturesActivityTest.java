/*
 * Starts the full-screen picture viewer with three picture URLs from the test server and a start
 * position. It checks the page counter text before and after the pager moves.
 */
package com.lanravo.mallLib.MaMaMall.goodsdetail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.garvotec.AppTestRunner;
import com.garvotec.R;

@RunWith(AppTestRunner.class)
public class GoodsDetailPicturesActivityTest {
	/** The tapped picture of three opens full screen as 2/3; paging on shows 3/3. */
	@Test
	public void pagesThroughThePictures() {
		String base = com.garvotec.AppTestSupport.SERVER.base();
		ArrayList<String> pics = new ArrayList<>(Arrays.asList(base + "/img/g1.png", base + "/img/g2.png", base + "/img/t1.png"));
		// Position 1 is zero-based, so the second of the three pictures shows and the counter
		// reads 2/3.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailPicturesActivity.class).putExtra("position", 1).putStringArrayListExtra("pics", pics);
		GoodsDetailPicturesActivity a = Robolectric.buildActivity(GoodsDetailPicturesActivity.class, i).setup().get();
		TextView page = (TextView) a.findViewById(R.id.tvPage);
		assertEquals("2/3", page.getText().toString());
		((ViewPager) a.findViewById(R.id.gallery)).setCurrentItem(2);
		// After setCurrentItem(2), the counter must follow the pager to the last picture, which
		// reads 3/3.
		assertEquals("3/3", page.getText().toString());
	}
}
