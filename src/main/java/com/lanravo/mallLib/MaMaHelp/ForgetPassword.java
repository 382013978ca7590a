/*
 * Password recovery screen with two modes, email (defaultType 1) and phone (defaultType 2),
 * switched by tapping txtPhoneForget. Confirm validates the fields in a fixed order, then shows a
 * loading dialog and runs the request on the inherited executorService. The worker thread posts a
 * Message to mHandler, which runs on the main thread, cancels the loading dialog and shows the
 * outcome. On success the screen returns result code 100 with the entered account. Requesting a
 * phone code either opens an image-captcha dialog or starts a CountTime countdown that locks the
 * code button. onDestroy cancels that countdown.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.sdk.CmccDataStatistics;
import com.garvotec.R;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.domain.GeneralResult;
import com.lanravo.mallLib.MaMaHelp.domain.MessageInfo;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

public class ForgetPassword extends BaseActivity implements View.OnClickListener {
	private RelativeLayout btnBack;
	private TextView txtTitle;
	private String tag = "ForgetPassword";
	/**
	 * Null until the first code request succeeds without a captcha image; onDestroy cancels it.
	 */
	private CountTime count;
	/**
	 * Kept in step with defaultType: when true, defaultType is 2 (phone); when false, it is 1
	 * (email). Both are switched together in onClick.
	 */
	private boolean isPhoneMode = false;
	private Button btn_confirm;
	private EditText editPhoneEmail, editVerification, editPassword;
	private ImageView ivInputicon;
	private View viewVerification;

	private int defaultType = 1;
	private TextView txtPhoneForget;
	private Button btnVerification;
	private Dialog dialog = null;
	private RelativeLayout mPromptLayout;
	/**
	 * Number captured when the code was requested and later passed to the captcha dialog, so edits
	 * to the field in between do not change it.
	 */
	private String mobilePhone;

	public static final String ACCOUNT_BROADCAS = "ACCOUNT";

	/**
	 * A *_SUCCESS code only means the server returned a result; the handler still checks
	 * result.ret for "0".
	 */
	private static final int FIND_EMAIL_PWD_SUCCESS = 1;
	private static final int FIND_EMAIL_PWD_FAILED = 2;
	private static final int FIND_MOBILE_PWD_SUCCESS = 3;
	private static final int FIND_MOBILE_PWD_FAILED = 4;
	private static final int GET_VERI_SUCCESS = 5;
	private static final int GET_VERI_FAILURE = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lmall_forget_password);
		// Called explicitly because onCreate does not rely on the base class to bind views.
		initViews();
	}

	@Override
	protected void initViews() {
		btnBack = (RelativeLayout) findViewById(R.id.back_layout);
		txtTitle = (TextView) findViewById(R.id.txt_title_text);
		txtTitle.setText("找回密码");
		viewVerification = findViewById(R.id.rl_verification);
		txtPhoneForget = (TextView) findViewById(R.id.txt_phone_forget);
		editPhoneEmail = (EditText) findViewById(R.id.get_back_input_mail_phone);
		editVerification = (EditText) findViewById(R.id.input_verification);
		btnVerification = (Button) findViewById(R.id.btn_get_verification);
		editPassword = (EditText) findViewById(R.id.get_input_password);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		ivInputicon = (ImageView) findViewById(R.id.get_back_input_mail_iv);
		btn_confirm.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnVerification.setOnClickListener(this);
		txtPhoneForget.setOnClickListener(this);
		// Hidden prompt area that the email success path shows before closing.
		mPromptLayout = (RelativeLayout) findViewById(R.id.prompt_layout);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_confirm) {
			// The checks run in order and the first failing one shows a toast and stops. The
			// trimmed password must be 6 to 32 characters; for example "abc12" (5) is too short.
			if (defaultType == 1) {
				if (StringUtils.isEmpty(editPhoneEmail.getText().toString()
						.trim())) {
					Toast.makeText(this, "请输入注册邮箱", Toast.LENGTH_LONG).show();
				} else if (!Tools.checkEmail(editPhoneEmail.getText().toString()
						.trim())) {
					Toast.makeText(this, "请确认邮箱填写正确", Toast.LENGTH_LONG).show();
				} else if (StringUtils.isEmpty(editPassword.getText()
						.toString().trim())) {
					Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
				} else if (editPassword.getText().toString().trim().length() < 6) {
					Toast.makeText(this, "密码太短了", Toast.LENGTH_LONG).show();
				} else if (editPassword.getText().toString().trim().length() > 32) {
					Toast.makeText(this, "密码太长了", Toast.LENGTH_LONG).show();
				} else {
					// The handler cancels this dialog for every reply, success or failure.
					LoadingDialog.showDialog(this, "");
					emailGetPassword(editPhoneEmail.getText().toString().trim(),
							editPassword.getText().toString().trim());
				}
			} else if (defaultType == 2) {
				// Phone mode adds a required verification code between the phone check and the
				// password checks.
				if (StringUtils.isEmpty(editPhoneEmail.getText().toString()
						.trim())) {
					Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
				} else if (!Tools.checkPhone(editPhoneEmail.getText()
						.toString().trim())) {
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG)
							.show();
				} else if (StringUtils.isEmpty(editVerification.getText()
						.toString().trim())) {
					Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
				} else if (StringUtils.isEmpty(editPassword.getText()
						.toString().trim())) {
					Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
				} else if (editPassword.getText().toString().trim().length() < 6) {
					Toast.makeText(this, "密码太短了", Toast.LENGTH_LONG).show();
				} else if (editPassword.getText().toString().trim().length() > 32) {
					Toast.makeText(this, "密码太长了", Toast.LENGTH_LONG).show();
				} else {
					LoadingDialog.showDialog(this, "");
					phoneGetPassword(editPhoneEmail.getText().toString().trim(),
							editVerification.getText().toString().trim(),
							editPassword.getText().toString().trim());
				}
			}

		} else if (v == btnVerification) {
			// The number must be non-empty and pass Tools.checkPhone before any request. The
			// button is restyled right away; the countdown starts only when the reply has no
			// captcha image.
			if (!StringUtils.isEmpty(editPhoneEmail.getText().toString().trim())) {
				if (Tools.checkPhone(editPhoneEmail.getText().toString().trim())) {
					mobilePhone = editPhoneEmail.getText().toString().trim();
					getVerifyCode(editPhoneEmail.getText().toString().trim());
					btnVerification
							.setBackgroundResource(R.drawable.send_code_click);
					btnVerification.setTextColor(Color.parseColor("#6c86d0"));
				} else {
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			}

		} else if (v == txtPhoneForget) {
			// Switching mode clears the account and password fields but not the verification
			// field, and shows or hides the code row.
			isPhoneMode = !isPhoneMode;
			if (isPhoneMode) {
				txtPhoneForget.setText("通过验证邮箱找回");
				editPhoneEmail.setHint("请输入手机号码");
				editPhoneEmail.setText("");
				editPassword.setText("");
				viewVerification.setVisibility(View.VISIBLE);
				ivInputicon.setImageDrawable(getResources().getDrawable(
						R.drawable.lmall_phone_icon2));
				defaultType = 2;
			} else {
				txtPhoneForget.setText("通过验证手机找回");
				editPhoneEmail.setHint("请输入注册邮箱");
				editPhoneEmail.setText("");
				editPassword.setText("");
				viewVerification.setVisibility(View.GONE);
				ivInputicon.setImageDrawable(getResources().getDrawable(
						R.drawable.lmall_email_input));
				defaultType = 1;
			}
		} else if (v == btnBack) {
			finish();
		}
	}

	private void emailGetPassword(final String email, final String password) {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				// Runs on a worker thread; a null result is reported as FIND_EMAIL_PWD_FAILED,
				// otherwise the result rides in message.obj.
				GeneralResult<String> result = MallNetManager
						.emailGetPassword(ForgetPassword.this, email, password);
				Message message = new Message();
				if (result != null) {
					message.obj = result;
					message.what = FIND_EMAIL_PWD_SUCCESS;
				} else {
					message.what = FIND_EMAIL_PWD_FAILED;
				}
				// Hands the result to the main thread, where the views can be touched.
				mHandler.sendMessage(message);
			}
		});
	}

	private void phoneGetPassword(final String mobile,
			final String verifyCode, final String password) {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				GeneralResult<String> result = MallNetManager
						.phoneGetPassword(ForgetPassword.this, mobile,
								verifyCode, password);
				Message message = new Message();
				if (result != null) {
					message.obj = result;
					message.what = FIND_MOBILE_PWD_SUCCESS;
				} else {
					message.what = FIND_MOBILE_PWD_FAILED;
				}
				mHandler.sendMessage(message);
			}
		});
	}

	private void getVerifyCode(final String mobile) {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				// The literal "3" is passed here and again to the captcha dialog in the handler.
				GeneralResult<MessageInfo> result = MallNetManager.geVerCode(ForgetPassword.this, mobile, "3");
				Message message = new Message();
				if (result != null) {
					message.obj = result;
					message.what = GET_VERI_SUCCESS;
				} else {
					message.what = GET_VERI_FAILURE;
				}
				mHandler.sendMessage(message);
			}
		});
	}

	/**
	 * Created during construction on the main thread, so a Handler with no looper argument binds
	 * to the main looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadingDialog.cancelDialog();
			if (msg.what == FIND_EMAIL_PWD_SUCCESS) {
				@SuppressWarnings("unchecked")
				GeneralResult<String> result = (GeneralResult<String>) msg.obj;
				// On "0" the prompt is shown and the screen closes 2000 ms later, returning code
				// 100 with the account; any other ret shows the server message.
				if ("0".equals(result.ret)) {
					mPromptLayout.setVisibility(View.VISIBLE);
					mPromptLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent();
							intent.putExtra("account", editPhoneEmail.getText().toString().trim());
							setResult(100, intent);
							finish();
						}
					}, 2000);
				} else {
					Toast.makeText(ForgetPassword.this, result.msg,
							Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == FIND_MOBILE_PWD_SUCCESS) {
				@SuppressWarnings("unchecked")
				GeneralResult<String> result = (GeneralResult<String>) msg.obj;
				// Phone success shows the server message and closes at once with the same result
				// code and extra.
				if ("0".equals(result.ret)) {
					Toast.makeText(ForgetPassword.this, result.msg,
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("account", editPhoneEmail.getText().toString().trim());
					setResult(100, intent);
					finish();
				} else {
					Toast.makeText(ForgetPassword.this, result.msg,
							Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == GET_VERI_SUCCESS) {
				@SuppressWarnings("unchecked")
				GeneralResult<MessageInfo> result = (GeneralResult<MessageInfo>) msg.obj;
				MessageInfo info = result.data;
				// A non-empty info.img means the server wants a captcha first, so the dialog is
				// shown and no countdown starts.
				if (!StringUtils.isEmpty(info.img)) {
					MallVerifyCodeDialog.createDialog(mobilePhone,
							"1", "3", ForgetPassword.this, info.img,
							imageLoader, null, executorService, null).show();
				} else {
					Toast.makeText(ForgetPassword.this, info.msg,
							Toast.LENGTH_SHORT).show();
					// info.time is in seconds; for example 60 becomes 60000 ms and ticks every
					// 1000 ms. The 1000L makes the multiplication long so large values cannot
					// overflow int.
					long time = info.time * 1000L;
					count = new CountTime(time, 1000, btnVerification);
					count.start();
				}
			} else if (msg.what == GET_VERI_FAILURE) {
				Toast.makeText(ForgetPassword.this, "发送验证码失败",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == FIND_EMAIL_PWD_FAILED) {
				Toast.makeText(ForgetPassword.this, "邮箱找回密码失败",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == FIND_MOBILE_PWD_FAILED) {
				Toast.makeText(ForgetPassword.this, "手机找回密码失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Countdown that locks the code button while it runs and restores its enabled red style when
	 * it ends.
	 */
	class CountTime extends CountDownTimer {
		Button button;

		public CountTime(long millisInFuture, long countDownInterval,
				Button btn_code) {
			super(millisInFuture, countDownInterval);
			button = btn_code;
		}

		@Override
		public void onFinish() {
			button.setText("获取验证码");
			button.setBackgroundResource(R.drawable.lmall_verification_red_btn);
			button.setTextColor(Color.parseColor("#ff6f84"));
			button.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction: 59999 ms remaining shows 59.
			button.setEnabled(false);
			button.setBackgroundResource(R.drawable.lmall_verification_grey_btn);
			button.setTextColor(Color.parseColor("#b7babf"));
			button.setText("验证(" + millisUntilFinished / 1000 + ")");
		}

		public void stop() {
			button.setText("获取验证码");
			button.setTextColor(Color.parseColor("#ff6f84"));
			button.setBackgroundResource(R.drawable.lmall_verification_red_btn);
			button.setEnabled(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		CrashHandler.current_classname = tag;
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
	protected void onDestroy() {
		// Cancelled before super.onDestroy so no further ticks or onFinish touch the button after
		// the screen is gone.
		if (count != null) {
			count.cancel();
		}
		super.onDestroy();
	}
}
