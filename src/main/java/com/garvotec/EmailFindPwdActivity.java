/*
 * Implements a password reset screen where the user gets a verification code by email and sets a
 * new password. The email field is filled from the launching intent's "account" extra and locked
 * if that value is present. The send-code button posts the email to /Oauth/sendEmailVerify and the
 * answer comes back through the LmbRequestCallBack methods under the id GET_EMAIL_CODE. The
 * confirm button is enabled by judge() once email and password are non-empty. requestPwd() then
 * validates the input and posts to /Oauth/setPassword on executorService. parseReqPwdResult turns
 * the reply into a message for emailFindPwdHandler, which updates the UI and, on success, opens
 * Login after two seconds.
 */
package com.garvotec;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.view.TimeButton;
import com.cmcc.sdk.CmccDataStatistics;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.utils.Cache;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.PassWordDealWith;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailFindPwdActivity  extends BaseActivity implements View.OnClickListener, LmbRequestCallBack{
	AlertDialog alertDialog;
	private EditText etEmailNO;
	private EditText etInputPwd;
	private View back_button;
	private ImageView ivShowPwd;
	private TextView tvPhoneRegister;
	private TextView tvConfirm;
	private ProgressBar pbConfirm;
	private TextView tvName;

	/**
	 * Flags passed by value into each InputEtWatcher when it is built in initOnListener, so later
	 * assignments here never reach the watchers.
	 */
	private boolean isPwdHidden;
	private boolean isShowIvClearPwd;
	private boolean isShowIvClearEmail;

	private Intent mIntent;
	
	private TimeButton register_sendSms;
	
	ImageView ivClearEmail ;
	ImageView ivClearPwd ;
	private EditText register_sms;
	
	TextView email_hint;
	
	/**
	 * what codes for emailFindPwdHandler; START_LOGIN is sent only by the handler itself after a
	 * success.
	 */
	private static final int FIND_PWD_SUCCESS = 5;
	private static final int FIND_PWD_FAILED = 6;
	private static final int START_LOGIN = 8;
	
	@SuppressLint("HandlerLeak")
	private Handler emailFindPwdHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case FIND_PWD_SUCCESS:
				String tipsMsg = (String) msg.obj;
				showShortToast(tipsMsg);
				// The two-second delay keeps the success toast visible before Login replaces this
				// screen.
				sendEmptyMessageDelayed(START_LOGIN, 2000);
				break;
			case FIND_PWD_FAILED:
				showReqResultToast(msg.obj);
				break;
			case START_LOGIN:
				startLogin();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Restores the confirm button in place of the progress bar, and shows a toast only when the
	 * message object is a String.
	 */
	private void showReqResultToast(Object tipsMsg) {
		setHiddeConfirm(false);
		if(tipsMsg != null && tipsMsg instanceof String){
			showShortToast((String)tipsMsg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run first, because the TimeButton call and initOnListener below
		// dereference the views it assigns.
		setContentView(R.layout.mail_back_password);
		initViews();
		email_hint = ((TextView)findViewById(R.id.email_hint));
		// Stays hidden until onSuccess reports that the code was sent.
		email_hint.setVisibility(View.INVISIBLE);
		register_sendSms.onCreate(savedInstanceState);
		initOnListener();
		// initData runs after both watchers are attached, so setting the account text fires them
		// and updates the send-code and confirm buttons for a prefilled email.
		initData();
		TextView hint = (TextView)findViewById(R.id.email_hint);
	    hint.setText(Html.fromHtml("验证码已发送至您的邮箱，若<font color=\"#6c86d0\">3分钟</font>还未收到，请重新获取"));
	}
	
	@Override
	protected void initViews() 
	{
		register_sms = (EditText) findViewById(R.id.register_sms);
		back_button = findViewById(R.id.back_button);
		
		tvName = (TextView) findViewById(R.id.tvName);
		tvName.setText("设置新密码");
		register_sendSms = (TimeButton) findViewById(R.id.register_sendSms);
		etEmailNO = (EditText) findViewById(R.id.et_mail_num);
		etEmailNO.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only emptiness is checked here; the email format is checked when the button is
				// clicked.
				String no = etEmailNO.getText().toString().trim();
				if(StringUtils.isEmpty(no)){
					register_sendSms.setClickable(false);
					register_sendSms.setTextColor(Color.parseColor("#ffffff"));
		    		register_sendSms.setBackgroundResource(R.drawable.send_code_no_click);
				}else{
					register_sendSms.setClickable(true);
					register_sendSms.setTextColor(Color.parseColor("#ffffff"));
		    		register_sendSms.setBackgroundResource(R.drawable.send_code_normal);
				}
			}
		});
		
		register_sendSms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//发送邮箱验证码
				String mailno = etEmailNO.getText().toString().trim();
				// The pressed look is applied on every click, but the request is sent only when
				// StringUtils.isEmail accepts the text.
				register_sendSms.setBackgroundResource(R.drawable.send_code_click);
				register_sendSms.setTextColor(Color.parseColor("#6c86d0"));
				if (StringUtils.isEmail(mailno))
	        	{
					LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
	    			hashMap.put("email", mailno);
	    			String url = Define.host+"/Oauth/sendEmailVerify";
	    			// The activity is passed as the callback, so the reply arrives in
	    			// onStart/onSuccess/onFault tagged with GET_EMAIL_CODE.
	    			executorService.execute(new LmbRequestRunabel(EmailFindPwdActivity.this, GET_EMAIL_CODE, url, 1, hashMap, EmailFindPwdActivity.this));
	        	}
			}
		});
		etInputPwd = (EditText) findViewById(R.id.et_input_pwd);
		ivShowPwd = (ImageView) findViewById(R.id.iv_show_pwd);
		ivShowPwd.setOnClickListener(this);
		
		tvPhoneRegister = (TextView) findViewById(R.id.tv_phone_register_user);
		tvPhoneRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvPhoneRegister.getPaint().setAntiAlias(true);
		
		ivClearEmail = (ImageView) findViewById(R.id.iv_clear_mail);
		ivClearPwd = (ImageView) findViewById(R.id.iv_clear_pwd);
		
		tvConfirm = (TextView) findViewById(R.id.tv_confirm);
		// Confirm starts pale and disabled; judge() toggles it as the fields change.
		tvConfirm.setBackgroundColor(Color.parseColor("#fee0ea"));
		tvConfirm.setClickable(false);
		pbConfirm = (ProgressBar) findViewById(R.id.pb_confirm);
	}
	/**
	 * An instance field set at construction, so it already holds 10 when initViews reads it.
	 */
	private final int GET_EMAIL_CODE = 10;
	private void initData() {
		isPwdHidden = false;
		isShowIvClearPwd = false;
		isShowIvClearEmail = false;

		mIntent = getIntent();
		etEmailNO.setText(mIntent.getStringExtra("account"));
		// A caller-supplied email is locked; with no extra the field stays empty and editable.
		if (StringUtils.isEmpty(etEmailNO.getText().toString().trim()))//如果emai没有值就可编辑
		{
			etEmailNO.setEnabled(true);
			etEmailNO.setFocusable(true);
			etEmailNO.setClickable(true);
		}else{
			etEmailNO.setEnabled(false);
			etEmailNO.setFocusable(false);
			etEmailNO.setClickable(false);
		}
	}

	private void initOnListener() {
		back_button.setOnClickListener(this);
		ivShowPwd.setOnClickListener(this);
		tvPhoneRegister.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
		ivClearEmail.setOnClickListener(this);
		ivClearPwd.setOnClickListener(this);

		// Each watcher keeps a reference to its EditText and uses that EditText's id to pick its
		// branch in onTextChanged.
		etEmailNO.addTextChangedListener(new InputEtWatcher(isShowIvClearEmail, etEmailNO));
		etInputPwd.addTextChangedListener(new InputEtWatcher(isShowIvClearPwd, etInputPwd));
	}
	
	protected void startLogin() {
		Intent intent = new Intent();
		intent.setClass(this, Login.class);
		// The email is stored under the "telno" key before Login starts.
		Cache.put("telno", etEmailNO.getText().toString());
		startActivity(intent);
		// Finishing removes this screen, so Back from Login does not return here.
		closeActivity();
	}

	class InputEtWatcher implements TextWatcher {
		private boolean isShowIvClear;
		private EditText etInput;

		public InputEtWatcher(boolean isShowIvClear, EditText etInput) {
			this.isShowIvClear = isShowIvClear;
			this.etInput = etInput;
		}

		@Override
		public void onTextChanged(CharSequence input, int start, int before,
				int count) {
			// Both branches call judge(), so the confirm button follows every edit to either
			// field.
			switch (etInput.getId()) {
			case R.id.et_mail_num:
				judge();
				setIvClearEmailVisility(input, isShowIvClear);
				break;
			case R.id.et_input_pwd:
				setPwdBtnVisility(input, isShowIvClear);
				judge();
				break;
			default:
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	private void closeActivity() {
		this.finish();
	}

	private void setTipsShow(String tipsMsg) {
		if (!Tools.isEmpty(tipsMsg)) {
			showShortToast(tipsMsg);
		}
	}

	private void setPwdContentVisility() {
		if (!isPwdHidden) {
			etInputPwd.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			etInputPwd.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		etInputPwd.setSelection(etInputPwd.getText().length());
		isPwdHidden = !isPwdHidden;
	}

	private void setPwdBtnVisility(CharSequence pwdInput,
			boolean isShowIvClear) {
		if (!isHiddenIvVisility(pwdInput, isShowIvClear)) {
		}
	}

	private void setIvClearEmailVisility(CharSequence input,
			boolean isShowIvClear) {
		if (!isHiddenIvVisility(input, isShowIvClear)) {
		} 
	}

	/**
	 * True only for non-blank input while isShowIvClear is false; for example "  " gives false,
	 * and "a" with false gives true.
	 */
	private boolean isHiddenIvVisility(CharSequence input, boolean isShowIvClear) {
		if (input != null && !"".equals(input.toString().trim())
				&& !isShowIvClear) {
			return true;
		}
		return false;
	}

	/**
	 * Untrimmed and ignores the verification code, so a password of spaces enables confirm;
	 * requestPwd rejects spaces later.
	 */
	private void judge() {
		String email = etEmailNO.getText().toString();
		String password = etInputPwd.getText().toString();
		if (!StringUtils.isEmpty(email) && !StringUtils.isEmpty(password)) {
			tvConfirm.setClickable(true);
			tvConfirm.setBackgroundColor(Color.parseColor("#fb3556"));
		} else {
			tvConfirm.setClickable(false);
			tvConfirm.setBackgroundColor(Color.parseColor("#fee0ea"));
		}
	}

	/**
	 * Accepts lengths 6 to 20 inclusive on the untrimmed string; "abc12" (length 5) shows a toast
	 * and returns false.
	 */
	private boolean isPwdLegal(String password) {
		boolean flag = false;
		if (password == null || "".equals(password.trim())) {
			setTipsShow("密码不能为空");
		} else {
			if (password.length() < 6) {
				setTipsShow("密码太短");
			} else if (password.length() > 20) {
				setTipsShow("密码太长");
			} else {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Uses Tools.checkEmail, a different check from the StringUtils.isEmail used before sending
	 * the code.
	 */
	private boolean isEmailLegal(String email) {
		if (Tools.checkEmail(email)) {
			return true;
		} else {
			setTipsShow("邮箱不合法");
			return false;
		}
	}

	private void requestPwd() {
		final String password = etInputPwd.getText().toString();
		// Any space anywhere stops the request before the email or length checks run.
		if(password.contains(" ")){
			Toast.makeText(EmailFindPwdActivity.this, "密码不支持空格", Toast.LENGTH_SHORT).show();
		}else{
			final String email = etEmailNO.getText().toString();
			final String authCode = register_sms.getText().toString();
			
			// Short-circuit evaluation means an invalid email skips the password check, so at most
			// one toast is shown.
			if (isEmailLegal(email) && isPwdLegal(password)) {
				// Swapping confirm for the progress bar blocks a second submit; only a failure
				// message swaps it back.
				setHiddeConfirm(true);
				executorService.execute(new Runnable() {
					
					@Override
					public void run() {
						String reqPwdResult = null;
						String url = Define.host + "/Oauth/setPassword";
						LinkedHashMap<String, String> mapParams = new LinkedHashMap<String, String>();
						mapParams.put("type", "3");
						mapParams.put("user_name", email);
						mapParams.put("verify_code", authCode);
						// The password is sent after PassWordDealWith processing, while the
						// security level is computed from the raw text.
						mapParams.put("password", PassWordDealWith.dealwithString(password));
						mapParams.put("security_level", PassWordDealWith.getPasswordSecurityLevel(password)+"");
						try {
							// A blocking network call, which is why this runs on executorService
							// and not the main thread.
							reqPwdResult = HttpRequest.sendPostRequestWithMd5NEW(EmailFindPwdActivity.this, url,
									mapParams);
							Logcat.dLog("reqPwdResult = " + reqPwdResult);
						} catch (Exception e) {
							e.printStackTrace();
						} finally{
							// In finally, so the result is parsed even when the request throws. A
							// null result then sends a failure message, so the progress bar is
							// swapped back.
							parseReqPwdResult(reqPwdResult);
						}
					}
				});
			}
		}
		
		
	}

	/**
	 * Every call sends exactly one message. For example, {"code":"200","msg":"ok"} gives
	 * FIND_PWD_SUCCESS with "ok", {"code":"500"} gives FIND_PWD_FAILED with an empty msg, and a
	 * null or empty reply gives the badly_Network string. It returns the parsed code, or -1 if
	 * none was parsed.
	 */
	private int parseReqPwdResult(String reqPwdResult) {
		int resultCode = -1;
		boolean isSent = false;
		if (!Tools.isEmpty(reqPwdResult)) {
			try {
				JSONObject resultJson = new JSONObject(reqPwdResult);
				if (resultJson != null) {
					// A "code" value that is missing or not numeric throws NumberFormatException,
					// which is caught below.
					resultCode = Integer.parseInt(resultJson
							.optString("code"));
					String msg = resultJson.optString("msg");
					Message message = new Message();
					message.obj = msg;
					if (200 == resultCode) {
						message.what = FIND_PWD_SUCCESS;
					} else {
						message.what = FIND_PWD_FAILED;
					}
					// Posted from the worker thread; handleMessage runs on the main thread.
					emailFindPwdHandler.sendMessage(message);
					isSent = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// Covers an empty reply, bad JSON and a non-numeric code.
		if (!isSent) {
			emailFindPwdHandler.sendMessage(emailFindPwdHandler.obtainMessage(FIND_PWD_FAILED, getString(R.string.badly_Network)));
		}
		return resultCode;
	}

	/**
	 * Starts false, so the first tap on the eye icon reveals the password.
	 */
	boolean isshowpassword = false;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_button:
			// The analytics event is recorded before the screen closes.
			collectStringData(false);
			closeActivity();
			break;
		case R.id.iv_clear_mail:
			clearEtInput(etEmailNO);
			break;
		case R.id.iv_clear_pwd:
			clearEtInput(etInputPwd);
			break;
		case R.id.iv_show_pwd:
			// 改变密码隐藏与显示
			int type = -1;
			// type 0 masks the password, and any other value reveals it.
			if (isshowpassword) {
				type = 0;
			}else{
				type = 1;
			}
			switch (type) {
			case 0:
				// A password variation masks the text.
				etInputPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				isshowpassword = false;
				ivShowPwd.setImageDrawable(getResources().getDrawable(R.drawable.login_key_invisible)); 
				break;
			default:
				etInputPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				isshowpassword = true;
				ivShowPwd.setImageDrawable(getResources().getDrawable(R.drawable.login_key_visible));
				break;
			}
			// Puts the cursor back at the end after the input type changes.
			etInputPwd.setSelection(etInputPwd.getText().length());
			break;
		case R.id.tv_confirm:
			// The analytics event is recorded even if requestPwd then rejects the input.
			collectStringData(true);
			requestPwd();
			break;
		case R.id.tv_phone_register_user:
			collectStringData(false);
			// Switches to the phone-based reset screen and finishes this one.
			startActivity(new Intent(this,PhoneFindPwdActivity.class));
			closeActivity();
			break;
		}
	}

	/**
	 * Exactly one of the confirm text and the progress bar is visible at a time.
	 */
	private void setHiddeConfirm(boolean isHiddeConfirm) {
		if (isHiddeConfirm) {
			tvConfirm.setVisibility(View.GONE);
			pbConfirm.setVisibility(View.VISIBLE);
		} else {
			tvConfirm.setVisibility(View.VISIBLE);
			pbConfirm.setVisibility(View.GONE);
		}
	}

	private void clearEtInput(EditText etClearInput) {
		if (etClearInput != null) {
			etClearInput.getText().clear();
		}
	}

	/**
	 * 收集数据
	 * 
	 * @param isClickConfirm
	 */
	private void collectStringData(boolean isClickConfirm) {
		// The value differs only in its last field: 1 for confirm, 0 for back or switching
		// screens.
		if (isClickConfirm) {
			// 邮箱找回
			Tools.collectStringData(this, "10025", "2|2|1");
		} else {
			Tools.collectStringData(this, "10025", "2|2|0");
		}
	}
	
	//umeng SDK 添加的统计
	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics session on resume; onPause and onStop end it.
		MobclickAgent.onResume(this);
		CmccDataStatistics.onStart(EmailFindPwdActivity.this);
	}

	//umeng SDK 添加的统计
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
	public void onStart(int what) {
		// The loading dialog shown here is dismissed in both onSuccess and onFault.
		showLoadingDialog(this);
	}

	@Override
	public void onSuccess(int what, String url, Map<String, String> params,
			String json) {
		dismissLoading(this);
		switch (what) 
		{
		// Only the send-code request uses this callback; the password request is handled by
		// parseReqPwdResult.
		case GET_EMAIL_CODE:
			try
			{
				JSONObject jsonObject = new JSONObject(json);
				String msg = jsonObject.optString("msg");
				String code = jsonObject.optString("code");
				// The code is compared as a string, so "200" succeeds, and a missing code gives ""
				// and takes the failure path.
				if (code.equals("200")) 
				{
					showShortToast("发送验证码成功，" + "请查收邮箱");
					email_hint.setVisibility(View.VISIBLE);
				}
				else 
				{
					// On failure the send button is reset to its normal look and text, its timer
					// cleared and clicks re-enabled, and the hint hidden, so the user can request
					// again.
					showShortToast(msg);
					register_sendSms.setClickable(true);
					register_sendSms.setTextColor(Color.parseColor("#ffffff"));
		    		register_sendSms.setBackgroundResource(R.drawable.send_code_normal);
		    		register_sendSms.clearTimer();
					register_sendSms.setEnabled(true);
					register_sendSms.setText("发送验证码");
					email_hint.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				// A reply that is not valid JSON is only logged; the loading dialog has already
				// been dismissed.
				e.printStackTrace();
			}
			break;
		}
		
	}
	
	@Override
	public void onFault(int what, String url, String json) 
	{
		// Only dismisses the dialog; no toast is shown and the send button is not reset.
		dismissLoading(this);
	}
}
