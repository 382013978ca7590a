/*
 * Lets the user enter or edit a delivery address, and optionally an 18-character ID number and two
 * ID-card photos, then saves them to the mall server. onCreate reads the "flag", "order_flag" and
 * "isIdCardMark" extras and picks one of three modes: adding a new address, editing a MallAddress
 * passed in the intent, or completing ID details for an order whose address is fetched by order
 * number. Pressing ok_btn copies the form into fields and validates them with checkInput. It then
 * either sends handler message 0 at once or first uploads both photos through submitPicture, whose
 * upload results fill id_photo and id_photo_contrary. Network calls run on background threads and
 * post their toasts and view changes back through runOnUiThread, so the shared fields must be
 * written before the thread or message that reads them is started.
 */
package com.garvotec;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.CustomerHttpClient;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.domain.MallAddress;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaHelp.utils.Utilities;
import com.lanravo.mallLib.MaMaMall.ui.ClearEditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity: onClick first calls the base onClick, and executorService, used by
 * getIdCard, is not declared here and so comes from the superclass.
 */
public class MallInputAddress extends BaseActivity {
	private Button cancel_select_pic_btn;
	private Button select_pic_from_camera_btn;
	private Button select_pic_from_album_btn;
	private LinearLayout select_pic_ll;
	private Button ok_btn;// 保存按钮
	private EditText name_et; // 收件人
	private TextView regional_et; // 省市县
	private EditText details_et; // 详细地址
	private ClearEditText phone_et; // 电话
	private Button slipBtn; // 设置默认按钮
	/**
	 * Holds "zheng" for the first image view or "bei" for the second. It names the file
	 * idCard_<flag>.jpg and decides which view and which of isZheng/isBei a picked image updates,
	 * so it must be set before the picture popup opens.
	 */
	private String select_pic_flag = ""; // 用来标识选择的什么照片
	/**
	 * Request codes passed to startActivityForResult and matched in the switch in
	 * onActivityResult.
	 */
	public static final int SELECT_PROV_FOR_RESULT = 1166; // 选择地区
	public static final int select_photo_from_camera = 1167; // 从相机拍照
	public static final int select_photo_from_album = 1168; // 从相册选择图片
	private Animation mAnimation;
	private LinearLayout progress_ll;
	private ImageButton circle_btn;
	/**
	 * Set only in update mode; stays null when adding or completing an order, and checkIdCard,
	 * checkIdCardPicture and checkInput test for that null.
	 */
	private MallAddress address;// 地址
	private LinearLayout id_card_ll;// 身份证号码隐藏布局
	private EditText id_card_no_et;// 身份证号码
	private ImageView id_card_img_iv1;
	private ImageView id_card_img_iv2;
	private LinearLayout ll_consignee;// 收件人地址
	private RelativeLayout input_id_card_img_rl;//上传照片
	private RelativeLayout input_id_card_no_rl;//身份证号码
	private RelativeLayout setting_default_rl;//默认地址
	
	/**
	 * Display names shown in regional_et; the matching *_code fields below are what the save
	 * requests send.
	 */
	private String prov;// 省
	private String city; // 市
	private String district;// 县
	/**
	 * Region codes sent as "province", "city" and "district"; filled from the edited MallAddress
	 * or from the MallSelectProv result.
	 */
	private String province_code; // 省编号
	private String city_code; // 市编号
	private String district_code; // 县编号
	/**
	 * Copied from the form in onClick before validation and read later by the save threads started
	 * from the handler.
	 */
	private String address_id;
	private String details;
	private String phone;
	private String name;
	private TextView titleTv;
	/**
	 * Replaced by the "flag" extra in onCreate; only "update" selects edit mode, so a missing
	 * extra (null) behaves as add mode.
	 */
	private String flag = "add";
	/**
	 * When true the screen completes ID details for order_sn, and saving goes through udpateIdCard
	 * instead of the address calls.
	 */
	private boolean order_flag = false; // 是否需要补填地址与上传照片标识
	
	private String id_card = ""; // 身份证号码 可选
	/**
	 * Server-side picture values returned by postPicture or supplied by getIdCard, not local file
	 * paths.
	 */
	private String id_photo = ""; // 证件头像 可选
	private String id_photo_contrary = ""; // 证件国徽面 可选
	
