/*
 * First step of phone registration. The user enters a phone number and accepts the agreement, then
 * asks for a verification code. prepareToGet validates the input and stores mobilePhone and
 * MESSAGE_TYPE, and getVerifyCode makes the network call on a pool thread and posts the result to
 * mHandler. The handler then picks one of three outcomes: an image-code dialog, the
 * already-registered dialog, or a countdown plus a push of RegisterSecondFragment with the phone.
 * A broadcast receiver lets a later step call prepareToGet again, so the code can be re-requested
 * from there.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotec.BaseFragment;
import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.domain.GeneralResult;
import com.lanravo.mallLib.MaMaHelp.domain.MessageInfo;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.ui.ClearEditText;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 注册界面
 *
 */
public class RegisterFirstFragment extends BaseFragment implements View.OnClickListener{
	private View mContentView;
	private ClearEditText input_mail_phone;
	private Button btnGetVerification;
	/**
	 * Runs the verification-code request; shut down in onDestroy, after which execute rejects new
	 * tasks.
	 */
	public ExecutorService executorService = Executors.newFixedThreadPool(5);
	private CheckBox agreement_cb;
	private TextView agreement_iv;
	private GetMSGReceiver mReceiver;
	/**
	 * Empty until the first request sets it to "2"; the image-code dialog receives it too.
	 */
	private String MESSAGE_TYPE="";
	/**
	 * Starts true, so requests pass the agreement check until the checkbox reports unchecked.
	 */
	private boolean agreementB=true;//是否勾选了我同意注册协议
	private Dialog mallVerifydialog;
	private Context context;
	/**
	 * Normalized phone of the last accepted request, read later by the handler and the verify
	 * listener when pushing the second step.
	 */
	private String mobilePhone;

	private static final int VERI_SUCCESS = 3;

	private static final int VERI_FAILURE = 4;
	
