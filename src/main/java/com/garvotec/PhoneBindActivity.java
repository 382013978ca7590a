/*
 * Binds a phone number to the signed-in account through an SMS verification code. A text watcher
 * shows the verify button once the phone field has text, and enables it only for a valid number.
 * Tapping the verify button sends a code request, and the bind button checks the number and the
 * code before it submits both with the session token. Each request runs on executorService. The
 * worker writes the server's msg into resultMsg and posts a what code to phoneBindHandler, which
 * shows the outcome on the main thread.
 */
package com.garvotec;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.view.TimeButton;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.WoDe_First_Page;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class PhoneBindActivity extends BaseActivity{
	private EditText phone_no_et,phone_verify_et;
	private TimeButton phone_verify_btn;
	private TextView phone_bind_btn;
	private ProgressBar phone_progress;
	private boolean isPwdDisplay=false;
	/**
	 * Countdown length handed to TimeButton.setLength. It is set once when the send starts and
	 * again when the server confirms, so the countdown restarts from the full value on success.
	 */
	private int verifyTimerStart=60;
	/**
	 * Only the verify click reads this, and a send happens only while it is empty.
	 */
	private String urlVerifyCode="";
	/**
	 * Written by background workers just before they post a message, and read by the handler when
	 * it runs on the main thread.
	 */
	private String resultMsg="";//错误信息
	private String resultOtherMsg=""; //其他错误信息
	/**
	 * Sets up the layout and views, gives the TimeButton its label and the saved state, and builds
	 * the handler that turns worker results into UI changes.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_bind);
		initViews();
		phone_verify_btn=(TimeButton) findViewById(R.id.phone_verify_btn);
		phone_verify_btn.setTextBefore("验证");
		phone_verify_btn.onCreate(savedInstanceState);
		phone_verify_btn.setOnClickListener(new OnClicked());
		// Every branch except 3 and 1 hides the progress bar, because the bind button shows it
		// before bindPhone starts.
		phoneBindHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				// Lets the user either log out, clearing stored credentials and opening Login with
				// the typed number, or request the code again with isForce set to true.
				case 1:
					AlertDialog.Builder exTokenBuilder =new AlertDialog.Builder(PhoneBindActivity.this);
					exTokenBuilder.setMessage("该手机号码已被使用,您如果继续注册将会解绑原有账号.如果您希望继续使用原账号,可退出当前账号·重新登录");
					exTokenBuilder.setTitle("");
					exTokenBuilder.setNegativeButton("退出账户", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							TurnLogin(true);
						}
					});
					exTokenBuilder.setPositiveButton("继续绑定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							getPhoneVerifyNo(true);
						}
					});
					exTokenBuilder.create().show();
					break;
				case 3:
					Toast.makeText(PhoneBindActivity.this, "发送验证码成功", 2000).show();
					phone_verify_btn.setLength(verifyTimerStart);
					break;
				case 4:
					Toast.makeText(PhoneBindActivity.this, resultMsg, 1000).show();
					phone_progress.setVisibility(View.GONE);
					// Stores the number typed in the field, not one returned by the server, before
					// opening WoDe_First_Page and closing this screen.
					Login.setBindPhone(PhoneBindActivity.this,phone_no_et.getText().toString());
					Intent intent = new Intent();
					intent.setClass(PhoneBindActivity.this, WoDe_First_Page.class);
					startActivity(intent);
					finish();
					break;
				case 5:
					Toast.makeText(PhoneBindActivity.this, resultMsg, 1000).show();
					phone_progress.setVisibility(View.GONE);
					break;
				case 6:  //绑定
					Toast.makeText(PhoneBindActivity.this, "手机号码绑定失败", 2000).show();
					phone_progress.setVisibility(View.GONE);
					break;
				default:
					// Text in msg.obj means a worker hit an exception. Otherwise the server
					// message and resultOtherMsg are joined.
					Toast.makeText(PhoneBindActivity.this, msg.obj!=null?msg.obj.toString():resultMsg+resultOtherMsg, 2000).show();
					phone_progress.setVisibility(View.GONE);
					break;
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initViews() {
		initTitle("手机绑定");
		phone_no_et=(EditText) findViewById(R.id.phone_no_et);
		phone_no_et.addTextChangedListener(new OnTextChanged(phone_no_et));
		phone_verify_et=(EditText) findViewById(R.id.phone_verify_et);
		phone_verify_et.addTextChangedListener(new OnTextChanged(phone_verify_et));
		phone_bind_btn=(TextView) findViewById(R.id.phone_bind_btn);
		phone_bind_btn.setOnClickListener(new OnClicked());
		phone_progress=(ProgressBar) findViewById(R.id.phone_progress);
	}
	
	/**
	 * Hides the soft keyboard before finishing.
	 */
	private void TurnBack(){
		Tools.hideInputBoard(this);
		finish();
	}

	/**
	 * One listener shared by the back, verify and bind buttons, which it tells apart by view id.
	 */
	class OnClicked implements View.OnClickListener{
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_button:
				// While the verify button is disabled, for example during a countdown or when the
				// number is invalid, the user must confirm before leaving. Choosing "等待" only
				// closes the dialog.
				if(!phone_verify_btn.isEnabled()){
					AlertDialog.Builder exTokenBuilder =new AlertDialog.Builder(PhoneBindActivity.this);
					exTokenBuilder.setMessage("验证码短信可能略有延迟,您确定返回并重新开始么？");
					exTokenBuilder.setTitle("");
					exTokenBuilder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							TurnBack();
						}
					});
					exTokenBuilder.setPositiveButton("等待", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					exTokenBuilder.create().show();
				}else
					TurnBack();
				break;
			case R.id.phone_verify_btn:
				if(Tools.isPhoneNO(phone_no_et.getText().toString())){
					if(TextUtils.isEmpty(urlVerifyCode)){
						// Starts the countdown before the request, so the button is busy at once
						// even if the network is slow.
						phone_verify_btn.setLength(verifyTimerStart);
						getPhoneVerifyNo(false);
					} else {
						phone_no_et.getText().toString();
					}
				}else
					Toast.makeText(PhoneBindActivity.this, "请输入正确的手机号码", 2000).show();
				break;
			case R.id.phone_bind_btn:
				// Checks run in order: phone format, then the six-digit code, and only then the
				// request. The progress bar shows only when both pass.
				if(!Tools.isPhoneNO(phone_no_et.getText().toString()))
					Toast.makeText(PhoneBindActivity.this,"请输入正确的手机号码", 2000).show();
				else if(!Tools.isVerifyNO(phone_verify_et.getText().toString()))
					Toast.makeText(PhoneBindActivity.this,"请输入6位数字验证码", 2000).show();
				else{
					phone_progress.setVisibility(View.VISIBLE);
					bindPhone();
				}
				break;
			}
		}
	}

	/**
	 * Watches one EditText. Only the phone field has a case in the switch, so the watcher on the
	 * verify field has no effect.
	 */
	class OnTextChanged implements TextWatcher{
		private EditText text;
		public OnTextChanged(EditText txt){
			this.text=txt;
		}
		@Override
		public void afterTextChanged(Editable s) {
			if(text!=null){
				String textValue=text.getText().toString();
				if(TextUtils.isEmpty(textValue))
					textValue="";
				switch(text.getId()){
				case R.id.phone_no_et:
					// An empty field hides the verify button.
					if(textValue.length()==0)
						phone_verify_btn.setVisibility(View.GONE);
					else{
						phone_verify_btn.setVisibility(View.VISIBLE);
						// The enabled state changes only while IsWorking() is false, so typing
						// during that state does not re-enable the button.
						if(!phone_verify_btn.IsWorking()){
							if(Tools.isPhoneNO(phone_no_et.getText().toString())){
								phone_verify_btn.setEnabled(true);
							}else{
								phone_verify_btn.setEnabled(false);
							}
						}
					}
					break;
				}
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,	int count) {}
	}
	
	private Handler phoneBindHandler;

	/**获取手机验证码*/
	private void getPhoneVerifyNo(final boolean isForce){
		executorService.execute(new Runnable() {
			public void run() {
				Message msg=new Message();
				// -1 is used only if the request throws. The handler's default branch then shows
				// the network error text in msg.obj.
				msg.what=-1;
				try{
					LinkedHashMap<String, String> map= new LinkedHashMap<String, String>();
					map.put("mobile", phone_no_et.getText().toString());
					map.put("check_reg", "3");
					String result=HttpRequest.sendPostRequestWithMd5NEW(PhoneBindActivity.this, Define.host+"/Oauth/sendVerifyCode", map);
					// If the response is empty, no message is posted, so nothing is shown and the
					// countdown started by the click keeps running.
					if (!StringUtils.isEmpty(result)) {						
						JSONObject jsonObj=new JSONObject(result);
						String ret =jsonObj.optString("code");
						resultMsg=jsonObj.optString("msg");
						// optString returns an empty string for a missing key, so a missing code
						// leads to case 5 with whatever msg came back.
						if(!TextUtils.isEmpty(ret)&&"200".equals(ret)){
							msg.what=3;
						}else{
							msg.what=5;
						}
						phoneBindHandler.sendMessage(msg);
					}
				}catch(Exception e){
					msg.obj="当前网络较差,请重试!";
					phoneBindHandler.sendMessage(msg);
				}
			}
		});
	}

	/**绑定手机号码*/
	private void bindPhone(){
		executorService.execute(new Runnable() {
			public void run() {
				Message msg=new Message();
				// -2 reaches the handler's default branch. An exception sets msg.obj, and the
				// toast shows that network text.
				msg.what=-2;
				try{
					LinkedHashMap<String, String> map= new LinkedHashMap<String, String>();
					map.put("mobile", phone_no_et.getText().toString());
					map.put("verify_code", phone_verify_et.getText().toString());
					// Adds the session token so the server knows which account to bind the number
					// to.
					Tools.putToken(map,PhoneBindActivity.this);
					String result=HttpRequest.sendGetRequestWithMd5NEW(PhoneBindActivity.this,Define.host +"/User/bindMobile", map);
					if (!StringUtils.isEmpty(result)) {						
						JSONObject jsonObj=new JSONObject(result);
						String ret =jsonObj.optString("code");
						resultMsg=jsonObj.optString("msg");
						// ret is never null here because optString returns "" for a missing key.
						// Any value other than "200", "" included, goes to case 5.
						if(ret.equals("200")){
							msg.what=4;
						}else{
							msg.what=5;
						}
						phoneBindHandler.sendMessage(msg);
					}else{
						// An empty response gets its own failure toast through case 6, which is
						// different from how getPhoneVerifyNo treats an empty result.
						msg.what=6;
						phoneBindHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					Tools.collectNumberData(PhoneBindActivity.this,"10021","2");
					msg.obj = "当前网络较差,请重试!";
					phoneBindHandler.sendMessage(msg);
				}
			}
		});
	}

	/**退出账号,重新登录*/
	private void TurnLogin(boolean isClear){
		// When isClear is true, cookies and all stored login info are cleared before the login
		// screen opens.
		if(isClear){
			Tools.clearCookie(this);
			Login.clearAllinfo(this);
		}
		Intent intent = new Intent();
		intent.setClass(this, Login.class);
		// Passes the typed number to Login under the key "mobile".
		intent.putExtra("mobile", phone_no_et.getText().toString());
		startActivity(intent);
		// Also finishes this screen, so it does not stay on the back stack behind the login
		// screen.
		TurnBack();
	}
}
