/*
 * Shows the result of a placed order for the order_sn passed in the intent. On start it fetches
 * the order's status, delivery address, shipping text and earned points, then fills in the page.
 * The fetch runs on a background thread and every view change is posted back to the UI thread,
 * while a full-screen progress layer blocks touches until hideProgress removes it. If the request
 * fails, returns non-JSON or an unrecognised ret, the order list opens and this screen finishes; a
 * login-required ret opens the login screen instead. After a successful load it also checks in the
 * background whether the user's level went up.
 */
package com.garvotec;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.sdk.CmccDataStatistics;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.domain.MallAddress;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.mine.MallOrderList;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MallPayMentSuccess extends BaseActivity implements View.OnClickListener {
	private ImageButton circleBtn;
	private LinearLayout progress_ll;
	private Animation mAnimation;
	private RelativeLayout payment_success_rl, delivery_rl, recipients_address_rl;
	private MallAddress mallAddress;
	private TextView recipientsNameTV, recipientsPhoneTV, recipientsAddressTV, buySuccessTipsTV, buySuccessTV;
	private TextView txtTitle, deliveryTV;
	private ImageView backIV, buySuccessIV;
	private String order_sn;
	private Button orderDetailBtn, uploadIdBtn;
	private String tag = "MallPayMentSuccess";
	private String code, title, sub_title, express, score;
	private Button scoreTipsBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records this screen's name on CrashHandler, and onResume sets it again so it matches the
		// screen in front.
		CrashHandler.current_classname = tag;

		Intent intent = this.getIntent();
		if (null != intent && (intent.hasExtra("order_sn"))) {
			order_sn = this.getIntent().getStringExtra("order_sn");
		}

		// Without an order number nothing can be loaded, so the order list opens and this screen
		// closes before any layout is set.
		if (TextUtils.isEmpty(order_sn)) {
			intent.setClass(MallPayMentSuccess.this, MallOrderList.class);
			startActivity(new Intent(MallPayMentSuccess.this, MallOrderList.class));
			finish();
		} else {
			setContentView(R.layout.lmall_mall_payment_success);
			initViews();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CrashHandler.current_classname = tag;
		MobclickAgent.onResume(this);
		CmccDataStatistics.onStart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop(this);
	}

	@Override
	protected void initViews() {
		scoreTipsBtn = (Button) findViewById(R.id.score_tips_btn);

		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.VISIBLE);
		// Returning true consumes every touch on the progress layer, so views beneath it cannot be
		// tapped while the order loads.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		Tools.startCircleLoading(this, circleBtn, mAnimation);
		mallAddress = new MallAddress();

		backIV = (ImageView) findViewById(R.id.back_button);
		backIV.setOnClickListener(this);

		txtTitle = (TextView) findViewById(R.id.txt_title_text);
		txtTitle.setText("订单确认");

		buySuccessIV = (ImageView) findViewById(R.id.buy_success_iv);

		orderDetailBtn = (Button) findViewById(R.id.order_detail_btn);
		orderDetailBtn.setOnClickListener(this);
		uploadIdBtn = (Button) findViewById(R.id.upload_id_btn);
		uploadIdBtn.setOnClickListener(this);

		recipientsNameTV = (TextView) findViewById(R.id.recipients_name_tv);
		deliveryTV = (TextView) findViewById(R.id.delivery_tv);
		recipientsAddressTV = (TextView) findViewById(R.id.recipients_address_tv);
		recipientsPhoneTV = (TextView) findViewById(R.id.recipients_phone_tv);
		buySuccessTipsTV = (TextView) findViewById(R.id.buy_success_tips_tv);
		buySuccessTV = (TextView) findViewById(R.id.buy_success_tv);

		payment_success_rl = (RelativeLayout) findViewById(R.id.payment_success_rl);
		recipients_address_rl = (RelativeLayout) findViewById(R.id.recipients_address_rl);
		delivery_rl = (RelativeLayout) findViewById(R.id.delivery_rl);

		// Starts loading as soon as the views exist; passing true allows the points badge to
		// appear once data arrives.
		loadOrderSuccess(true);
	}

	@Override
	public void onClick(View v) {
		if (v == backIV) {
			finish();
		} else if (v == orderDetailBtn) {
			Intent intent = new Intent(this, MallOrderDetailActivity.class);
			intent.putExtra("order_sn", order_sn);
			startActivity(intent);
		} else if (v == uploadIdBtn) {
			Intent intent = new Intent();
			intent.setClass(this, MallInputAddress.class);
			intent.putExtra("flag", "update");
			intent.putExtra("isIdCardMark", "2");
			intent.putExtra("order_flag", true);
			intent.putExtra("order_sn", order_sn);
			// Opens the address screen in update mode for this order so ID card details can be
			// supplied, with the result coming back under request code 390.
			startActivityForResult(intent, 390);
		} else {
			super.onClick(v);
		}
	}

	/**
	 * 升级后重新计算等级
	 */
	private void userLevelUpgrade() {
		// executorService comes from BaseActivity; the network call runs there and only the
		// upgrade dialog is posted to the UI thread.
		this.executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					final String[] data = MallNetManager.getUserLevel(MallPayMentSuccess.this);
					// The dialog shows only when data[0] is "0" and data[2], parsed as an integer,
					// is above data[1]; for example "2" then "3" shows level 3, and equal values
					// show nothing. A non-numeric level makes parseInt throw, which the catch
					// below absorbs.
					if ((data != null) && "0".equals(data[0])) {
						String oldLv = data[1], newLv = data[2];
						if (Integer.parseInt(newLv) > Integer.parseInt(oldLv)) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Tools.showGradeUpgrade(MallPayMentSuccess.this, newLv);
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取下单成功信息
	 * 
	 * @return 成功返回true
	 */
	public Boolean getOrderSuccess(String order_sn,final boolean scoreTipsBln) {
		// Runs on the caller's thread and waits for the GET response, so it is called from
		// loadOrderSuccess's worker thread; only the ret "0" path returns true and every other
		// outcome returns false.
		String uriAPI = Define.mall_host + "/api-user-order/success";
		try {
			LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
			hashmap.put("order_sn", order_sn);
			String strResult = HttpRequest.sendGetRequestWithMd5(this, uriAPI, hashmap);
			JSONObject jsonObject;
			try {
				// A body that is not JSON is reported as a busy network, the order list opens, and
				// this screen closes.
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e1) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MallPayMentSuccess.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setClass(MallPayMentSuccess.this, MallOrderList.class);
						startActivity(intent);
						finish();
					}
				});
				return false;
			}
			// getString throws when ret or msg is absent, which lands in the outer catch and shows
			// "请求失败".
			String ret = jsonObject.getString("ret");
			String msg = jsonObject.getString("msg");
			if ("0".equalsIgnoreCase(ret)) {
				JSONObject statusObject;
				try {
					// If status or addr is absent, this throws before any field is set, so nothing
					// is shown and the progress layer is simply hidden.
					statusObject = jsonObject.getJSONObject("data").getJSONObject("status");
					JSONObject addrObject = jsonObject.getJSONObject("data").getJSONObject("addr");
					// optString yields an empty string for absent keys, so missing texts display
					// as blank instead of failing.
					code = statusObject.optString("code");
					title = statusObject.optString("title");
					sub_title = statusObject.optString("sub_title");

					mallAddress.name = addrObject.optString("consignee");
					mallAddress.details = addrObject.optString("details");
					mallAddress.phone = addrObject.optString("mobile");
					mallAddress.city = addrObject.optString("city");
					mallAddress.prov = addrObject.optString("province");
					mallAddress.district = addrObject.optString("district");

					express = jsonObject.getJSONObject("data").optString("express");
					score = jsonObject.getJSONObject("data").optString("score");

					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							buySuccessIV.setVisibility(View.VISIBLE);
							payment_success_rl.setVisibility(View.VISIBLE);
							recipients_address_rl.setVisibility(View.VISIBLE);
							delivery_rl.setVisibility(View.VISIBLE);

							recipientsNameTV.setText("收货人: " + mallAddress.name);
							recipientsAddressTV.setText("收货地址: " + mallAddress.prov + " " + mallAddress.city + " " + mallAddress.district + " "
									+ mallAddress.details);
							recipientsPhoneTV.setText(mallAddress.phone);
							buySuccessTipsTV.setText(sub_title);
							buySuccessTV.setText(title);
							// Code "100" offers the order detail button and "200" the ID upload
							// button; any other code leaves both buttons as the layout set them.
							if ("100".equals(code)) {
								orderDetailBtn.setVisibility(View.VISIBLE);
								uploadIdBtn.setVisibility(View.GONE);
							} else if ("200".equals(code)) {
								orderDetailBtn.setVisibility(View.GONE);
								uploadIdBtn.setVisibility(View.VISIBLE);
							}
							deliveryTV.setText(express);
							
							// Called on the UI thread, but the level request itself runs on the
							// executor.
							userLevelUpgrade();
							
							if(scoreTipsBln){
								// Points show only when score is neither "0" nor empty; a score of
								// "20" gives a red badge reading "+20".
								if((!"0".equals(score))&&(!"".equals(score))){
									scoreTipsBtn.setBackgroundResource(R.drawable.lmall_tips_red_bg);
									scoreTipsBtn.setText("+"+score);
									Tools.scoreTipsAnimation(MallPayMentSuccess.this, scoreTipsBtn);
								}
							}
						}
					});
				} catch (JSONException e1) {
					e1.printStackTrace();
					hideProgress();
				} catch (Exception ex) {
					ex.printStackTrace();
					hideProgress();
				}
				// The UI runnable above was posted first, so the page is filled before this queued
				// hide runs, and the hide then waits a further 200 ms.
				hideProgress();
				return true;

			} else if ("100001".equals(ret)) { // needLogin
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MallPayMentSuccess.this, "没有登录或登录超时", Toast.LENGTH_LONG).show();
					}
				});
				finish();
				startActivity(new Intent(this, Login.class));
				return false;
			} else {
				// Any other ret shows the server's msg and opens the order list, then the method
				// falls through to return false.
				showShortToast(msg);
				Intent intent = new Intent();
				intent.setClass(MallPayMentSuccess.this, MallOrderList.class);
				startActivity(intent);
				finish();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(MallPayMentSuccess.this, "请求失败", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.setClass(MallPayMentSuccess.this, MallOrderList.class);
					startActivity(intent);
					finish();
				}
			});
		}
		return false;
	}

	/**
	 * 读取订单详情
	 */
	private void loadOrderSuccess(final boolean scoreTipsBln) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					getOrderSuccess(order_sn,scoreTipsBln);
					// Hides the layer again for paths where getOrderSuccess returns without doing
					// so, such as the outer exception handler.
					hideProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}

	private void hideProgress() {
		// The Handler is created inside the UI-thread runnable so it is bound to the main looper,
		// and the 200 ms delay keeps the loading layer briefly over freshly filled views.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						progress_ll.destroyDrawingCache();
						progress_ll.setVisibility(View.GONE);
					}
				}, 200);

			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