	public static final String GET_MSG_ACTION = "com.lanravo.GET_MSG_ACTION";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and unregistered in onDestroy, so it keeps listening while the
		// second step is on top.
		IntentFilter filter = new IntentFilter();
		filter.addAction(GET_MSG_ACTION);
		mReceiver = new GetMSGReceiver();
		getActivity().registerReceiver(mReceiver, filter);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		executorService.shutdown();
		if(mReceiver != null){
			getActivity().unregisterReceiver(mReceiver);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.lmall_register_first, null);
		initViews();
		// Runs after initViews because input_mail_phone must be bound first; the saved "userName"
		// defaults to empty text.
		setUserNameAndPassword();
		return mContentView;
	}
	private void setUserNameAndPassword(){
		SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		String userName = mSharedPreferences.getString("userName","");
		input_mail_phone.setText(userName);
	}
	@Override
	public void onClick(View v) {
		// Hides the keyboard on every click, including the content area, which matches neither
		// branch below.
		Tools.hideInputBoard(getActivity()); 
		if(v == agreement_iv){
			Intent intent=new Intent();
			intent.setClass(getActivity(), ProtocolActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.btn_get_verification) {
			prepareToGet();
		} 
	}
		/**
		 * Checks run in order: agreement, non-empty input, then phone format. Each failure shows a
		 * toast and sends nothing. The input is trimmed and then has every space removed, so " 12
		 * 34 5 " becomes "12345".
		 */
		public void prepareToGet(){
			if(agreementB){
				if (!StringUtils.isEmpty(input_mail_phone.getText().toString().trim().replace(" ", ""))) {
					if (Tools.checkPhone(input_mail_phone.getText().toString().trim().replace(" ", ""))) {						
						mobilePhone = input_mail_phone.getText().toString().trim().replace(" ", "");									
						// Shown before the request; handleMessage cancels it first on every
						// result.
						LoadingDialog.showDialog(getActivity(), "");
						MESSAGE_TYPE="2";
						getVerifyCode(mobilePhone, MESSAGE_TYPE);	
					} else {
						Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
				}		
			}else{
				Toast.makeText(getActivity(), "请查看并遵守用户协议!", Toast.LENGTH_SHORT).show();
			}
		}
		
	/**
	 * Keeps the network call off the UI thread. A null result becomes VERI_FAILURE, and any
	 * non-null result is posted as VERI_SUCCESS with the result attached, so mHandler does all UI
	 * work.
	 */
	private void getVerifyCode(final String mobile,final String type) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				final GeneralResult<MessageInfo> result = MallNetManager
						.geVerCode(getActivity(), mobile, type);
				Message message = new Message();
				if (result != null) {
					message.obj = result;
					message.what = VERI_SUCCESS;
				} else {
					message.what = VERI_FAILURE;
				}
				mHandler.sendMessage(message);

			}
		});
	}
	
	@Override
	public void onBackWithData(Object data) {
		super.onBackWithData(data);
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			LoadingDialog.cancelDialog();
			if (msg.what == VERI_SUCCESS) {
				GeneralResult<MessageInfo> result = (GeneralResult<MessageInfo>) msg.obj;
				MessageInfo info = result.data;
				// A reply carrying an image opens the image-code dialog instead of advancing. That
				// dialog gets mHandler, the executor and a listener that continues the flow.
				if (!StringUtils.isEmpty(info.img)) {
					mallVerifydialog = null;
					mallVerifydialog = MallVerifyCodeDialog.createDialog(
							mobilePhone, "1",MESSAGE_TYPE,
							getActivity(), info.img,
							imageLoader, mHandler, executorService,
							new MyOnVerifyCompleteListener());
					mallVerifydialog.show();
				} else {
					// ret "-2" opens RegisteredDialog and does not advance.
					if("-2".equals(result.ret)){
						new RegisteredDialog(context).show();
					}else{
						Toast.makeText(context, info.msg, Toast.LENGTH_SHORT).show();
						// The time field is scaled by 1000 for a countdown ticking every 1000 ms;
						// a time of 60 gives 60000.
						long verifyTime = info.time * 1000L;
						((StepFragmentActivity)getActivity()).startCount(verifyTime, 1000);
						((StepFragmentActivity)getActivity()).pushFragmentToBackStack(RegisterSecondFragment.class,mobilePhone);	
					}
				}
			} else if(msg.what == VERI_FAILURE){
				Toast.makeText(context, "发送验证码失败", Toast.LENGTH_SHORT).show();
			}else if (msg.what==VERI_FAILURE) {//获取验证码失败
				Toast.makeText(context, "发送验证码失败", Toast.LENGTH_SHORT).show();
			}	
		}
		
	};
	/**
	 * Cannot be cancelled, so the user must pick a button. Confirm passes the trimmed phone to
	 * LoginRegisterFragment in a Message with what = PAGE_LOGIN, then clears the field.
	 */
	private class RegisteredDialog extends Dialog {
		public RegisteredDialog(Context context) {
			super(context, R.style.loading_dialog);
			setCancelable(false);
			setContentView(R.layout.lmall_has_regster_layout);
			findViewById(R.id.confirm_text).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
					Message msg = new Message();
					msg.what = LoginRegisterFragment.PAGE_LOGIN;
					msg.obj = input_mail_phone.getText().toString().trim();
					// The field is cleared after its text is read, so the phone reaches the login
					// page only through msg.obj.
					input_mail_phone.setText("");
					((StepFragmentActivity)getActivity()).goToFragment(LoginRegisterFragment.class,msg);	
				}
			});
			findViewById(R.id.cancel_text).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
	
	private void initViews() {
		context = getActivity();
		agreement_iv=(TextView) mContentView.findViewById(R.id.agreement_iv);
		agreement_cb=(CheckBox) mContentView.findViewById(R.id.agreement_cb);
		input_mail_phone = (ClearEditText) mContentView.findViewById(R.id.input_mail_phone);
		input_mail_phone.showType = true;
		input_mail_phone.showMobileType = true;
		input_mail_phone.setImeOptions(EditorInfo.IME_ACTION_DONE);
		input_mail_phone.setSelection(input_mail_phone.getText().toString().length());
		agreement_iv.setOnClickListener(this);
		agreement_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked) {
				// Keeps agreementB equal to the checkbox state, which prepareToGet reads.
				if(isChecked){
					agreementB=true;
				}else{
					agreementB=false;
				}
				
			}
		});
		btnGetVerification=(Button) mContentView.findViewById(R.id.btn_get_verification);
		btnGetVerification.setOnClickListener(this);
		// Clicking the content area only hides the keyboard through onClick.
		mContentView.findViewById(R.id.content).setOnClickListener(this);
		input_mail_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Re-checked on every edit. The button is enabled only while the space-stripped
				// text passes checkPhone.
				if(Tools.checkPhone(input_mail_phone.getText().toString().trim().replace(" ", ""))){
					btnGetVerification.setEnabled(true);					
				}else{
					btnGetVerification.setEnabled(false);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	/**
	 * Continues after the image-code dialog succeeds. waittime goes to startCount unchanged, and
	 * any exception, such as a detached fragment, is printed and the flow stops.
	 */
	private class MyOnVerifyCompleteListener implements
												com.lanravo.mallLib.MaMaHelp.MallVerifyCodeDialog.OnVerifyCompleteListener {

		@Override
		public void onVerifyComplete(int waittime) {
			try {
				((StepFragmentActivity)getActivity()).startCount(waittime, 1000);
				((StepFragmentActivity)getActivity()).pushFragmentToBackStack(RegisterSecondFragment.class,mobilePhone);	
			} catch (Exception e) {

				e.printStackTrace();

			}
		}

	}
	private class GetMSGReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-runs prepareToGet with whatever the phone field and agreement state hold now.
			if (intent.getAction().equals(GET_MSG_ACTION)){
				prepareToGet();
			}			
			
		}		
	}
}
