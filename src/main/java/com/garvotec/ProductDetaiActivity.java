/*
 * Shows one product's details: it requests the product by the "product_id" intent extra and fills
 * a header image, title, price and an HTML description. onCreate sets up the views and starts the
 * request only when that extra is present. The request runs on the inherited executorService with
 * this activity as the callback. onStart shows a loading dialog, and onSuccess or onFault
 * dismisses it.
 */
package com.garvotec;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.bean.ProductBean;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.MyScroll;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetaiActivity extends BaseActivity implements
		LmbRequestCallBack {

	private TextView titleTextView, priceTextView;
	private ImageView headImageView;
	MyScroll myscrollview;
	private WebView webView;

	private View view;
	String product_id;
	private RelativeLayout sizelayout;
	/**
	 * Tag passed with the product request; it is the only request this screen issues.
	 */
	static final int GET_DATA = 10;
	ProductBean productbean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productlayout);
		// The scroll container must be found before initViews, which adds the inflated detail view
		// to it.
		myscrollview = (MyScroll) findViewById(R.id.myscroll);
		initTitle("商品详情");
		initViews();
		// Without a product_id extra no request is sent, and the views stay empty.
		if (getIntent().getStringExtra("product_id") != null) {
			product_id = getIntent().getStringExtra("product_id");
			getData();
		}
	}

	/**
	 * Posts the product id, plus whatever Tools.putToken adds to the map, to the product info path
	 * under Define.host.
	 */
	private void getData() {
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		String url = Define.host + "/Product/getProductInfoByPid";
		hashMap.put("product_id", product_id);
		Tools.putToken(hashMap, this);
		executorService.execute(new LmbRequestRunabel(this, GET_DATA, url,
				hashMap, this));
	}

	@Override
	protected void initViews() {
		// The detail layout is inflated without a parent and then handed to the custom scroll view
		// through addChild.
		view = getLayoutInflater().inflate(R.layout.productdetail, null);
		webView = (WebView) view.findViewById(R.id.webView1);

		headImageView = (ImageView) view.findViewById(R.id.imageView1);
		titleTextView = (TextView) view.findViewById(R.id.titletextView1);
		priceTextView = (TextView) view.findViewById(R.id.pricetextView3);
		sizelayout = (RelativeLayout) view.findViewById(R.id.sizelayout);
		sizelayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		myscrollview.addChild(view);
	}

	/**
	 * Shows the loading dialog when a request starts; both onSuccess and onFault dismiss it.
	 */
	@Override
	public void onStart(int tag) {
		showLoadingDialog(this);
	}

	@Override
	public void onSuccess(int tag, String url, Map<String, String> params,
			String result) {
		// The tag is not checked; each reply is parsed as product info.
		dismissLoading(this);
		try {
			JSONObject json = new JSONObject(result);
			// Reads the first element of data.info. If data or info is absent, the null from
			// optJSONObject or optJSONArray causes an exception in the next call, which the catch
			// below prints, and the views stay as they were.
			JSONObject dataJsonObject = json.optJSONObject("data");
			JSONArray infoJsonArray = dataJsonObject.optJSONArray("info");
			JSONObject jsonObject = infoJsonArray.optJSONObject(0);
			productbean = new ProductBean();
			productbean.product_id = jsonObject.optString("product_id");
			productbean.product_name = jsonObject.optString("product_name");
			productbean.pic = jsonObject.optString("pic");
			productbean.sale_status = jsonObject.optString("sale_status");
			productbean.order_channel = jsonObject.optString("order_channel");
			productbean.relate_star_id = jsonObject.optString("relate_star_id");
			productbean.relate_star_name = jsonObject
					.optString("relate_star_name");
			productbean.member_limit = jsonObject.optString("member_limit");
			productbean.low_price = jsonObject.optString("low_price");
			productbean.high_price = jsonObject.optString("high_price");
			productbean.user_range = jsonObject.optString("user_range");
			productbean.user_phone = jsonObject.optString("user_phone");
			productbean.status = jsonObject.optString("status");
			productbean.introduce = jsonObject.optString("introduce");
			productbean.keywords = jsonObject.optString("keywords");
			productbean.price = jsonObject.optString("price");
			productbean.stock = jsonObject.optString("stock");
			imageLoader.displayImage(productbean.pic, headImageView, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// The loaded bitmap becomes the view's background, and the foreground
							// image is cleared so the placeholder no longer covers it.
							headImageView
									.setBackgroundDrawable(new BitmapDrawable(
											loadedImage));
							headImageView.setImageDrawable(null);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			titleTextView.setText(productbean.product_name);
			priceTextView.setText(productbean.price);
			// The "%s" format returns the built string unchanged. The description HTML is wrapped
			// in a body with 32px line height and loaded as UTF-8 with no base URL.
			webView.loadDataWithBaseURL(null, String.format(
					"%s",
					"<html><body style='line-height:32px;'>"
							+ productbean.introduce + "</body></html>"),
					"text/html", "utf-8", null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFault(int tag, String url, String result) {
		dismissLoading(this);
	}

}
