/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender and birthday, plus rows
 * for addresses, password, account binding and logout. Each onResume fetches the profile through a
 * tagged background request. Its reply arrives in onSuccess and fills the views and the nickname,
 * gender and birthday fields. Gender and date choices are posted at once under the modify tag.
 * Avatar changes go from camera or gallery, through cropping, into one fixed temp file;
 * postPicture uploads it, then the handler posts the returned URL as the new photo. Logout clears
 * stored credentials and cookies, then returns to the login screen.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.sdk.CmccDataStatistics;
import com.garvotec.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.Mall.ChangNickNameActivity;
import com.lanravo.mallLib.MaMaHelp.domain.Images;
import com.lanravo.mallLib.MaMaHelp.utils.AsyncImageLoader;
import com.lanravo.mallLib.MaMaHelp.utils.Constant;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.MD5;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailPicturesActivity;
import com.lanravo.mallLib.MaMaMall.mine.MallAddressManager;
import com.lanravo.mallLib.MaMaMall.mine.ModifyPwdActivity;
import com.lanravo.mallLib.utils.AnalyticsEvent;

import java.io.File;
import java.net.SocketException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the click listener for most rows and as the callback for LmbRequestRunabel
 * requests. The integer tag passed with each request comes back to onStart and onSuccess, where it
 * selects the branch that handles the reply.
 */