	private String id_name = ""; // 证件姓名 可选
	/**
	 * "1" marks the default address, "0" not; slipBtn toggles it and the save calls send it as
	 * "state".
	 */
	private String defaults = "0"; // 默认1 否 0
	/**
	 * Set true only after a picked or captured image decodes to a non-null bitmap; both flags must
	 * be true before submitPicture runs.
	 */
	private boolean isBei = false;// 是否添加了身份证背面照片
	private boolean isZheng = false;// 是否添加了身份证正面照片
	private String order_sn = ""; // 订单号
	/**
	 * Written to CrashHandler.current_classname in onResume.
	 */
	private String tag = "MallInputAddress"; // 统计当前Activity
	TextView mall_input_address_delete ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById, and mall_input_address_delete is looked
		// up before initViews because initViews calls setVisibility on it.
		setContentView(R.layout.lmall_mall_input_address);
		mall_input_address_delete = (TextView) findViewById(R.id.mall_input_address_delete);	
		initViews();
		try {
			// Extras are read after initViews so the branches below can update views that already
			// exist.
			flag = getIntent().getStringExtra("flag");
			isIdCardMark = getIntent().getStringExtra("isIdCardMark");// 是否需要绑定身份证
			order_flag = getIntent().getBooleanExtra("order_flag", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!order_flag) {// 不需要补填身份信息或补填当前地址
			// Edit mode: fills the form and fields from the MallAddress extra.
			if ("update".equals(flag)) {
				titleTv.setText("修改地址");
				mall_input_address_delete.setVisibility(View.GONE);
				address = (MallAddress) getIntent()
						.getSerializableExtra("address");
				if (address.region != null) {
					// Region is expected as three names split on single spaces, e.g. "A B C" gives
					// prov "A", city "B", district "C". Any other count leaves the names null, so
					// checkConsignee reports a missing region until one is picked again.
					String[] regions = address.region.split(" ");
					if (regions != null && regions.length == 3) {
						prov = regions[0];
						city = regions[1];
						district = regions[2];
					}
				}
				address_id = address.address_id; // id
				province_code = address.prov; // 省
				city_code = address.city; // 市
				district_code = address.district; // 区
				details = address.details; // 详细地址
				phone = address.phone; // 电话
				name = address.name; // 名字
				id_card = address.id_card;// 证件号码
				Log.e(tag, "province_code:" + province_code + " city_code:"
						+ city_code + " district_code:" + district_code);
				name_et.setText(address.name);
				regional_et.setText(address.region);
				details_et.setText(address.details);
				phone_et.setText(address.phone);
				// The saved default flag decides both the switch image and the "state" value sent
				// unless the user toggles it.
				defaults = address.default_setting;
				if ("1".equals(defaults)) {// 默认
					slipBtn.setBackgroundResource(R.drawable.lmall_addr_on);
				} else {
					slipBtn.setBackgroundResource(R.drawable.lmall_addr_off);
				}
				// 是否有绑定别人的身份证 0：无， 1：绑定别人的身份证号， 2：绑定别人的身份证号和照片
				if (address.is_idcard.equals("1")||address.is_idcard.equals("2")) {// 绑定别人的身份证号和手机号
					id_card_no_et.setFocusable(false);
					id_card_no_et.setEnabled(false);
					if (!StringUtils.isJsonEmpty(id_card)) {
						try {
							// Keeps the first 3 and last 3 characters: "123456789012345678" gives
							// substring "456789012345", and the result is "123************678".
							String replaceStr = id_card.substring(3, 15);
							replaceStr = id_card.replace(replaceStr,
									"************");
							id_card_no_et.setText(replaceStr);
						} catch (Exception e) {
							id_card_no_et.setText(id_card);
						}
					
						id_card_no_et.setEnabled(false);
					}
				}if(address.is_idcard.equals("2")){
					id_card_img_iv1.setEnabled(false);
					id_card_img_iv1.setImageResource(R.drawable.lmall_mall_evaluation_add_img_btn_ok);
					id_card_img_iv2.setEnabled(false);
					id_card_img_iv2.setImageResource(R.drawable.lmall_mall_evaluation_add_img_btn_ok);
				}
			} else {
				// Add mode: when the name field loses focus, getIdCard looks up ID details bound
				// to that name.
				name_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							getIdCard(name_et.getText().toString());
						}
					}
				});
			}
		} else {// 需要补填地址
			// Order mode: shows the blocking overlay and loads the order's address on a background
			// thread, because the request runs off the main thread.
			order_sn = getIntent().getStringExtra("order_sn");
			progress_ll.setVisibility(View.VISIBLE);
			Tools.startCircleLoading(this, circle_btn, mAnimation);
			new Thread(new Runnable() {
				@Override
				public void run() {
					getAddressByOrderSn(order_sn);
				}
			}).start();
		}
		// Overrides the value read from the intent, so only the "0" branch below runs: the ID
		// section is hidden and checkInput validates just the consignee fields.
		isIdCardMark = "0";// 固定为不需要身份证（"-1":可选，"0"：不需要，"1"：输入身份证，"2":输入身份证和照片）
		if (isIdCardMark.equals("-1")) {// 代表身份证号码可选
			id_card_no_et.setHint("选填");
		} else if (isIdCardMark.equals("0")) {// 代表不需要身份证号码
			id_card_ll.setVisibility(View.GONE);
		} else if (isIdCardMark.equals("1")) {// 代表需要输入身份证号码
			// Edit mode for an ID-only update hides the consignee and default rows; if the address
			// already has a bound ID, the consignee row returns and the ID row is hidden.
			if ("update".equals(flag)) {
				id_card_ll.setVisibility(View.VISIBLE);
				id_card_no_et.setHint("请输入身份证号码");
				ll_consignee.setVisibility(View.GONE);
				setting_default_rl.setVisibility(View.GONE);
				input_id_card_img_rl.setVisibility(View.GONE);
				if (address != null&&("1".equals(address.is_idcard)||"2".equals(address.is_idcard))) {
					ll_consignee.setVisibility(View.VISIBLE);
					input_id_card_no_rl.setVisibility(View.GONE);
				}
			} else {
				id_card_ll.setVisibility(View.VISIBLE);
				input_id_card_img_rl.setVisibility(View.GONE);
			}
		} else if (isIdCardMark.equals("2")) {// 代表需要输入身份证号码和上传身份证号照片
			// Same as mark "1" but also shows the photo row, which is hidden again when photos are
			// already bound (is_idcard "2").
			if ("update".equals(flag)) {
				id_card_ll.setVisibility(View.VISIBLE);
				input_id_card_img_rl.setVisibility(View.VISIBLE);
				ll_consignee.setVisibility(View.GONE);
				setting_default_rl.setVisibility(View.GONE);
				if (address != null&&"2".equals(address.is_idcard)) {
					ll_consignee.setVisibility(View.VISIBLE);
					input_id_card_no_rl.setVisibility(View.GONE);
					input_id_card_img_rl.setVisibility(View.GONE);
				}
			} else {
				id_card_ll.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void initViews() {
		// Each view that sets this activity as listener is dispatched by identity or id in
		// onClick.
		findViewById(R.id.back_layout).setOnClickListener(this);
		
		name_et = (EditText) findViewById(R.id.consignee_et); // 收件人
		
		regional_et = (TextView) findViewById(R.id.regional_et); // 地区
		regional_et.setOnClickListener(this);
		
		details_et = (EditText) findViewById(R.id.detail_address_et); // 详情
	
		phone_et = (ClearEditText) findViewById(R.id.phone_number_et); // 电话
		// 判断是否是电话号码，或者是电话类型
		phone_et.showType = true; // 显示类型
		phone_et.showMobileType = true; // 是否是手机类型
	
		slipBtn = (Button) findViewById(R.id.slip_btn); // 默认
		slipBtn.setOnClickListener(this);
		ok_btn = (Button) findViewById(R.id.ok_btn); //保存
		ok_btn.setOnClickListener(this);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);// 进度布局
		circle_btn = (ImageButton) findViewById(R.id.circle_btn);// 圈
		titleTv = (TextView) findViewById(R.id.txt_title_text);
		// Default title; edit mode replaces it in onCreate.
		titleTv.setText("填写地址");
		
		input_id_card_img_rl = (RelativeLayout)findViewById(R.id.input_id_card_img_rl); //证件照片
		mall_input_address_delete.setVisibility(View.GONE);
		// Returning true consumes every touch on the overlay, so the form cannot be edited while a
		// request is running.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true; // 拦截触摸事件
			}
		});
		id_card_img_iv1 = (ImageView) findViewById(R.id.id_card_img_iv1);
		id_card_img_iv2 = (ImageView) findViewById(R.id.id_card_img_iv2);
		id_card_img_iv1.setOnClickListener(this);
		id_card_img_iv2.setOnClickListener(this);
		id_card_no_et = (EditText) findViewById(R.id.id_card_no_et); // 身份证号码
		// Popup with camera, album and cancel buttons, shown when either ID image view is tapped.
		select_pic_ll = (LinearLayout) findViewById(R.id.select_pic_ll); // 选择照片(拍照、从相册)弹出布局
		select_pic_from_camera_btn = (Button) findViewById(R.id.select_pic_from_camera_btn);// 拍照
		cancel_select_pic_btn = (Button) findViewById(R.id.cancel_select_pic_btn); // 取消
		select_pic_from_album_btn = (Button) findViewById(R.id.select_pic_from_album_btn); // 从相册选择
		select_pic_from_camera_btn.setOnClickListener(this);
		cancel_select_pic_btn.setOnClickListener(this);
		select_pic_from_album_btn.setOnClickListener(this);
		
		id_card_ll = (LinearLayout) findViewById(R.id.id_card_ll); // 身份证号码隐藏布局
		ll_consignee = (LinearLayout) findViewById(R.id.ll_consignee);//收件人和电话隐藏布局
		setting_default_rl = (RelativeLayout)findViewById(R.id.setting_default_rl);//默认地址布局
		input_id_card_no_rl = (RelativeLayout)findViewById(R.id.input_id_card_no_rl);//输入身份证布局
		// Tapping empty content hides the soft keyboard.
		View content = findViewById(R.id.content_view);
		content.setOnClickListener(this);
	}

	/**
	 * Declared with "-1", but onCreate reassigns it from the intent and then fixes it to "0".
	 */
	private String isIdCardMark = "-1";// 是否需要绑定身份证 "-1":可选，"0"：不需要，"1"：输入身份证，"2":输入身份证和照片
	/**
	 * Created on the main thread at construction, so handleMessage runs there. Message 0 starts
	 * the save request on a new thread, chosen by order_flag and flag; message 1 shows a
	 * save-failed toast. onClick sends 0, and submitPicture sends 0 or 1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 提交信息
				// Not order mode: edit mode updates by address_id, otherwise a new address is
				// added.
				if (!order_flag) {
					if ("update".equals(flag)) {
						new Thread(new Runnable() {
							public void run() {
								updateAddressById(address_id, details, phone,
										name, defaults, id_card, id_name,
										id_photo, id_photo_contrary);
							}
						}).start();
					} else {
						new Thread(new Runnable() {
							public void run() {
								addAddress(details, phone, name, defaults,
										id_card, id_name, id_photo,
										id_photo_contrary);
							}
						}).start();
					}
				} else {
					// Order mode sends the ID number, name and both uploaded picture values for
					// order_sn.
					new Thread(new Runnable() {
						public void run() {
							udpateIdCard(order_sn, id_card, id_name, id_photo,
									id_photo_contrary);
						}
					}).start();
				}
				break;
			case 1:
				Toast.makeText(MallInputAddress.this, "保存失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Posts aid, the region codes, address, mobile, state, consignee and the token to
	 * /User/updateUserAddress. Unlike the other calls here, success is "code" equal to "200". On
	 * success it broadcasts refresh_order_list, returns isOk=1 with RESULT_OK and finishes. It
	 * returns true only on that path.
	 */
	private boolean updateAddressById(String address_id, String details,
			String phone, String name, String defaults,String id_card,String id_name,String id_photo,String id_photo_contrary) {
		String uriAPI = Define.mall_host + "/User/updateUserAddress";
		JSONObject jsonObject;
		String strResult;
		String ret;
		String msg;
		try {
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			hashMap.put("aid", address_id);
			hashMap.put("province", province_code);
			hashMap.put("city", city_code);
			hashMap.put("district", district_code);
			hashMap.put("address", details);
			hashMap.put("mobile", phone);
			hashMap.put("state", defaults);
			hashMap.put("consignee", name);
			Tools.putToken(hashMap,this);
			strResult = HttpRequest.sendPostRequestWithMd5(this, uriAPI,
					hashMap);
			Logcat.v("update_address" + strResult);
			// A body that is not JSON shows a busy toast and ends the request.
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallInputAddress.this, "网络繁忙,请稍后再试！",
								Toast.LENGTH_SHORT).show();
					}
				});
				hideProgress();
				return false;
			}
			ret = jsonObject.optString("code");
			msg = jsonObject.optString("msg");
			// The timestamp is read and the result discarded.
			jsonObject.optString("timestamp");
			if (ret.equalsIgnoreCase("200")) {
				runOnUiThread(new Runnable() {
					public void run() {
						hideProgress();
						sendBroadcast(new Intent("refresh_order_list"));
						Intent intent = new Intent();
						intent.putExtra("isOk", "1");
						setResult(RESULT_OK, intent);
						finish();
					}
				});
				return true;
			} else if (ret.equals("261101")) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallInputAddress.this, "没有登录或登录超时",
								Toast.LENGTH_LONG).show();
					}
				});
				finish();
				startActivity(new Intent(MallInputAddress.this, Login.class));
				hideProgress();
			} else if (ret.equals("261701")) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallInputAddress.this, "缺少参数diary_id",
								Toast.LENGTH_LONG).show();
					}
				});
			} else {
				// Any other code shows the server's "msg" text.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallInputAddress.this, msg,
								Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(MallInputAddress.this, "请求失败",
							Toast.LENGTH_LONG).show();
				}
			});
		}
		// Every path that does not return early ends by hiding the overlay and returning false.
		hideProgress();
		return false;
	}

	/**
	 * Same flow as updateAddressById without "aid", posting to /User/addUserAddress; success also
	 * requires "code" "200".
	 */
	private boolean addAddress(String details, String phone, String name,
			String defaults,String id_card,String id_name,String id_photo,String id_photo_contrary) {
		String uriAPI = Define.mall_host + "/User/addUserAddress";
		JSONObject jsonObject;
		String strResult;
		String ret;
		String msg;
		try {
			LinkedHashMap<String,String> hashMap = new LinkedHashMap<String,String>();
			hashMap.put("consignee", name);
			hashMap.put("province", province_code);
			hashMap.put("city", city_code);
			hashMap.put("district", district_code);
			hashMap.put("address", details);
			hashMap.put("mobile", phone);
			hashMap.put("state", defaults);
			Tools.putToken(hashMap,this);
			strResult = HttpRequest.sendPostRequestWithMd5(this, uriAPI,hashMap);
			Logcat.v("add_address" + strResult);
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallInputAddress.this, "网络繁忙,请稍后再试！",
								Toast.LENGTH_SHORT).show();
					}
				});
				hideProgress();
				return false;
			}
			ret = jsonObject.optString("code");
			msg = jsonObject.optString("msg");
			jsonObject.optString("timestamp");
			if (ret.equalsIgnoreCase("200")) {
				runOnUiThread(new Runnable() {
					public void run() {
						sendBroadcast(new Intent("refresh_order_list"));
						hideProgress();
						Intent intent = new Intent();
						intent.putExtra("isOk", "1");
						setResult(RESULT_OK, intent);
						finish();
					}
				});
				return true;
			} else if (ret.equals("261101")) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallInputAddress.this, "没有登录或登录超时",
								Toast.LENGTH_LONG).show();
					}
				});
				finish();
				startActivity(new Intent(MallInputAddress.this, Login.class));
				hideProgress();
			} else if (ret.equals("261701")) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallInputAddress.this, "缺少参数diary_id",
								Toast.LENGTH_LONG).show();
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallInputAddress.this, msg,
								Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(MallInputAddress.this, "请求失败",
							Toast.LENGTH_LONG).show();
				}
			});
		}
		hideProgress();
		return false;
	}

	/**
	 * Callable from any thread: it posts to the main thread and hides the overlay 200 ms later, so
	 * each call schedules its own delayed hide.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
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

	/**
	 * Back closes the screen, then the key still goes to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.content_view) {
			Tools.hideInputBoard(this);
		} else if (v.getId() == R.id.back_layout) {
			finish();
		} else if (v == ok_btn) {
			// Form values are copied into fields here because the save runs later on another
			// thread and reads these fields.
			details = details_et.getText().toString().trim();
			phone = phone_et.getText().toString().trim();
			// Removes inner spaces, e.g. "138 0000 0000" becomes "13800000000" before
			// Tools.checkPhone sees it.
			phone = phone != null ? phone.replace(" ", "") : "";
			name = name_et.getText().toString().trim();
			String idCardFormEdit = id_card_no_et.getText().toString().trim();
			// A masked number containing '*' is not copied, so id_card keeps the real value set by
			// onCreate or getIdCard.
			if (!idCardFormEdit.contains("*")) {// 当有"*"号时，不修改编号
				id_card = idCardFormEdit;
			}
			// The ID name is always the consignee name.
			id_name = name_et.getText().toString().trim();
			if (!order_flag) {
				if (checkInput()) {
					progress_ll.setVisibility(View.VISIBLE);
					Tools.startCircleLoading(this, circle_btn, mAnimation);
					// Both photos chosen: upload them first, and submitPicture sends message 0
					// only after both succeed; otherwise save straight away.
					if (isBei && isZheng) {
						submitPicture();
					} else {
						Message msg = handler.obtainMessage();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				}
			} else { // 补填当前信息
				// Order mode needs both photos; without them the overlay is hidden again and the
				// user is asked to complete the form.
				if (checkInput()) {
					progress_ll.setVisibility(View.VISIBLE);
					Tools.startCircleLoading(this, circle_btn, mAnimation);
					if (isBei && isZheng) {
						submitPicture();
					} else {
						hideProgress();
						Toast.makeText(this, "请完善信息后保存。", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		} else if (v == slipBtn) {
			// Toggles between "1" and "0" and swaps the switch image to match.
			if ("1".equals(defaults)) {
				slipBtn.setBackgroundResource(R.drawable.lmall_addr_off);
				defaults = "0";
			} else {
				slipBtn.setBackgroundResource(R.drawable.lmall_addr_on);
				defaults = "1";
			}
		} else if (v == regional_et) {
			// Opens the region picker with the current names; the district travels under the key
			// "couny", the same key read back in onActivityResult.
			Intent intent = new Intent();
			intent.setClass(MallInputAddress.this, MallSelectProv.class);
			intent.putExtra("city", city);
			intent.putExtra("prov", prov);
			intent.putExtra("couny", district);
			startActivityForResult(intent, SELECT_PROV_FOR_RESULT);
		} else if (v == id_card_img_iv1) {// 头像面
			Tools.closeKeybord(id_card_img_iv1, this);
			// The flag is set before the popup opens, because the camera path and the result
			// handling build the file name from it.
			select_pic_flag = "zheng";
			select_pic_ll.setVisibility(View.VISIBLE);
			AnimationSet animationSet = new AnimationSet(true);
			// Slides the popup up from one of its own heights below its place to its final
			// position over 500 ms.
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f, // 这里是现对自己的一个高度
					Animation.RELATIVE_TO_SELF, 0.0f);
			translateAnimation.setDuration(500);
			animationSet.addAnimation(translateAnimation);
			select_pic_ll.startAnimation(animationSet);
		} else if (v == id_card_img_iv2) {// 国徽面
			Tools.closeKeybord(id_card_img_iv2, this);
			select_pic_flag = "bei";
			select_pic_ll.setVisibility(View.VISIBLE);
			AnimationSet animationSet = new AnimationSet(true);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f, // 这里是现对自己的一个高度
					Animation.RELATIVE_TO_SELF, 0.0f);
			translateAnimation.setDuration(500);
			animationSet.addAnimation(translateAnimation);
			select_pic_ll.startAnimation(animationSet);
		} else if (v == cancel_select_pic_btn) {
			// Reverse slide, from its place down by its own height, then the popup is hidden.
			AnimationSet animationSet = new AnimationSet(true);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			translateAnimation.setDuration(500);
			animationSet.addAnimation(translateAnimation);
			select_pic_ll.startAnimation(animationSet);
			select_pic_ll.setVisibility(View.GONE);
		} else if (v == select_pic_from_album_btn) {
			AnimationSet animationSet = new AnimationSet(true);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			translateAnimation.setDuration(500);
			animationSet.addAnimation(translateAnimation);
			select_pic_ll.startAnimation(animationSet);
			select_pic_ll.setVisibility(View.GONE);
			// The album picker is only started when external storage is mounted; otherwise a toast
			// asks for an SD card.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, select_photo_from_album);
			} else {
				Toast.makeText(this, "SD卡不存在，请插入SD卡", Toast.LENGTH_LONG).show();
			}
		} else if (v == select_pic_from_camera_btn) {
			AnimationSet animationSet = new AnimationSet(true);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			translateAnimation.setDuration(500);
			animationSet.addAnimation(translateAnimation);
			select_pic_ll.startAnimation(animationSet);
			select_pic_ll.setVisibility(View.GONE);
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// Makes sure the Define.msgfileName directory exists; the camera then writes the
				// full image to idCard_<flag>.jpg given as EXTRA_OUTPUT.
				File file1 = new File(Define.msgfileName);
				if (!file1.exists())
					file1.mkdirs();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra("scale", true); // 缩放
				intent.putExtra("noFaceDetection", true); // 去除人脸识别
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						getSDPath() + "/lmbang/idCard_" + select_pic_flag
								+ ".jpg")));
				startActivityForResult(intent, select_photo_from_camera);
			} else {
				Toast.makeText(this, "SD卡不存在，请插入SD卡", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled picker leaves the images and flags unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case select_photo_from_album:
				Uri uri = data.getData();
				try {
					// Tools.saveBitmapAndGetPath stores the picked image at the idCard_<flag>.jpg
					// path; a null return skips the preview.
					String filePath = Tools.saveBitmapAndGetPath(this,
							getSDPath() + "/lmbang/idCard_" + select_pic_flag
									+ ".jpg", uri);
					if (filePath != null) {
						FileInputStream is = null;
						try {
							is = new FileInputStream(new File(
									getSDPath() + "/lmbang/idCard_"
											+ select_pic_flag + ".jpg"));
							// Two-pass decode: the first pass only fills outWidth and outHeight,
							// then inSampleSize comes from Tools.getFitSample1 with a 100x100
							// target before the real decode of the already opened stream.
							BitmapFactory.Options opt = new BitmapFactory.Options();
							opt.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(getSDPath() + "/lmbang/idCard_"
									+ select_pic_flag + ".jpg", opt);
							opt.inSampleSize = Tools.getFitSample1(opt.outWidth,
									opt.outHeight, 100, 100);
							opt.inJustDecodeBounds = false;
							Bitmap bitmap = BitmapFactory.decodeStream(is,
									null, opt);
							// A null bitmap leaves isZheng/isBei unchanged, so the photo still
							// counts as missing.
							if (bitmap != null) {
								if (select_pic_flag.equals("zheng")) {
									id_card_img_iv1.setImageBitmap(bitmap);
									isZheng = true;
								} else {
									id_card_img_iv2.setImageBitmap(bitmap);
									isBei = true;
								}

							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (OutOfMemoryError e) {
						} finally {
							// The stream is closed in finally whether decoding succeeded or
							// failed.
							if (is != null) {
								try {
									is.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case select_photo_from_camera:
				try {
					// Camera case: the overload without a URI works on the file the camera wrote;
					// the preview is then decoded from the returned path.
					String filePath = Tools.saveBitmapAndGetPath(this,
							getSDPath() + "/lmbang/idCard_" + select_pic_flag
									+ ".jpg");
					if (filePath != null) {
						FileInputStream is = null;
						try {
							is = new FileInputStream(new File(
									filePath));
							BitmapFactory.Options opt = new BitmapFactory.Options();
							opt.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(getSDPath()
									+ "/lmbang/idCard_" + select_pic_flag
									+ ".jpg", opt);
							opt.inSampleSize = Tools.getFitSample1(opt.outWidth,
									opt.outHeight, 100, 100);
							opt.inJustDecodeBounds = false;
							Bitmap bitmap = BitmapFactory.decodeStream(is,
									null, opt);
							if (bitmap != null) {
								if (select_pic_flag.equals("zheng")) {
									id_card_img_iv1.setImageBitmap(bitmap);
									isZheng = true;
								} else {
									id_card_img_iv2.setImageBitmap(bitmap);
									isBei = true;
								}
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (OutOfMemoryError e) {
						} finally {
							if (is != null) {
								try {
									is.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SELECT_PROV_FOR_RESULT:
				// The picker's names and codes replace the old ones, even when some come back
				// null.
				prov = data.getStringExtra("prov");
				province_code = data.getStringExtra("province_code"); // 省编号
				city = data.getStringExtra("city");
				city_code = data.getStringExtra("city_code"); // 市编号
				district = data.getStringExtra("couny");
				district_code = data.getStringExtra("district_code"); // 县编号
				// Shows the available levels joined by three spaces; if prov is null the text is
				// left as it was.
				if (prov != null && city != null && district != null) {
					regional_et.setText(prov + "   " + city + "   " + district);
				} else if (prov != null && city != null && district == null) {
					regional_et.setText(prov + "   " + city);
				} else if (prov != null && city == null) {
					regional_et.setText(prov);
				}
				break;
			}
		}
	}

	/**
	 * Returns the external storage root when mounted, otherwise an empty string; every ID image
	 * path is built on it.
	 */
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir != null ? sdDir.toString() : "";
	}

	/**
	 * 根据订单号获取地址
	 * 
	 * @param order_sn
	 * @return
	 */
	private boolean getAddressByOrderSn(String order_sn) {
		// Checks the network, then GETs /api-user-order/getaddr for order_sn. On ret "0" it fills
		// the form from "data", locks the address, phone and region fields and hides the default
		// row, since they come from the order. It returns true on ret "0" even if reading "data"
		// fails.
		boolean ok = false;
		try {// 判断网络
			if (!Tools.isNetworkAvailable(this)) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallInputAddress.this,
								R.string.network_no_available,
								Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return ok;
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String uriAPI = Define.mall_host + "/api-user-order/getaddr";
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			hashMap.put("order_sn", order_sn);
			String strResult = HttpRequest.sendGetRequestWithMd5(this, uriAPI, hashMap);
			Logcat.v("getaddressByOrderSn" + strResult);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallInputAddress.this, "网络繁忙,请稍后再试！",
								Toast.LENGTH_SHORT).show();
					}
				});
				hideProgress();
				return ok;
			}
			// This endpoint reports success as "ret" equal to "0", unlike the address calls, which
			// use "code" "200".
			String ret = jsonObject.optString("ret");
			String msg = jsonObject.optString("msg");
			jsonObject.optString("timestamp");
			if (ret.equalsIgnoreCase("0")) {
				try {
					JSONObject dataObject = jsonObject.optJSONObject("data");
					String consignee = dataObject.optString("consignee");
					prov = dataObject.optString("province");
					city = dataObject.optString("city");
					district = dataObject.optString("district");
					details = dataObject.optString("details");
					phone = dataObject.optString("mobile");
					// The overlay is hidden before the form is filled; the view changes themselves
					// run on the main thread.
					hideProgress();
					runOnUiThread(new Runnable() {
						public void run() {
							regional_et.setText(prov + "  " + city + "  "
									+ district);
							phone_et.setText(phone);
							name_et.setText(consignee);
							details_et.setText(details);
							phone_et.setClickable(false);
							phone_et.setEnabled(false);
							regional_et.setClickable(false);
							regional_et.setEnabled(false);
							details_et.setClickable(false);
							details_et.setEnabled(false);
							setting_default_rl.setVisibility(View.GONE);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			} else if (ret.equals("261101")) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallInputAddress.this, "没有登录或登录超时",
								Toast.LENGTH_LONG).show();
					}
				});
				finish();
				startActivity(new Intent(MallInputAddress.this, Login.class));
				hideProgress();
			} else if (ret.equals("261701")) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallInputAddress.this, "缺少参数diary_id",
								Toast.LENGTH_LONG).show();
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallInputAddress.this, msg,
								Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(MallInputAddress.this, "请求失败",
							Toast.LENGTH_LONG).show();
				}
			});
		}
		hideProgress();
		return ok;
	}

	/**
	 * 上传身份证照片
	 * 
	 * @param filePath
	 * @param insert_pic_flag
	 * @return
	 */
	private boolean postPicture(String filePath, String insert_pic_flag) {
		try {// 判断网络
			if (!Tools.isNetworkAvailable(this)) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallInputAddress.this,
								R.string.network_no_available,
								Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return false;
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String uriAPI = Define.mall_host + "/upload";
		DefaultHttpClient httpclient = null;
		HttpPost httpRequest = null;
		HttpResponse httpResponse = null;
		httpclient = CustomerHttpClient.getHttpClient();
		httpRequest = new HttpPost(uriAPI);
		// Both timeouts are set on the shared client from CustomerHttpClient, so they stay on it
		// for later requests.
		httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,
				60 * 1000);
		httpclient.getParams().setIntParameter(
				HttpConnectionParams.CONNECTION_TIMEOUT, 60 * 1000);
		try {
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("Filedata", new FileBody(new File(filePath)));
			httpRequest.setEntity(entity);
			httpclient.setCookieStore(Login
					.getCookie(getApplicationContext()));
			httpResponse = httpclient.execute(httpRequest);
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			Logcat.v("postPicture" + strResult);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallInputAddress.this, "网络繁忙,请稍后再试！",
								Toast.LENGTH_SHORT).show();
					}
				});
				hideProgress();
				return false;
			}
			String ret = jsonObject.optString("ret");
			String msg = jsonObject.optString("msg");
			jsonObject.optString("timestamp");
			if (ret.equalsIgnoreCase("0")) {
				try {
					JSONObject dataObject = jsonObject.optJSONObject("data");
					if ("0".equals(insert_pic_flag)) {
						id_photo = dataObject.optString("picture");
					} else {
						id_photo_contrary = dataObject.optString("picture");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			} else if (ret.equals("261101")) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallInputAddress.this, "没有登录或登录超时",
								Toast.LENGTH_LONG).show();
					}
				});
				finish();
				startActivity(new Intent(MallInputAddress.this, Login.class));
				hideProgress();
			} else if (ret.equals("261701")) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallInputAddress.this, "缺少参数diary_id",
								Toast.LENGTH_LONG).show();
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallInputAddress.this, msg,
								Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(MallInputAddress.this, "请求超时",
							Toast.LENGTH_LONG).show();
				}
			});
		} catch (UnknownHostException e) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(MallInputAddress.this, "网络繁忙,请稍后再试！",
							Toast.LENGTH_SHORT).show();
				}
			});
			hideProgress();
			return false;
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(MallInputAddress.this, "请求失败",
							Toast.LENGTH_LONG).show();
				}
			});
		}
		hideProgress();
		return false;
	}

	/**
	 * 提交身份证正反两面照片
	 * 
	 * @return
	 */
	public boolean submitPicture() {
		final String zheng = getSDPath() + "/lmbang/idCard_zheng.jpg";
		final String bei = getSDPath() + "/lmbang/idCard_bei.jpg";
		new Thread(new Runnable() {
			public void run() {
				if (postPicture(zheng, "0")) {
					if (postPicture(bei, "1")) {
						Message msg = handler.obtainMessage();
						msg.what = 0;
						handler.sendMessage(msg);
					} else {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		}).start();
		return false;
	}

	/**
	 * 绑定地址身份证信息
	 * 
	 * @param order_sn
	 * @param id_card
	 * @param id_name
	 * @param id_photo
	 * @param id_photo_contrary
	 * @return
	 */
	private boolean udpateIdCard(String order_sn, String id_card,
			String id_name, String id_photo, String id_photo_contrary) {
		try {// 判断网络
			if (!Tools.isNetworkAvailable(this)) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallInputAddress.this,
								R.string.network_no_available,
								Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return false;
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String uriAPI = Define.mall_host + "/api-user-address/addidcard";
		try {
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			hashMap.put("order_sn", order_sn);
			hashMap.put("id_card", id_card);
			hashMap.put("id_name", id_name);
			hashMap.put("id_photo", id_photo);
			hashMap.put("id_photo_contrary", id_photo_contrary);
			String strResult = HttpRequest.sendPostRequestWithMd5(this, uriAPI,
					hashMap);
			Logcat.v("update_idcard" + strResult);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallInputAddress.this, "网络繁忙,请稍后再试！",
								Toast.LENGTH_SHORT).show();
					}
				});
				hideProgress();
				return false;
			}
			String ret = jsonObject.optString("ret");
			String msg = jsonObject.optString("msg");
			jsonObject.optString("timestamp");
			if (ret.equalsIgnoreCase("0")) {
				runOnUiThread(new Runnable() {
					public void run() {
						hideProgress();
						sendBroadcast(new Intent("refresh_order_list"));
						setResult(RESULT_OK);
						finish();
					}
				});
				return true;
			} else if (ret.equals("261101")) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallInputAddress.this, "没有登录或登录超时",
								Toast.LENGTH_LONG).show();
					}
				});
				finish();
				startActivity(new Intent(MallInputAddress.this, Login.class));
				hideProgress();
			} else if (ret.equals("261701")) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallInputAddress.this, "缺少参数diary_id",
								Toast.LENGTH_LONG).show();
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallInputAddress.this, msg,
								Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(MallInputAddress.this, "请求失败",
							Toast.LENGTH_LONG).show();
				}
			});
		}
		hideProgress();
		return false;
	}

	/**
	 * 检查信息是否填写完整
	 * 
	 * @return
	 */
	private boolean checkConsignee() {
		// Checks in order and stops at the first failure with a toast: name present and at most 15
		// characters (16 is rejected), phone present and accepted by Tools.checkPhone, a province
		// picked, and details present.
		boolean ok = false;
		if (name == null || "".equals(name) || name.length() <= 0) {
			Toast.makeText(this, "请输入收货人", Toast.LENGTH_SHORT).show();
		} else if (name.length() > 15) {
			Toast.makeText(this, "收货人太长,请重新输入", Toast.LENGTH_SHORT).show();
		} else if (phone == null || "".equals(phone)) {
			Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
		} else if (!Tools.checkPhone(phone)) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		} else if (prov == null || "".equals(prov)) {
			Toast.makeText(this, "请选择区域", Toast.LENGTH_SHORT).show();
		} else if (details == null || "".equals(details)) {
			Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
		} else {
			ok = true;
		}
		return ok;
	}

	/**
	 * 检查身份证号码填写是否是正确的
	 * 
	 * @return
	 */
	private boolean checkIdCard() {
		// Requires a name of at most 15 characters and an ID of exactly 18 characters. When the
		// edited address already has a bound ID (is_idcard "1" or "2"), Utilities.doVerify is
		// skipped because the number shown is the stored one.
		boolean ok = false;
		if (id_name == null || "".equals(id_name)) {
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
		} else if (id_name.length() > 15) {
			Toast.makeText(this, "姓名太长,请重新输入", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(id_card)) {
			Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
		} else if (id_card.length() != 18) {
			Toast.makeText(this, "请输入18位身份证号", Toast.LENGTH_SHORT).show();
		} else if (address != null
				&& (address.is_idcard.equals("1") || address.is_idcard
						.equals("2")))// 绑定别人的身份证号和手机号拿掉验证
		{
			ok = true;
		} else if (!Utilities.doVerify(id_card)) {
			Toast.makeText(this, "请输入有效身份证号", Toast.LENGTH_SHORT).show();
		} else {
			ok = true;
		}
		return ok;
	}

	/**
	 * 检查身份证照片
	 * 
	 * @return
	 */
	private boolean checkIdCardPicture() {
		// Same checks as checkIdCard, then both photo flags, first the front (isZheng) and then
		// the back (isBei).
		boolean ok = false;
		if (id_name == null || "".equals(id_name)) {
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
		} else if (id_name.length() > 15) {
			Toast.makeText(this, "姓名太长,请重新输入", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(id_card)) {
			Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
		} else if (id_card.length() != 18) {
			Toast.makeText(this, "请输入18位身份证号", Toast.LENGTH_SHORT).show();
		} else if (!(address != null
				&& (address.is_idcard.equals("1") || address.is_idcard
						.equals("2")))// 绑定别人的身份证号和手机号拿掉验证
				&& !Utilities.doVerify(id_card)) {
			Toast.makeText(this, "请输入有效身份证号", Toast.LENGTH_SHORT).show();
		} else if (!isZheng) {
			Toast.makeText(this, "请上传身份证头像照片", Toast.LENGTH_SHORT).show();
		} else if (!isBei) {
			Toast.makeText(this, "请上传身份证国徽面照片", Toast.LENGTH_SHORT).show();
		} else {
			ok = true;
		}
		return ok;
	}

	/**
	 * 检查信息填写是否正确
	 * 
	 * @return
	 */
	private boolean checkInput() {
		// Chooses the validation by isIdCardMark; any value outside "-1", "0", "1" and "2" passes
		// without checks.
		boolean ok = false;
		if (isIdCardMark.equals("-1")) {// 可选择
			if (checkConsignee()) { // 身份证可以填写
				// Optional ID: empty is accepted; a filled one must be 18 characters, pass
				// doVerify unless already bound, and have both photos or neither. For example,
				// only the front chosen asks for the back.
				if (!TextUtils.isEmpty(id_card)) {
					if (id_card.length() != 18) {
						Toast.makeText(this, "请输入18位身份证号", Toast.LENGTH_SHORT).show();
					} else if (!(address != null
							&& (address.is_idcard.equals("1") || address.is_idcard
									.equals("2")))
							&& !Utilities.doVerify(id_card)) {
						Toast.makeText(this, "请输入有效身份证号", Toast.LENGTH_SHORT).show();

					} else if (!isBei && isZheng) {
						Toast.makeText(this, "请添加证件国徽面照片", Toast.LENGTH_SHORT).show();
					} else if (isBei && !isZheng) {
						Toast.makeText(this, "请添加证件头像面照片", Toast.LENGTH_SHORT).show();
					} else {
						ok = true;
					}
				} else {
					ok = true;
				}
			}
		} else if (isIdCardMark.equals("0")) {// 不需要
			if (checkConsignee()) {
				ok = true;
			}
		} else if (isIdCardMark.equals("1")) {// 需要输入身份证号码
			// With no address (add or order mode) both consignee and ID are checked; in edit mode
			// only the ID is checked, and none at all when is_idcard is already "1".
			if (address == null) {
				if (checkConsignee() && checkIdCard()) {
					ok = true;
				}
			} else {
				if (!address.is_idcard.equals("1")) {
					if (checkIdCard()) {
						ok = true;
					}
				} else {
					ok = true;
				}
			}
		} else if (isIdCardMark.equals("2")) {// (需要输入身份证号码和上传照片)
			// Like mark "1" but using checkIdCardPicture, skipped when the edited address already
			// has is_idcard "2".
			if (address == null) {
				if (checkConsignee() && checkIdCardPicture()) {
					ok = true;
				}
			} else {
				if (!address.is_idcard.equals("2")) {
					if (checkIdCardPicture()) {
						ok = true;
					}
				} else {
					ok = true;
				}
			}
		} else {
			ok = true;
		}
		return ok;
	}

	protected void onResume() {
		super.onResume();
		// Records this screen's tag in CrashHandler each time it comes to the foreground.
		CrashHandler.current_classname = tag;
	}
	
	/**
	 * 获取收货人身份信息
	 */
	private void getIdCard(final String name) {
		// Blank names are ignored; the lookup runs on executorService and applies its result on
		// the main thread.
		if (name == null || TextUtils.isEmpty(name)) {
			return;
		}
		executorService.execute(new Runnable() {
			public void run() {
				String uriAPI = Define.mall_host
						+ "/api-user-address/getidcard";
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("id_name", name);
				try {
					String strResult = HttpRequest.sendGetRequestWithMd5(
							MallInputAddress.this, uriAPI, hashMap);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(strResult);
					} catch (JSONException e) {
						return;
					}
					// getString and getJSONObject throw when "ret", "msg" or "data" is missing;
					// the catch below logs it and the form is left unchanged.
					String ret = jsonObject.getString("ret");
					jsonObject.getString("msg");
					JSONObject dataObject = jsonObject.getJSONObject("data");
					if (ret.equalsIgnoreCase("0") && dataObject != null) {
						String is_related = "0";
						String id_card = "";
						String id_front = "";
						String id_contrary = "";
						if (dataObject.has("is_related")) {
							is_related = dataObject.getString("is_related");
						}
						if (dataObject.has("id_card")) {
							id_card = dataObject.getString("id_card");
						}
						if (dataObject.has("id_name")) {
							dataObject.getString("id_name");
						}
						if (dataObject.has("id_front")) {
							id_front = dataObject.getString("id_front");
						}
						if (dataObject.has("id_contrary")) {
							id_contrary = dataObject.getString("id_contrary");
						}
						// Final copies, because the main-thread runnable can only capture
						// effectively final locals.
						final String isRelated = is_related;
						final String idCardCopy = id_card;
						final String idFrontCopy = id_front;
						final String idContraryCopy = id_contrary;
						runOnUiThread(new Runnable() {
							public void run() {
								// "1": the ID is bound, so the real number is stored, shown masked
								// and locked, and the photo views are left alone.
								if (isRelated != null && isRelated.equals("1")) {// 已绑定身份证号
									MallInputAddress.this.id_card = idCardCopy;
									String replaceStr = idCardCopy.substring(3,
											15);
									replaceStr = idCardCopy.replace(replaceStr,
											"************");
									id_card_no_et.setText(replaceStr);
									id_card_no_et.setEnabled(false);
									return;
								}
								// "2": the number is stored and masked like "1", each photo view
								// with a non-empty value is marked done and locked, and the server
								// values go into id_photo and id_photo_contrary.
								if (isRelated != null && isRelated.equals("2")) {// 已绑定身份证号和照片
								MallInputAddress.this.id_card = idCardCopy;
									String replaceStr = idCardCopy.substring(3,
											15);
									replaceStr = idCardCopy.replace(replaceStr,
											"************");
									id_card_no_et.setText(replaceStr);
									id_card_no_et.setEnabled(false);//身份证号不可编辑
									if (idFrontCopy != null
											&& !TextUtils.isEmpty(idFrontCopy)) {
										//前身份
										id_card_img_iv1
												.setImageResource(R.drawable.lmall_mall_evaluation_add_img_btn_ok);
										id_card_img_iv1.setEnabled(false);//照片不可编辑
									}
									if (idContraryCopy != null
											&& !TextUtils.isEmpty(idContraryCopy)) {
										//反身份
										id_card_img_iv2
												.setImageResource(R.drawable.lmall_mall_evaluation_add_img_btn_ok);
										id_card_img_iv2.setEnabled(false);
									}
									id_photo = idFrontCopy;// 头像面
									id_photo_contrary = idContraryCopy;// 国徽面
									return;
								} else {// 未绑定，身份证可自行填写
									id_card_no_et.setText("");
									id_card_img_iv1
											.setImageResource(R.drawable.lmall_mall_evaluation_add_img_btn_head);
									id_card_img_iv2
											.setImageResource(R.drawable.lmall_mall_evaluation_add_img_btn_guohui);
									isBei = false;
									isZheng = false;
									id_photo = "";// 头像面
									id_photo_contrary = "";// 国徽面
									MallInputAddress.this.id_card = "";
									id_card_no_et.setEnabled(true);
									id_card_img_iv1.setEnabled(true);
									id_card_img_iv2.setEnabled(true);
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
