/*
 * Walks through reviewing a received order with photos. photo taps add-image on the first goods
 * row, picks the camera, and writes a PNG into the output file named in the camera intent before
 * returning RESULT_OK. The test adds two photos this way, tries to save with no words and is
 * refused, then saves with words. It then checks three things: the order row's new button, the
 * server's comment list, and the review shown on the goods page.
 */
package com.garvotec;

import static com.garvotec.AppTestSupport.*;
import static com.lanravo.mallLib.MaMaMall.mine.MallMineActivityTest.listWith;
import static com.lanravo.mallLib.MaMaMall.mine.MallOrderListTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.MaMaMall.mine.MallOrderList;

@RunWith(AppTestRunner.class)
public class MallEvaluationTest {
	/** Adds a photo to the first goods as the camera gives it. */
	private static void photo(MallEvaluation e) throws Exception {
		// shown gives the first displayed row of the list, so the photo is added to the first
		// goods.
		tap(shown((ListView) e.findViewById(R.id.lv), 0).findViewById(R.id.add_img_btn));
		tap(e.findViewById(R.id.select_pic_from_camera_btn));
		ShadowActivity.IntentForResult camera = shadowOf(e).getNextStartedActivityForResult();
		// The app names the file it expects through EXTRA_OUTPUT, and the photo has to be written
		// at that exact path.
		File out = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.write(out.toPath(), new URL(SERVER.base() + "/img/photo.png").openStream().readAllBytes());
		// The result intent is empty, so the app reads the photo only from the file it named.
		shadowOf(e).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
	}

	/** 评价 with two photos from the camera sent without words is refused with the server's reason; sent again with words, the two photos are uploaded once, the order is reviewed, the goods page lists the review. */
	@Test
	public void reviewWithTwoPhotos() throws Exception {
		MallOrderList list = openOrders("13800000904", "order904");
		String sn = "201902010800009004";
		waitFor(() -> row(list, sn) != null);
		Button review = (Button) row(list, sn).findViewById(R.id.btnActionTwo);
		// A received order that has not been reviewed offers 评价 as its second action.
		assertEquals("评价", review.getText().toString());
		tap(review);
		MallEvaluation e = next(list, MallEvaluation.class);
		photo(e);
		photo(e);
		ListView lv = (ListView) e.findViewById(R.id.lv);
		// Two photos give two children in the first row's image strip.
		assertEquals(2, ((android.view.ViewGroup) shown(lv, 0).findViewById(R.id.comment_img_ll)).getChildCount());
		tap(e.findViewById(R.id.save_btn));
		// The wait also requires the progress overlay to be hidden, so the second save is not
		// tapped while the refused request is still open.
		waitFor(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()) && !e.findViewById(R.id.progress_ll).isShown());
		((EditText) shown(lv, 0).findViewById(R.id.content_et)).setText("灯牌很亮，拍给大家看");
		tap(e.findViewById(R.id.save_btn));
		waitFor(e::isFinishing);
		// Once reviewed, the same button on the order row reads 再次购买.
		waitFor(() -> row(list, sn) != null && "再次购买".equals(((Button) row(list, sn).findViewById(R.id.btnActionTwo)).getText().toString()));
		String comments = get("/goods-comment/list?goods_id=3");
		// Splitting into 5 pieces means "/files/" occurs exactly four times in the comment list.
		assertTrue(comments, comments.contains("灯牌很亮，拍给大家看") && comments.split("/files/").length == 5);
		GoodsDetailActivity goods = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("goodsId", "3")).setup().get();
		// The review entry view may not exist until the goods page has loaded, so the test waits
		// for it before tapping.
		waitFor(() -> goods.findViewById(R.id.apprise_textView) != null);
		tap(goods.findViewById(R.id.apprise_textView));
		waitFor(() -> listWith(goods, "灯牌很亮，拍给大家看") != null);
	}
}
