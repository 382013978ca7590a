package com.garvotec;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.adapter.GalleryAdapter;
import com.garvotec.bean.PicItemBean;
import com.garvotec.bean.Picitem;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.MyGallery;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows the gallery pictures of the "images" extra full screen, starting at "position". The
 * counter, like and comment views are static so GalleryAdapter can update them for the picture
 * shown; the comment bar opens that picture's detail, and the like bar likes or unlikes it.
 */
public class GalleryActivity extends BaseActivity implements LmbRequestCallBack {

	public static ArrayList<PicItemBean> images = new ArrayList<PicItemBean>();
	public static GalleryAdapter adapter;
	public static TextView textView;
	public static TextView liketextView;
	public static ImageView likeImageView;
	public static TextView commenttextView;
	public static View commentlayout;
	public static int position;
	private static final int DO_LIKE = 1;
	private Picitem picitem;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		if (getIntent().getSerializableExtra("images") != null) {
			images = (ArrayList<PicItemBean>) getIntent().getSerializableExtra("images");
		}
		picitem = (Picitem) getIntent().getSerializableExtra("picitem");
		initViews();
		initTitle(picitem != null ? picitem.title : "");
	}

	@Override
	protected void initViews() {
		textView = (TextView) findViewById(R.id.numtextView);
		liketextView = (TextView) findViewById(R.id.liketextView);
		likeImageView = (ImageView) findViewById(R.id.likeimageView);
		commenttextView = (TextView) findViewById(R.id.commenttextView);
		commentlayout = findViewById(R.id.commentlayout);
		MyGallery gallery = (MyGallery) findViewById(R.id.gallery);
		adapter = new GalleryAdapter(this, images);
		gallery.setAdapter(adapter);
		// from the intent, not from position, which the adapter moves to each picture the gallery asks about
		gallery.setSelection(getIntent().getIntExtra("position", 0));
		findViewById(R.id.likelayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// status "1" = liked, so the tap unlikes it
				PicItemBean item = images.get(position);
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("schedular_id", item.id);
				hashMap.put("class_id", "1");
				hashMap.put("status", "1".equals(item.status) ? "0" : "1");
				Tools.putToken(hashMap, GalleryActivity.this);
				executorService.execute(new LmbRequestRunabel(GalleryActivity.this, DO_LIKE, Define.host + "/news/sendLike", hashMap,
						GalleryActivity.this));
			}
		});
	}

	@Override
	public void onStart(int type) {
		showLoadingDialog(this);
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params, String result) {
		dismissLoading(this);
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean like = "1".equals(params.get("status"));
			if (!"200".equals(jsonObject.optString("code"))) {
				showShortToast(like ? "点赞失败，请重试" : "取消点赞失败，请重试");
				return;
			}
			showShortToast(like ? "点赞成功" : "取消点赞成功");
			// the reply carries the new count; the item is found by id, as the shown picture may have changed
			for (PicItemBean item : images) {
				if (item.id.equals(params.get("schedular_id"))) {
					item.status = like ? "1" : "0";
					JSONObject data = jsonObject.optJSONObject("data");
					if (data != null && data.has("likes")) {
						item.likes = data.optString("likes");
					}
					if (item == images.get(position)) {
						liketextView.setText(item.likes);
						likeImageView.setImageResource(like ? R.drawable.haslike : R.drawable.like);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFault(int type, String url, String result) {
		dismissLoading(this);
	}
}
