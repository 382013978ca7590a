/*
 * Shows an ad image passed in the "ad" extra and, once it has loaded, turns the image into a
 * button that routes by the ad's type. onCreate copies the optional tid, type and nick_name extras
 * into fields and then loads the picture synchronously on executorService. The worker then posts
 * message 0 to updateuiHandler, which on the main thread sets the bitmap and attaches the click
 * handler. Without an "ad" extra nothing is loaded and the screen never reacts to taps.
 */
package com.garvotec;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.domain.ADBean;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;

public class ADLoadingActivity extends BaseActivity {
	ImageView imageView1;
	ADBean adBean;
	Bitmap bitmap;

	/**
	 * tid and nick_name are forwarded by onClick only when non-empty. The incoming type is stored
	 * here, but the click handler forwards the ad's own type instead, because its local variable
	 * of the same name hides this field.
	 */
	String tid, type, nick_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_adlayout);
		if (getIntent().getStringExtra("tid") != null) {
			tid = getIntent().getStringExtra("tid");
		}
		if (getIntent().getStringExtra("type") != null) {
			type = getIntent().getStringExtra("type");
		}
		if (getIntent().getStringExtra("nick_name") != null) {
			nick_name = getIntent().getStringExtra("nick_name");
		}
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		if (getIntent().getSerializableExtra("ad") != null) {
			adBean = (ADBean) getIntent().getSerializableExtra("ad");
			executorService.execute(new Runnable() {

				@Override
				public void run() {
					bitmap = imageLoader.loadImageSync(adBean.picture, options);
					updateuiHandler.sendEmptyMessage(0);
				}
			});
		}
	}
	/**
	 * Built with the no-argument constructor while the activity is created on the main thread, so
	 * handleMessage runs there and may touch imageView1. The click listener is attached only here,
	 * so taps before the image has loaded do nothing.
	 */
	private Handler updateuiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			imageView1.setBackgroundDrawable(new BitmapDrawable(bitmap));
			imageView1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (adBean != null) {
						String type = adBean.type;
						Intent intent = new Intent();
						String id = adBean.id;
						if (type.equals("1")) {
							intent.setClass(ADLoadingActivity.this, MallMainActivity.class);
						}
						else if (type.equals("2")){
							intent.setClass(ADLoadingActivity.this, MallMainActivity.class);
							intent.putExtra("tab", "2");
						}
						else if (type.equals("3")){                                          //商品详情
							intent.setClass(ADLoadingActivity.this, GoodsDetailActivity.class);
						}
						else if (type.equals("4")){
							intent.setClass(ADLoadingActivity.this, MallMainActivity.class);
							intent.putExtra("tab", "1");
						}
						else if (type.equals("5")){                                          //专题列表
							intent.setClass(ADLoadingActivity.this, SpecialListActivity.class);
						}
						else if (type.equals("6")){                                          //限时抢购
							intent.setClass(ADLoadingActivity.this, SecKillListActivity.class);
						}
						else if (type.equals("7")){
							intent.setClass(ADLoadingActivity.this, MallSpecialStore.class);	
						}
						else if (type.equals("8")){
							// 用浏览器打开广告链接
							Uri uri = Uri.parse(id);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
							finish();
							return;
						}
						// Each in-app destination (types 1 to 7) receives the whole ad plus the
						// non-empty extras, and finish() then removes this screen so back does not
						// return to the ad.
						intent.putExtra("ad", adBean);
						if (!StringUtils.isEmpty(tid)) {
							intent.putExtra("tid", tid);
						}
						if (!StringUtils.isEmpty(type)) {
							intent.putExtra("type", type);
						}
						if (!StringUtils.isEmpty(nick_name)) {
							intent.putExtra("nick_name", nick_name);
						}
						startActivity(intent);
						finish();
					}
				}
			});
			
		}
	};
	
	@Override
	protected void initViews() {
		
	}

}