public class WoDe_First_Page extends BaseActivity implements LmbRequestCallBack,
		OnClickListener {
	private Context mContext;
	/**
	 * Used both as the log tag in onClick and as the class name recorded by CrashHandler in
	 * onCreate.
	 */
	private String tag = "Tong_ling_baobao_list";
	TextView birthtextview;
	/**
	 * Birthday in seconds since the epoch, computed in updateDisplay from the Calendar built out
	 * of the picked date (milliseconds divided by 1000).
	 */
	private long mybirth = 0;
	/**
	 * Birthday timestamp from the profile reply in onSuccess, 0 when the server sends an empty
	 * value; it is formatted into birthday for display.
	 */
	private long birth = 0;
	/**
	 * Written by the upload worker in postPicture and read by handler on the main thread; the
	 * write must stay before sendEmptyMessage, since the message itself carries no URL.
	 */
	String fileurlString;
	/**
	 * Request codes for startActivityForResult. The gallery pick uses the literal 1 instead, so
	 * these values must stay clear of 1 or onActivityResult would route results to the wrong
	 * branch.
	 */
	public static final int PICK_FROM_CAMERA = 3;
	public static final int CROP_FROM_CAMERA = 4;
	public static final int MODIFY_NICKNAME = 5;
	/**
	 * Holds 102 only after updateUserInfo succeeds; both back paths pass it to setResult only when
	 * it has that value.
	 */
	private int changeInfoSuccess;
	/**
	 * Set true by each avatar result branch in onActivityResult before modifyFace runs, and
	 * modifyFace uploads only when it is true.
	 */
	private Boolean isChangeFace = false;
	/**
	 * 宝宝类型
	 */
	private String bbtype = "";
	/**
	 * One fixed JPEG path under the app's SD directory. The camera, the gallery crop and the crop
	 * screen all write here, so each new pick overwrites the last and the preview reads it
	 * straight back.
	 */
	private File tempFile;

	private SharedPreferences spConfig;

	/**
	 * Last date chosen in the picker. mMonth is stored one-based (picker month + 1) so it can be
	 * written straight into the birthday string.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private TextView nickname_et;
	private RelativeLayout modifyNickNameLayout;
	ImageView seximageView;
	TextView sexTv;
	Button save_btn;

	private RelativeLayout exit_rl;
	private TextView txtExit;
	private boolean is_phone_binding;

	private static final int LOAD_USER_INFO_FAIL = 0x00;

	private static final int LOAD_USER_INFO_SUCCESS = 0x01;

	/**
	 * Tags passed to LmbRequestRunabel and echoed back to onStart and onSuccess. They form a
	 * separate number space from the request codes above, so DO_GET_USER_MODIFY sharing the value
	 * 5 with MODIFY_NICKNAME does not clash.
	 */
	private static final int DO_GET_USER_MODIFY = 5;
	private static final int DO_GET_USER_INFO = 6;
	private static final int DO_GET_USER_MEMBER = 7;
	private final static int UPDATE_HEADICON = 10;
	private Animation mAnimation;
	private LinearLayout progress_ll;
	/** 选择图片的基地 */
	private LinearLayout select_pic_ll;
	/** 取消选择图片 */
	private Button cancel_select_pic_btn;
	/** 通过相册选取图片 */
	private Button select_pic_from_album_btn;
	/** 通过拍照选取图片 */
	private Button select_pic_from_camera_btn;
	private ImageButton circleBtn;
	private Button scoreTipsBtn;
	private ImageView headPortraitIV;
	private RelativeLayout birthlayout;
	private RelativeLayout sexlayout;
	private RelativeLayout addresslayout;
	String directions;
	/**
	 * Profile values filled from the user-info reply in onSuccess; nickname, gender and birthday
	 * are the ones modifyInfo sends back to the server.
	 */
	String mobile;
	String nickname;
	String lv;
	String sex;
	String face;
	String last_edit_dateline;
	String state;
	String birthday;
	String sexinfo;
	String district;
	private String province = "";
	private String city = "";
	/**
	 * -1 until a profile is loaded or a sex is chosen. The dialog sets only 1 or 2; the profile
	 * reply can also set 0.
	 */
	private int gender = -1;
	Images images;
	private ConfirmPwdDialog mConfirmPwdDialog;
	private PwdErrorDialog mPwdErrorDialog;
	private RelativeLayout bindlayout;
	public static final int UI_EVENT_BASE = 256;
	/**
	 * Evaluates to 382 (256 + 126). postPicture sends it with no data after a successful upload.
	 */
	public final static int UI_EVENT_SEND_PHOTO_SUCCESS = UI_EVENT_BASE + 126;// 发送图片成功
	String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		CrashHandler.current_classname = tag;
		// requestWindowFeature has to come before setContentView, because Android rejects feature
		// requests once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lmall_minesecond);
		save_btn = (Button) findViewById(R.id.save_btn);
		// The save button is hidden here, and edits are sent one field at a time from the dialogs.
		// Its listener still calls modifyInfo, which sends all fields together.
		save_btn.setVisibility(View.GONE);
		save_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyInfo();
			}

		});
		// spConfig must be set before initViews, which reads is_bind from it.
		spConfig = PreferenceManager.getDefaultSharedPreferences(this);

		initViews();

		View back_button = findViewById(R.id.back_button);
		back_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Queues a request with no parameters under DO_GET_USER_INFO. onSuccess has no branch for that
	 * tag, so the reply only dismisses the loading dialog.
	 */
	private void doGetUserInfo() {
        String uriAPI = "https://api.club.example/user-info/index";
		LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
        executorService.execute(new LmbRequestRunabel(this,DO_GET_USER_INFO,uriAPI,0,hashmap,this));

	}

	/**
	 * Fetches the profile with the login token added by Tools.putToken. The reply is handled under
	 * DO_GET_USER_MEMBER in onSuccess, and onStart shows no loading dialog for this tag.
	 */
	private void doGetMember() {
		String uriAPI = "https://api.club.example/User/getUserInfo";
		LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
        Tools.putToken(hashmap, WoDe_First_Page.this);
        executorService.execute(new LmbRequestRunabel(this,DO_GET_USER_MEMBER,uriAPI,0,hashmap,this));
	}
	
    /**
     * Sends the current fields in one update. nick_name and birthday go out only when non-empty,
     * while gender always does, so an unloaded profile sends gender "-1". The reply is toasted by
     * the DO_GET_USER_MODIFY branch of onSuccess.
     */
    private void modifyInfo() {
        String uriAPI = "https://api.club.example/User/updateUserSpecifiedInfo";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
        if(!StringUtils.isEmpty(nickname)){
        	hashmap.put("nick_name",nickname);
        }
        hashmap.put("gender",gender+"");
        if(!StringUtils.isEmpty(birthday)){
        	hashmap.put("birthday",birthday);
        }
        Tools.putToken(hashmap, WoDe_First_Page.this);
        executorService.execute(new LmbRequestRunabel(this,DO_GET_USER_MODIFY,uriAPI,1,hashmap,this));
    }



	/**
	 * Receives the picker's zero-based month. For example, picking 5 March 1990 gives monthOfYear
	 * 2, which is stored as mMonth 3.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear + 1;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};
	
	/**
	 * Builds the display string as year-month-day without zero padding (for example 1990-3-5),
	 * shows it, and posts only the birthday field under DO_GET_USER_MODIFY. Any exception is
	 * printed, and the request after the throwing line is not sent.
	 */
	private void updateDisplay() {
		try {
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, mYear);
			c.set(Calendar.MONTH, mMonth);
			c.set(Calendar.DAY_OF_MONTH, mDay);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			mybirth = c.getTime().getTime()/1000;
			birthday = new StringBuilder().append(mYear).append("-").append(mMonth).append("-").append(mDay).toString();
			birthtextview.setText(birthday);
			String uriAPI = "https://api.club.example/User/updateUserSpecifiedInfo";
			LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
			if(!StringUtils.isEmpty(birthday)){
				hashmap.put("birthday", birthday);
			}
			Tools.putToken(hashmap, WoDe_First_Page.this);
			executorService.execute(new LmbRequestRunabel(this, DO_GET_USER_MODIFY, uriAPI, 1, hashmap, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on the main thread after postPicture's worker reports a successful upload. It previews
	 * tempFile and posts the uploaded file's URL as pic_url under UPDATE_HEADICON. The message
	 * content is not read, so the URL reaches it only through fileurlString.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			headPortraitIV.setImageDrawable(Drawable
					.createFromPath(tempFile.getAbsolutePath()));
			String uriAPI = "https://api.club.example/User/updateUserPhoto";
			LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
			Tools.putToken(hashmap, WoDe_First_Page.this);
			hashmap.put("pic_url", fileurlString);
			executorService.execute(new LmbRequestRunabel(WoDe_First_Page.this, UPDATE_HEADICON, uriAPI, 0, hashmap, WoDe_First_Page.this));
		}
	};

	/**
	 * Wires every row on the screen; onCreate calls it after setContentView and after spConfig is
	 * assigned.
	 */
	@Override
	protected void initViews() {

		birthtextview = (TextView) findViewById(R.id.birthtextview);
		seximageView = (ImageView) findViewById(R.id.seximageView);
		birthlayout = (RelativeLayout) findViewById(R.id.birthlayout);
		birthlayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Tools.hideInputBoard(WoDe_First_Page.this);
				// The dialog starts from the last picked fields, then moves to the stored
				// birthday. For example, "1990-3-5" splits into 1990, 3 and 5 and becomes
				// updateDate(1990, 2, 5), because the picker month is zero-based. With no birthday
				// the picker opens at year 1990, month index 1, day 1.
				DatePickerDialog dd = new DatePickerDialog(WoDe_First_Page.this, mDateSetListener, mYear, mMonth, mDay);
				if(!StringUtils.isEmpty(birthday)){
					String[] birString=birthday.split("-");
				dd.updateDate(Integer.valueOf(birString[0]), Integer.valueOf(birString[1])-1, Integer.valueOf(birString[2]));
				}else{
					dd.updateDate(1990, 1, 1);
				}
				dd.show();
			}
		});
		sexTv = (TextView) findViewById(R.id.sextextview);
		sexlayout = (RelativeLayout) findViewById(R.id.sexlayout);
		sexlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Tools.hideInputBoard(WoDe_First_Page.this);
				// Item 0 maps to gender 1 and any other item to gender 2. The choice is shown at
				// once and posted on its own as the gender field.
				String[] info = { "男", "女\t" };
				AlertDialog ad = new AlertDialog.Builder(WoDe_First_Page.this)
						.setTitle("请选择性别")
						.setItems(info, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									sexTv.setText("男");
									sexinfo = "男";
									seximageView
											.setImageResource(R.drawable.male);
									gender = 1;
								}else{
									sexinfo = "女";
									seximageView
											.setImageResource(R.drawable.female);
									sexTv.setText("女");
									gender = 2;
								}
								String uriAPI = "https://api.club.example/User/updateUserSpecifiedInfo";
								LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
								hashmap.put("gender", gender+"");
								Tools.putToken(hashmap, WoDe_First_Page.this);
								executorService.execute(new LmbRequestRunabel(WoDe_First_Page.this, DO_GET_USER_MODIFY, uriAPI, 1, hashmap, WoDe_First_Page.this));
							}
						}).create();
				ad.show();
			}
		});
		addresslayout = (RelativeLayout) findViewById(R.id.addresslayout);
		addresslayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WoDe_First_Page.this, MallAddressManager.class);
				startActivity(intent);
			}
		});
		bindlayout = (RelativeLayout) findViewById(R.id.bindlayout);
		bindlayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WoDe_First_Page.this,
						AccountBindActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView) findViewById(R.id.txt_title_text)).setText("个人资料");
		// 确保图片目录存在
		File file = new File(Define.msgfileName);
		if (!file.exists()) {
			file.mkdirs();
		}
		tempFile = new File(Tools.getSDPath(this) + "/lmbang/lamabang_temp.jpg");

		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 防止穿透
				return true;
			}
		});
		findViewById(R.id.layout3).setOnClickListener(this);
		findViewById(R.id.layout4).setOnClickListener(this);
		// 修改手机绑定
		RelativeLayout bindLayout = (RelativeLayout) findViewById(R.id.layout4);
		bindLayout.setOnClickListener(this);
		circleBtn = (ImageButton) findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		scoreTipsBtn = (Button) findViewById(R.id.score_tips_btn);
		cancel_select_pic_btn = (Button) findViewById(R.id.cancel_select_pic_btn);
		cancel_select_pic_btn.setOnClickListener(this);
		select_pic_from_album_btn = (Button) findViewById(R.id.select_pic_from_album_btn);
		select_pic_from_album_btn.setOnClickListener(this);
		select_pic_from_camera_btn = (Button) findViewById(R.id.select_pic_from_camera_btn);
		select_pic_from_camera_btn.setOnClickListener(this);
		select_pic_ll = (LinearLayout) findViewById(R.id.select_pic_ll);
		select_pic_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 防止穿透
				return true;
			}
		});
		headPortraitIV = (ImageView) findViewById(R.id.head_portrait_iv);
		findViewById(R.id.layout1).setOnClickListener(this);// 点击头像弹出框
		nickname_et = (TextView) findViewById(R.id.nick_text);		
		Tools.hideInputBoard(this);

		modifyNickNameLayout = (RelativeLayout) findViewById(R.id.layout2);
		modifyNickNameLayout.setOnClickListener(this);

		// Shows the face URL cached by Login right away; the profile reply in onSuccess later
		// replaces it with the server's photo.
		ImageLoader.getInstance().displayImage(Login.getFace200(this),
				headPortraitIV, options);
		exit_rl = (RelativeLayout) findViewById(R.id.exit_rl);
		exit_rl.setOnClickListener(this);
		txtExit = (TextView) findViewById(R.id.txt_exit);
		// is_bind also gates the layout4 click in onClick, which opens phone binding only when the
		// account is not yet bound.
		is_phone_binding = spConfig.getBoolean("is_bind", false);
		bindLayout.setVisibility(is_phone_binding ? View.GONE : View.VISIBLE);

		bindLayout.setVisibility(View.GONE);
		if ("lamall".equals("lamall")) {
			exit_rl.setVisibility(View.VISIBLE);
		} else {
			exit_rl.setVisibility(View.GONE);
		}
		if(!"lamall".equals("lamall")) {
			exit_rl.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新用户信息
	 */
	private void refreshUserInfo() {
		if (Login.getType(mContext) != null) {
			nickname_et.setText(Login.getNickname(mContext));
			
			bbtype = Login.getType(mContext);
			gender = Login.getGender(mContext);
			if ("0".equals(bbtype)) {// 常规宝宝
				birth = Login.getBirth(mContext);
			} else if ("1".equals(bbtype)) {// 预产期宝宝
				try {
					birth = Login.getBirth(mContext);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (Login.getFace200(mContext) != null
					&& Login.getFace200(mContext).length() > 0 && !Login.getFace200(mContext).equals(Define.host)) {

				Bitmap bmpDef = getAsyncImageLoader(mContext).loadDrawable(Login.face200,
						Login.face200, new AsyncImageLoader.ImageCallback11() {
							@Override
							public void imageLoaded(Bitmap imageDrawable,
									String tag, String imageUrl) {
								if (imageDrawable != null) {
									headPortraitIV
											.setImageBitmap(imageDrawable);
								} else {
									headPortraitIV
											.setImageResource(R.drawable.lmall_default_user_head);
								}
							}
						}, false);

				if (bmpDef == null) {
					headPortraitIV
							.setImageResource(R.drawable.lmall_default_user_head);
				} else {
					headPortraitIV
							.setImageBitmap(bmpDef);
				}

			} else {
				headPortraitIV.setImageResource(R.drawable.lmall_default_user_head);
			}
		}
	}

	/**
	 * Dispatches by view id for the rows, and by field reference for the picture-panel buttons,
	 * the nickname row and the exit row.
	 */
	@Override
	public void onClick(View v) {
		Log.e(tag, "tag:" + v.getId());
		if (v.getId() == R.id.back_layout) {
			Tools.hideInputBoard(this);
			// Result 102 goes back only after a successful updateUserInfo; otherwise the caller
			// gets the default result.
			if (changeInfoSuccess == 102) {
				setResult(changeInfoSuccess);
			}
			finish();
		} else if (v.getId() == R.id.layout1) {
			Tools.hideInputBoard(this);
			// Index 0 opens the camera writing into tempFile under PICK_FROM_CAMERA, and that
			// result then goes through the crop screen. Index 1 opens the gallery with crop extras
			// under request code 1, and that result uploads directly. Index 2 only dismisses the
			// dialog.
			CharSequence[] choice = { "相机", "相册", "取消" };
			AlertDialog ad = new AlertDialog.Builder(WoDe_First_Page.this)
					.setTitle("获取图片方式？")
					.setItems(choice,
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									switch (which) {
									case 0: {
										Intent imageCaptureIntent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										imageCaptureIntent.putExtra(
												MediaStore.EXTRA_OUTPUT, Uri
														.fromFile(tempFile));
										startActivityForResult(
												imageCaptureIntent,
												PICK_FROM_CAMERA);
										break;
									}
									case 1: {
										Intent intent = new Intent(
												Intent.ACTION_PICK,
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
										// 针对魅族mx 有自己的裁剪工具
										intent.setType("image/*");
										Logcat.v("test", Build.MODEL + "");
										String model = Build.MODEL;
										// Crop is requested when the model name is empty or lacks
										// "MX"; models whose name contains it get the plain
										// picker.
										if (StringUtils.isEmpty(model)) {
											intent.putExtra("crop", "true");
										} else if(!model.contains("MX")){
											intent.putExtra("crop", "true");
										}
										
										intent.putExtra("aspectX", 1);
										intent.putExtra("aspectY", 1);
										intent.putExtra("scale", true);
										// With return-data false and output set, the cropped JPEG
										// is written into tempFile instead of being returned as a
										// bitmap in the result Intent. onActivityResult therefore
										// reads the file, not the Intent extras.
										intent.putExtra("return-data", false);
										intent.putExtra("output",
												Uri.fromFile(tempFile));
										intent.putExtra("outputFormat",
												Bitmap.CompressFormat.JPEG
														.toString());
										intent.putExtra("noFaceDetection", true); // no face detection
										startActivityForResult(intent, 1);
										break;
									}
									default:
										break;
									}
								}
							}).create();
			ad.show();
		} else if (v == cancel_select_pic_btn) {
			// Slides the picker panel down by its own height over 500 ms; its visibility is set to
			// GONE right after the animation starts, in the same call.
			AnimationSet animationSet = new AnimationSet(true);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			translateAnimation.setDuration(500);
			animationSet.addAnimation(translateAnimation);
			select_pic_ll.startAnimation(animationSet);
			select_pic_ll.setVisibility(View.GONE);
		} else if (v == select_pic_from_album_btn) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// 针对魅族mx 有自己的裁剪工具
			intent.setType("image/*");
			Logcat.v("test", Build.MODEL + "");
			String model = Build.MODEL;
			if (StringUtils.isEmpty(model)) {
				intent.putExtra("crop", "true");
			} else if(!model.contains("MX")){
				intent.putExtra("crop", "true");
			}
			
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra("output", Uri.fromFile(tempFile));
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true); // no face detection
			startActivityForResult(intent, 1);
			select_pic_ll.setVisibility(View.GONE);
		} else if (v == select_pic_from_camera_btn) {
			Intent imageCaptureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(tempFile));
			startActivityForResult(imageCaptureIntent, PICK_FROM_CAMERA);
			select_pic_ll.setVisibility(View.GONE);
		} else if (v == modifyNickNameLayout) {
			// Passes the trimmed current nickname. On RESULT_OK the text is reloaded from Login,
			// so the nickname screen has to store the new name there for it to appear.
			Intent intent = new Intent(this, ChangNickNameActivity.class);
			intent.putExtra("nickName", nickname_et.getText().toString().trim());
			startActivityForResult(intent, MODIFY_NICKNAME);
		} else if (v == exit_rl) {
			HashMap<String, String> um = Login.getUserInfoForUM(this);
			// Reuses the user-info analytics map with BAC removed and DBK set to "8" for this
			// click event.
			um.remove("BAC");
			um.put("DBK", "8");
			MobclickAgent.onEvent(this, AnalyticsEvent.EVENT_ID_MORE_CLICK_NEW, um);
			prompt = false;
			try {
				Tencent.createInstance(Constant.getQQAppID(), this).logout(
						this);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID",
					true);
			if (wxapi != null) {
				wxapi.unregisterApp();
			}

			this.removeInfo();

			Tools.clearCookie(this);

			Tools.removeallCookie(this);

			Login.clearAllinfo(this);
			CustomerHttpClient.clearCookie();
			// Also drops the is_first_sign_in and mineclick flags so they read as unset for the
			// next sign-in.
			SharedPreferences.Editor editor = spConfig.edit();
			editor.remove("is_first_sign_in");
			editor.remove("mineclick");
			editor.commit();

			executorService.execute(new Runnable() {
				@Override
				public void run() {
					logout(true,WoDe_First_Page.this,WoDe_First_Page.this);
				}
			});
			ActivityManager.popall();
			Intent intent = new Intent(this,Login.class);
			startActivity(intent);
			finish();
		} else if (v.getId() == R.id.layout3) {
			Intent intent = new Intent(this, ModifyPwdActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.layout4) {
			if (!is_phone_binding) {
				Intent intent = new Intent(mContext, BandingPhoneActivity.class);
				mContext.startActivity(intent);
			}
		}else if(v.getId() == R.id.head_portrait_iv){
			ArrayList<String> pics = new ArrayList<String>();
			pics.add(Login.getFace200(mContext));
			Intent picIntent = new Intent(this,GoodsDetailPicturesActivity.class);
			picIntent.putExtra("position", 0);
			picIntent.putStringArrayListExtra("pics", pics);
			startActivity(picIntent);
		}
	}



	@Override
	protected void onPause() {
		super.onPause();
		Tools.hideInputBoard(this);
		MobclickAgent.onPause(this);
		// Empties the image loader's pending queue while the screen is paused.
		if (asyncImageLoader != null) {
			asyncImageLoader.cleanQueen();
		}
		View v = getCurrentFocus();
		if (v != null) {
			v.clearFocus();
		}
	}

	@Override
	protected void onResume() {
		// Re-fetches the profile on every resume, which also refreshes the screen after returning
		// from the nickname, address or binding screens.
		super.onResume();
		doGetMember();
	}

	@Override
	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop(this);// cmcc 统计
	}

	/**
	 * Hides the overlay after 500 ms on the calling thread's looper, so it must be called on the
	 * main thread; updateUserInfo calls it only from runOnUiThread blocks.
	 */
	private void hideProgress() {
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				progress_ll.destroyDrawingCache();
				progress_ll.setVisibility(View.GONE);
			}

		}, 500);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same result rule as the back_layout click: 102 is returned only after a successful
		// profile update.
		if (changeInfoSuccess == 102) {
			setResult(changeInfoSuccess);
		}
		finish();
	}

	/**
	 * Any result other than RESULT_OK, including a cancelled camera or crop, leaves the screen and
	 * the upload untouched. Camera results go to the crop screen first. Crop and gallery results
	 * preview tempFile, wrap its path in Images and upload it through modifyFace.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) { // 操作未成功则直接返回
			return;
		}
		switch (requestCode) {
		case MODIFY_NICKNAME:
			nickname_et.setText(Login.getNickname(this));
			break;
		case PICK_FROM_CAMERA:
			// 修改头像
			isChangeFace = true;
			headPortraitIV.setImageDrawable(Drawable
					.createFromPath(tempFile.getAbsolutePath()));
			images = new Images();
			images.set_data(tempFile.getAbsolutePath());
			// The crop reads from and writes to the same file URI, so its output replaces the raw
			// photo in tempFile.
			startPhotoZoom(Uri.fromFile(tempFile));
			break;
		case CROP_FROM_CAMERA:
			headPortraitIV.setImageDrawable(Drawable
					.createFromPath(tempFile.getAbsolutePath()));
			isChangeFace = true;
			images = new Images();
			images.set_data(tempFile.getAbsolutePath());
			modifyFace();
			break;
		case 1:
			isChangeFace = true;
			// 修改头像
			headPortraitIV.setImageDrawable(Drawable
					.createFromPath(tempFile.getAbsolutePath()));
			images = new Images();
			images.set_data(tempFile.getAbsolutePath());
			modifyFace();
		default:
			break;
		}
	}

	/**
	 * Makes sure the message-file directory exists, then uploads the current Images only when an
	 * avatar result has set isChangeFace.
	 */
	private void modifyFace() {
		Tools.hideInputBoard(this);
		// 确保图片目录存在
		File file = new File(Define.msgfileName);
		if (!file.exists()) {
			file.mkdirs();
		}
		
		if (isChangeFace) {
			postPicture(this, images);
		}
	}

	/**
	 * Removes saved account names, the password, the uid and the third-party login tokens from the
	 * default preferences. commit writes synchronously, so the keys are gone before the exit flow
	 * goes on to clear cookies.
	 */
	private void removeInfo() {
		SharedPreferences.Editor editor = spConfig.edit();
		editor.remove("userInfo");
		editor.remove("userName");

		editor.remove("password");

		editor.remove("loginUser_uid");

		editor.remove("tencent_nickname");
		editor.remove("tencent_uid");
		editor.remove("tencent_accessToken");
		editor.remove("tencent_expiresIn");
		// 新浪参数
		editor.remove("sina_uid");
		editor.remove("sina_token");
		editor.remove("sina_secret");
		editor.remove("sina_nickname");

		// 腾讯微博
		editor.remove("accessToken");
		editor.remove("accessTokenSecret");

		// 微信登录
		editor.remove("weixin_nickname");

		editor.remove("weixin_uid");

		editor.remove("weixin_accessToken");

		editor.remove("weixin_expiresIn");
		editor.commit();
	}

	/**
	 * Blanks the same credential keys (set to empty rather than removed), turns off auto login,
	 * signs out of QQ and WeChat, and empties the separate AccessToken preferences. Without
	 * network it only clears cookies and broadcasts Back_To_Login_Activity on the UI thread. With
	 * network it first sends the logout request, then does the same; if that request throws, it
	 * finishes mActivity on the UI thread. onClick calls it from a worker thread.
	 */
	public void logout(final Boolean needBackToLogin, final Activity mActivity,
			final Context context) {
		SharedPreferences.Editor editor = spConfig.edit();
		editor.putBoolean("isNeedAutoLogin", false);
		editor.putString("password", "");
		editor.putString("password", "");
		editor.putString("sina_uid", "");
		editor.putString("sina_token", "");
		editor.putString("sina_secret", "");
		editor.putString("sina_nickname", "");
		editor.putString("tencent_nickname", "");
		editor.putString("tencent_uid", "");
		editor.putString("tencent_accessToken", "");
		editor.putInt("loginType", -1);
		editor.putBoolean("checkin_tips", true);
		editor.commit();
		try {
			Tencent.createInstance(Constant.getQQAppID(),
					getApplicationContext()).logout(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Login.setTaoBao_nickname(mActivity, "");
		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID",
				true);
		if (wxapi != null) {
			wxapi.unregisterApp();
		}
		// 清除腾讯微博授权信息
		SharedPreferences pres = getSharedPreferences("AccessToken",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor_private = pres.edit();
		editor_private.putString("accessToken", "");
		editor_private.putString("accessTokenSecret", "");
		editor_private.putString("qqweibo_nickname", "");
		editor_private.putString("qqweibo_uid", "");
		editor_private.commit();
		if (!Tools.isNetworkAvailable(context)) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (needBackToLogin) {
						Login.cookiestore = null;
						Tools.clearCookie(WoDe_First_Page.this);
						sendBroadcast(new Intent("Back_To_Login_Activity"));
					}
				}
			});
		} else {
			// The token is added by Tools.putToken and the request is signed by
			// HttpRequest.sendGetRequestWithMd5; the reply is not read.
			String uriAPI = Define.host + "/User/logout";
			try {
				LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
				Tools.putToken(hashmap, this);
				HttpRequest.sendGetRequestWithMd5(context, uriAPI, hashmap);
				if (needBackToLogin) {
					Login.cookiestore = null;
					Tools.clearCookie(getApplicationContext());
					sendBroadcast(new Intent("Back_To_Login_Activity"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mActivity.finish();
						if (needBackToLogin) {
							Login.cookiestore = null;
							Tools.clearCookie(WoDe_First_Page.this);
							sendBroadcast(new Intent("Back_To_Login_Activity"));
							finish();
						}
					}
				});
			}
		}
	}

	/**
	 * Asks the system crop activity for a square 600 by 600 JPEG, written back to the same uri.
	 * The result arrives in onActivityResult as CROP_FROM_CAMERA.
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("scale", true);
		intent.putExtra("output", uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, CROP_FROM_CAMERA);
	}

	/**
	 * Descriptions of images already uploaded; postPicture skips any image whose description is in
	 * this list.
	 */
	private List<String> ImgsHasUpload = new ArrayList<String>();
	/**
	 * Uploads the image file as multipart, together with client type, version, the URL-encoded app
	 * version and the stored ju_token, using the shared cookie store and 60 s socket and connect
	 * timeouts. The reply must carry code "200" and a non-empty data.file; then the URL is stored
	 * and handler finishes on the main thread. Every failure path toasts and dismisses the loading
	 * dialog on the UI thread. A null image or empty path returns before any dialog appears.
	 */
	private void postPicture(final Context context, final Images imgToPost) {

		if (imgToPost == null) {
			return;
		}
		String imageName = imgToPost.getDescription();
		final String myPath = imgToPost.get_data();

		if (TextUtils.isEmpty(myPath))
			return;
		if (!Tools.isNetworkAvailable(this)) {
			showShortToast("暂无网络");
		} else if (!ImgsHasUpload.contains(imageName)) {
			showLoadingDialog(this);
			executorService.execute(new Runnable() {
			
					@Override
					public void run() {
						String uriAPI = Define.host+"/star/uploadFile";
						DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
				        HttpPost httpRequest = new HttpPost(uriAPI);
				        httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 60 * 1000);
				        httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 60 * 1000);
						try {
							

							MultipartEntity entity = new MultipartEntity();
							entity.addPart("client_type",new StringBody("1"));
							entity.addPart("version", new StringBody("4"));
							String versionName = Tools.getAppVersionName(context);
							entity.addPart("version_id",new StringBody(URLEncoder.encode(versionName, "UTF-8")));
							SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
							String token = sp.getString("ju_token", "");
							entity.addPart("ju_token",new StringBody(token));

							if (myPath != null && myPath.length() > 0) {
								entity.addPart("file", new FileBody(new File(
										myPath)));
							}
														
							httpRequest.setEntity(entity);
							
							httpclient.setCookieStore(Tools.getCookie(getApplicationContext()));   
							HttpResponse httpResponse = httpclient.execute(httpRequest);
							
							String strResult = EntityUtils.toString(httpResponse.getEntity());

							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(strResult);
							} catch (JSONException e1) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showShortToast("网络繁忙");
										dismissLoading(WoDe_First_Page.this);
									}
								});
								return;
							}
							// getString throws when code or msg is missing, and that exception
							// falls to the generic failure catch at the end.
							final String ret = jsonObject.getString("code");
							final String msg =jsonObject.getString("msg");
							if ("200".equalsIgnoreCase(ret)) {
								try {
									JSONObject jsonObject2 = jsonObject
											.optJSONObject("data");
									String fileUrl = jsonObject2.optString("file");
									if (!StringUtils.isEmpty(fileUrl)) {
										fileurlString = fileUrl;
										handler.sendEmptyMessage(UI_EVENT_SEND_PHOTO_SUCCESS);
									} else {
										// A missing file URL is turned into an exception so that
										// it shares the failure toast of the catch below.
										throw new JSONException("file");
									}
								} catch (Exception e) {
									e.printStackTrace();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(context, "发送图片失败！", Toast.LENGTH_LONG).show();
											dismissLoading(WoDe_First_Page.this);
										}
									});
								}
							} else {
								runOnUiThread(new Runnable() {									
									@Override
									public void run() {
										Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
										dismissLoading(WoDe_First_Page.this);
									}
								});
								
							}

						} catch (ClientProtocolException e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(context, "请求失败", Toast.LENGTH_LONG).show();
									dismissLoading(WoDe_First_Page.this);
								}
							});
						} catch (ConnectTimeoutException e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(context, "请求超时", Toast.LENGTH_LONG).show();
									dismissLoading(WoDe_First_Page.this);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "发送图片失败！",
											Toast.LENGTH_LONG).show();
									dismissLoading(WoDe_First_Page.this);
								}
							});
					}
				}
			});
		}

	}

	/**
	 * Blocking multipart profile update that also refreshes every cached Login value from the
	 * reply. It does network I/O on the calling thread and posts all UI work through
	 * runOnUiThread, so it has to run on a worker thread. It returns false on every path,
	 * including success. Results are reported only through toasts, scoreTipsBtn and the stored
	 * Login values.
	 */
	private Boolean updateUserInfo(String imageFileUri, String nickname,
			String sig, String province, String city, String type,
			String birth, String gender, String constellation) {
		try {
			// Without a connection it toasts, hides the progress overlay and returns before
			// building the request. A SocketException from the check is printed and the update
			// continues.
			if (!Tools.checkInternetConnection(this)) {
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast
								.makeText(WoDe_First_Page.this,
										R.string.network_no_available,
										Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return false;
			}

		} catch (SocketException e1) {
			e1.printStackTrace();
		}
		String uriAPI = Define.host + "/user/member/update";
		DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
		HttpPost httpRequest = new HttpPost(uriAPI);
		httpclient.getParams().setIntParameter(
				HttpConnectionParams.SO_TIMEOUT, 60 * 1000);
		httpclient.getParams().setIntParameter(
				HttpConnectionParams.CONNECTION_TIMEOUT, 60 * 1000);
		try {
			MultipartEntity entity = new MultipartEntity();
			Hashtable<String, String> uploadPicParams = new Hashtable<String, String>();
			try {
				// The stored point is only parsed, never sent. If it is malformed, the inner catch
				// skips the rest of the optional fields, while the fixed fields from postype
				// onward are still sent.
				String myPoint = Login.getPoint(mContext);
				if (myPoint != null && !"".equals(myPoint)) {
					new JSONObject(myPoint);
				}else{
					new JSONObject("{}");
				}
				if (imageFileUri != null && !"".equals(imageFileUri)) {
					entity.addPart("picture", new FileBody(
							new File(imageFileUri)));
					entity.addPart("is_hdhead", new StringBody("1"));
					uploadPicParams.put("is_hdhead", "1");
				}
				entity.addPart("type", new StringBody(
						new StringBuilder().append(type).toString()));
				uploadPicParams.put("type", new StringBuilder().append(type)
						.toString());
				if (nickname != null && !"".equals(nickname)) {
					entity.addPart("nickname", new StringBody(nickname, Charset
							.forName("UTF-8"))); // 昵称
					uploadPicParams.put("nickname", new StringBuilder().append(
							nickname).toString());
				}
				if (sig != null && !"".equals(sig)) {
					entity.addPart("signature", new StringBody(sig, Charset
							.forName("UTF-8"))); // 签名
					uploadPicParams.put("signature", sig);
				} else {
					entity.addPart("signature", new StringBody("null", Charset
							.forName("UTF-8"))); // 签名
					uploadPicParams.put("signature", "null");
				}
				// Sentinels mark unset values: constellation "0", gender "-1" and birth "0" are
				// left out, as are empty nickname, province and city. An empty signature is sent
				// as the string "null".
				if (constellation != null && !"0".equals(constellation)) {
					entity.addPart("constellation", new StringBody(
							constellation, Charset.forName("UTF-8"))); // 星座
					uploadPicParams.put("constellation", constellation);
				}
				if (gender != null && !"-1".equals(gender)) {
					entity.addPart("gender", new StringBody(gender)); // 性别
					uploadPicParams.put("gender", gender);
				}
				// birth is sent as "birth" when type is "0" and as "edo" when type is "1"; any
				// other type sends neither part.
				if (birth != null && !"0".equals(birth)) {
					if ("0".equals(type)) {
						entity.addPart("birth", new StringBody(birth)); // 宝宝生日
						uploadPicParams.put("birth", birth);
					} else if ("1".equals(type)) {
						entity.addPart("edo", new StringBody(birth)); // 宝宝预产期
						uploadPicParams.put("edo", birth);
					}
				}
				if (province != null && !"".equals(province)) {
					entity.addPart("province", new StringBody(province, Charset
							.forName("UTF-8"))); // 省份
					uploadPicParams.put("province", province);
				}
				if (city != null && !"".equals(city)) {
					entity.addPart("city", new StringBody(city, Charset
							.forName("UTF-8"))); // 城市
					uploadPicParams.put("city", city);
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}
			entity.addPart("postype", new StringBody("2"));
			uploadPicParams.put("postype", "2");
			String versionName = Tools.getAppVersionName(this);
			// The timestamp, in milliseconds, goes into both the entity and the signed map, so
			// both must use this same string.
			String timestamp = String.valueOf(System.currentTimeMillis());
			entity.addPart("os", new StringBody("android"));
			entity.addPart("timestamp", new StringBody(timestamp));
			entity.addPart("client_flag", new StringBody("lamall"));
			if (versionName != null) {
				entity.addPart("client_ver", new StringBody(versionName));
			}

			// 把参数都放入到哈希表，然后进行md5处理
			uploadPicParams.put("os", "android");
			uploadPicParams.put("timestamp", timestamp);
			uploadPicParams.put("client_flag", "lamall");
			uploadPicParams.put("client_ver", versionName);

			// The signature covers uploadPicParams, which holds the same text fields as the
			// entity; the file part is not signed. Entries are sorted by key and joined. For
			// example, a map holding only os=android, postype=2 and type=0 gives the text
			// os=android&postype=2&type=0&key= followed by HttpRequest.myKey, which is then
			// MD5-hashed.
			Map.Entry[] set = Tools.getSortedHashtableByKey(uploadPicParams);

			String md5 = "";

			for (Map.Entry sortentry : set) {
				md5 = md5 + sortentry.getKey().toString() + "="
						+ sortentry.getValue().toString() + "&";
			}

			md5 = MD5.md5(md5 + "key=" + HttpRequest.myKey);

			entity.addPart("sign", new StringBody(md5));

			httpRequest.setEntity(entity);
			httpclient.setCookieStore(Login.getCookie(mContext));
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			String strResult = EntityUtils.toString(httpResponse
					.getEntity());
			// The reply's cookies are kept both in memory and in storage, so later requests reuse
			// the same session.
			Login.cookiestore = httpclient.getCookieStore();
			Tools.saveCookie(WoDe_First_Page.this, httpclient
					.getCookieStore());
			JSONObject jsonObject = new JSONObject(strResult);
			final String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");
			// Here ret "0" means success, unlike the "200" code checked for the other endpoints in
			// this class.
			if (ret.equalsIgnoreCase("0")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						scoreTipsBtn.setText("修改资料成功");
						changeInfoSuccess = 102;
						Tools.scoreTipsAnimation(WoDe_First_Page.this,
								scoreTipsBtn);
					}
				});

				// Each data field read with getX is required; a missing one throws, and the outer
				// catch reports a save failure. Keys guarded by has() are reset to empty when
				// absent.
				Login.setGender(mContext, jsonObject.getJSONObject("data")
						.getInt("bbgender"));
				Login.setIsPhoto(mContext, jsonObject.getJSONObject("data")
						.getInt("isphoto"));
				Login.setNickname(mContext, jsonObject
						.getJSONObject("data").getString("nickname"));
				Login.setUid(mContext, jsonObject.getJSONObject("data")
						.getString("uid"));
				Login.setFace200(mContext, jsonObject.getJSONObject("data")
						.getString("face200"));
				Login.setFace(mContext, jsonObject.getJSONObject("data")
						.getString("face"));
				Login.setSrcFace(mContext, jsonObject.getJSONObject("data")
						.getString("srcface"));
				Login.setSig(mContext, jsonObject.getJSONObject("data")
						.getString("signature"));
				Login.setProvince(mContext, jsonObject.getJSONObject("data")
						.getString("province"));
				Login.setCity(mContext, jsonObject.getJSONObject("data")
						.getString("city"));
				Login.setBirth(mContext, jsonObject.getJSONObject("data")
						.getLong("bbbirthday"));
				Login.setIS_hdhead(mContext, jsonObject.getJSONObject(
						"data").getInt("is_hdhead"));
				String bbtype = jsonObject.getJSONObject("data").getString(
						"bbtype");
				if (jsonObject.getJSONObject("data").has("taouid")) {
					Login.setTaoBao_nickname(mContext, jsonObject
							.getJSONObject("data").getString("taouid"));
				}else{
					Login.setTaoBao_nickname(mContext, "");
				}
				if (jsonObject.getJSONObject("data").has("gid")) {
					Login.setTaoBao_gid(mContext, jsonObject.getJSONObject(
							"data").getString("gid"));
				}else{
					Login.setTaoBao_gid(mContext, "");
				}
				// Server bbtype values map to local type codes as 1→2, 3→0, 2→1, 4→3 and 0→9; any
				// other value leaves the stored type unchanged.
				if (bbtype.equals("1")) {
					Login.setType(mContext, "2");
				} else if (bbtype.equals("3")) {
					Login.setType(mContext, "0");
				}else if (bbtype.equals("2")) {
					Login.setType(mContext, "1");
				} else if (bbtype.equals("4")) {
					Login.setType(mContext, "3");
				}else if (bbtype.equals("0")) {
					Login.setType(mContext, "9");
				}

				if (jsonObject.getJSONObject("data").has("bbbirthday")) {
					Login.setEdo(mContext,
							jsonObject.getJSONObject("data").optString(
									"bbbirthday"));
				}
				if (jsonObject.getJSONObject("data").has("scores")) {
					Login.setScores(mContext, jsonObject
							.getJSONObject("data").getString("scores"));
				}else{
					Login.setScores(mContext, "");
				}
				if (jsonObject.getJSONObject("data").has("username")) {
					Login.setUsername(mContext, jsonObject.getJSONObject("data").getString("username"));
				}else{
					Login.setUsername(mContext, "");
				}
				if (jsonObject.getJSONObject("data").has("ischeckin")) {
					Login.setIscheckin(mContext, jsonObject.getJSONObject("data").getString("ischeckin"));
				}else{
					Login.setIscheckin(mContext, "");
				}
				if (jsonObject.getJSONObject("data").has("doyen")) {
					Login.setDoyen(mContext,jsonObject.getJSONObject("data").getJSONArray("doyen").toString());
				}else{
					Login.setDoyen(mContext, "");
				}
				if (jsonObject.getJSONObject("data").has("point")) {
					Login.setPoint(mContext,jsonObject.getJSONObject("data").getJSONObject("point").toString());
				}else{
					Login.setPoint(mContext, "");
				}
				if (jsonObject.getJSONObject("data").has("constellation")) {
					Login.setConstellation(mContext,jsonObject.getJSONObject("data").getString("constellation"));
				}else{
					Login.setConstellation(mContext,"");
				}
				if (jsonObject.getJSONObject("data").has("lv")) {
					Login.setLv(mContext,jsonObject.getJSONObject("data").getString("lv"));
				}else{
					Login.setLv(mContext,"");
				}
				if (jsonObject.getJSONObject("data").has("lvicon")) {
					Login.setLvicon(mContext,jsonObject.getJSONObject("data").getString("lvicon"));
				}else{
					Login.setLvicon(mContext,"");
				}
				
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Redraws the screen from the Login values stored just above.
						refreshUserInfo();
						hideProgress();
					}
				});
			} else if (ret.equals("100001")) {// 用户未登录或登录超时
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(WoDe_First_Page.this,
								R.string.network_not_log_or_log_timeout,
								Toast.LENGTH_LONG).show();
					}
				});
				finish();
				startActivity(new Intent(this, Login.class));
			} else {
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(WoDe_First_Page.this, msg,
								Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			}

		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(WoDe_First_Page.this, "请求超时",
							Toast.LENGTH_LONG).show();
					hideProgress();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(WoDe_First_Page.this, "保存失败",
							Toast.LENGTH_LONG).show();
					hideProgress();
				}
			});

		}

		return false;

	}

	/**
	 * Password prompt that cannot be cancelled by back or outside taps; confirm hands its field to
	 * checkOldPwd, and cancel only dismisses.
	 */
	private class ConfirmPwdDialog extends Dialog {
		private EditText editText;

		public ConfirmPwdDialog(Context context) {
			super(context, R.style.loading_dialog);
			setCancelable(false);
			setContentView(R.layout.lmall_confirm_pwd_layout);
			editText = (EditText) findViewById(R.id.edit_text);
			findViewById(R.id.confirm_text).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							checkOldPwd(editText);
						}
					});
			findViewById(R.id.cancel_text).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismiss();
						}
					});
		}

		@Override
		public void show() {
			super.show();
			// The keyboard is requested 200 ms after show, so the dialog's field has time to take
			// input focus first.
			editText.postDelayed(new Runnable() {
				@Override
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) WoDe_First_Page.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(editText, 0);
				}
			}, 200);
		}
	}

	/**
	 * Shown when the password check returns "16". Its cancel text is relabelled as the
	 * recover-password action.
	 */
	private class PwdErrorDialog extends Dialog {
		public PwdErrorDialog(Context context, final EditText editText) {
			super(context, R.style.loading_dialog);
			setCancelable(false);
			setContentView(R.layout.lmall_has_regster_layout);
			TextView confirm_text = (TextView) findViewById(R.id.confirm_text);
			TextView cancel_text = (TextView) findViewById(R.id.cancel_text);
			TextView content_text = (TextView) findViewById(R.id.content_text);
			content_text.setText("密码错误，请重新输入");
			cancel_text.setText("找回密码");
			// Retry closes only this dialog, leaving the confirm dialog open with its text
			// selected, and brings the keyboard back.
			confirm_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					editText.postDelayed(new Runnable() {
						@Override
						public void run() {
							InputMethodManager inputManager = (InputMethodManager) WoDe_First_Page.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(editText, 0);
						}
					}, 200);
				}
			});
			// Recovery closes both dialogs before opening ForgetPassword.
			cancel_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (mConfirmPwdDialog != null && mConfirmPwdDialog.isShowing()) {
						mConfirmPwdDialog.dismiss();
					}
					Intent intent = new Intent(WoDe_First_Page.this, ForgetPassword.class);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Posts the MD5 of the trimmed password. ret "0" closes the prompt and opens ModifyPwdActivity
	 * with the plain password as oldPwd. ret "16" selects the text and shows PwdErrorDialog, and
	 * any other ret toasts msg. An empty entry only toasts, with no request. Every outcome,
	 * including exceptions, dismisses the loading dialog on the UI thread.
	 */
	private void checkOldPwd(final EditText editText) {
		final String pwd = editText.getText().toString().trim();
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(mContext, "请输入密码", Toast.LENGTH_LONG).show();
		} else {
			showLoadingDialog(mContext);
			executorService.execute(new Runnable() {
				@Override
				public void run() {

					executorService.execute(new Runnable() {
						@Override
						public void run() {

							String uriAPI = Define.mall_host+"/api-user/verifyPassword";

							try {
								LinkedHashMap<String,String> hashmap = new LinkedHashMap<String, String>();
								hashmap.put("password",MD5.md5(pwd));
								String strResult = HttpRequest.sendPostRequestWithMd5(WoDe_First_Page.this,uriAPI,hashmap);
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(strResult);
								} catch (JSONException e) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(mContext, "json格式错误", Toast.LENGTH_LONG).show();
											dismissLoading(mContext);
										}
									});
									return;
								}
								final String ret = jsonObject.getString("ret");
								final String msg = jsonObject.getString("msg");
								if("0".equalsIgnoreCase(ret)){
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (mConfirmPwdDialog != null && mConfirmPwdDialog.isShowing()) {
												mConfirmPwdDialog.dismiss();
											}
											dismissLoading(mContext);

											final Intent intent = new Intent(mContext, ModifyPwdActivity.class);
											intent.putExtra("oldPwd", pwd);
											startActivity(intent);

											Tools.collectMamaMallPageStringData(WoDe_First_Page.this, "change|WoDe_First_Page");
										}
									});
								}else if("16".equalsIgnoreCase(ret)){
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											editText.selectAll();
											mPwdErrorDialog = new PwdErrorDialog(mContext, editText);
											mPwdErrorDialog.show();
											dismissLoading(mContext);
										}
									});
								}else{
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(mContext, msg != null ? msg : "", Toast.LENGTH_LONG).show();
											dismissLoading(mContext);
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										dismissLoading(mContext);
									}
								});
							}
						}
					});
				}
			});
		}
	}

	/**
	 * Called when a tagged request starts; every tag except the profile refresh
	 * (DO_GET_USER_MEMBER) shows the loading dialog.
	 */
	@Override
	public void onStart(int asynctag) {
		if(asynctag!=DO_GET_USER_MEMBER)
		 showLoadingDialog(this);
	}

	/**
	 * Dismisses loading first, then parses the reply by tag. Parse errors are printed and leave
	 * the screen unchanged, except on the avatar tag, which toasts a failure.
	 */
	@Override
	public void onSuccess(int tag, String url, Map<String, String> params,
			String returnInfo) {
		dismissLoading(this);
		switch (tag) {
		case DO_GET_USER_MODIFY: 
			try {
				JSONObject jsonObject = new JSONObject(returnInfo);
				if(jsonObject != null){
					String ret = jsonObject.optString("code");
					String msg = jsonObject.optString("msg");
					// Code "200" toasts success; any other code toasts the server msg.
					if("200".equalsIgnoreCase(ret)){
						Toast.makeText(this, "更新信息成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(this, msg+"", Toast.LENGTH_SHORT).show();
					}						
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case DO_GET_USER_MEMBER:
			try {
				JSONObject jsonObject = new JSONObject(returnInfo);
				if(jsonObject != null){
					String ret = jsonObject.optString("code");
					String msg = jsonObject.optString("msg");
					if("200".equalsIgnoreCase(ret)){
						JSONObject userinfo = jsonObject.optJSONObject("data");
						if(userinfo ==null || userinfo == null){
							return;
						}
						mobile = userinfo.optString("mobile");
						nickname = userinfo.optString("nick_name");
						lv = userinfo.optString("lv");
						sex = userinfo.optString("gender");
						directions = userinfo.optString("directions");
						face = userinfo.optString("photo");
						province = userinfo.optString("province");
						city = userinfo.optString("city");
						district = userinfo.optString("district");
						// birthday arrives as a numeric timestamp string. An empty value gives
						// birth 0 and an empty display; otherwise it is parsed into birth and
						// formatted by phpdateformat11. A non-numeric value throws into the catch,
						// leaving the later fields and views as they were.
						String birthStr = userinfo.optString("birthday");
						birth = StringUtils.isEmpty(birthStr) ? 0 : Long.parseLong(birthStr);
						last_edit_dateline = userinfo.optString("last_edit_dateline");
						state = userinfo.optString("state");
						sexinfo = userinfo.optString("sexinfo");

						if(headPortraitIV != null){
							ImageLoader.getInstance().displayImage(face, headPortraitIV, options);
						}
						birthday = StringUtils.isEmpty(birthStr) ? "" : StringUtils.phpdateformat11(birth+"");
						birthtextview.setText(birthday);
						TextView phoneTv = (TextView) findViewById(R.id.phone);
						phoneTv.setText(mobile);
						// Gender codes: "1" is male, "2" is female, "0" is unknown with no icon;
						// any other value keeps the previous gender and views.
						if (sex.equals("1")) {
							sexinfo = "男";
							gender=1;
							sexTv.setText("男");
							seximageView.setImageResource(R.drawable.male);
						} else if (sex.equals("2")){
							sexinfo = "女";
							gender=2;
							sexTv.setText("女");
							seximageView.setImageResource(R.drawable.female);
						}else if(sex.equals("0")){
							sexinfo = "未知";
							gender=0;
							sexTv.setText("未知");
							seximageView.setImageDrawable(null);
						}	
						nickname_et.setText(nickname);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// The avatar update succeeds only on code "200"; any other code or an unparsable reply
		// toasts a failure.
		case UPDATE_HEADICON:
			try {
				JSONObject jsonObject = new JSONObject(returnInfo);
				String ret = jsonObject.optString("code");
				if("200".equals(ret)){
					showShortToast("更新头像成功");
				}else{
					showShortToast("更新头像失败");
				}
			} catch (Exception e) {
				showShortToast("更新头像失败");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Failures only close the loading dialog; no message is shown for any tag.
	 */
	@Override
	public void onFault(int tag, String url, String returnInfo) {
		dismissLoading(this);
	}

}
