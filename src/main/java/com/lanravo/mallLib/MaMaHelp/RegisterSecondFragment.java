/*
 * Second registration step: the user enters the SMS code. The screen shows the phone passed in
 * through onEnter and enables confirm once the code passes checkCode. checkShortCode sends phone
 * and code to the server on a pool thread, and on success it pushes RegisterThirdFragment with
 * both. The fragment registers as the host activity's countdown listener: ticks keep the resend
 * button disabled and show the seconds left, and finish re-enables it. Resend goes back to
 * RegisterFirstFragment through a broadcast, and back asks for confirmation first.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotec.BaseFragment;
import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 注册界面
 * 
 */
public class RegisterSecondFragment extends BaseFragment implements
		View.OnClickListener, StepFragmentActivity.OnCountTimeListener {
	private View mContentView;
	/**
	 * Runs the code check; shut down in onDestroy.
	 */
	public ExecutorService executorService = Executors.newFixedThreadPool(5);
	private TextView phoneText;
	private Button resendButton;
	private Button mSureBtn;
	private EditText input_verification;
	private Context context;
	/**
	 * Empty until onEnter sets it; initViews copies it into phoneText, so onEnter must come before
	 * view creation for the phone to show.
	 */
	private String mPhone = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(
				R.layout.lmall_register_second,
				null);
		initViews();
		((StepFragmentActivity) getActivity()).addListener(this);
		return mContentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		input_verification.setFocusable(true);
		input_verification.requestFocus();
		// Focuses the code field and requests the soft keyboard 200 ms later.
		input_verification.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager
						.showSoftInput(input_verification, 0);
			}
		}, 200);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_login_register) {
			String code = input_verification.getText().toString().trim();
			if (code != null && !TextUtils.isEmpty(code)) {
				checkShortCode(mPhone, code);
			} else {
				Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_LONG).show();
			}
		} else if (v.getId() == R.id.back_iv) {
			new BackDialog(context).show();
			Tools.collectMamaMallPageStringData(getActivity(), "confirm|");
		} else if (v.getId() == R.id.reget) {
			new AgainDialog(context).show();
			Tools.collectMamaMallButtonStringData(context, "security", " ", "again");
		} 
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Tools.collectMamaMallPageStringData(getActivity(), "security|RegisterSecondFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		executorService.shutdown();
	}

	/**
	 * Casts directly, so the data must be a String; the first step passes mobilePhone.
	 */
	@Override
	public void onEnter(Object data) {
		mPhone = (String) data;
	}

	private void initViews() {
		context = getActivity();
		input_verification = (EditText) mContentView
				.findViewById(R.id.input_verification);
		phoneText = (TextView) mContentView.findViewById(R.id.phone);
		resendButton = (Button) mContentView
				.findViewById(R.id.reget);
		// Stays disabled until onFinish; each onTick disables it again.
		resendButton.setEnabled(false);
		phoneText.setText(mPhone);
		resendButton.setOnClickListener(this);
		mSureBtn = (Button) mContentView
				.findViewById(R.id.btn_login_register);
		mSureBtn.setOnClickListener(this);
		// Enabled only by the text watcher below.
		mSureBtn.setEnabled(false);
		mContentView.findViewById(R.id.back_iv).setOnClickListener(this);
		input_verification.setFocusable(true);
		input_verification.requestFocus();
		input_verification.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Re-evaluated on every edit, so deleting characters disables confirm again.
				if (Tools.checkCode(input_verification.getText().toString()
						.trim(), 4)) {
					mSureBtn.setEnabled(true);
				} else {
					mSureBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onFinish() {
		resendButton.setText("重获验证码");
		resendButton.setEnabled(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division drops the remainder; 59500 ms shows 59.
		resendButton.setText("重获验证码" + millisUntilFinished / 1000);
		resendButton.setEnabled(false);
	}

	@Override
	public void stop() {

	}

	 /**
	  * Every path dismisses the loading dialog on the UI thread. A reply without "ret" or "msg"
	  * throws and takes the catch path, which shows a generic failure toast.
	  */
	 private void checkShortCode(final String mobile,final String code) {
		 ((Login)getActivity()).showLoadingDialog(getActivity());
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// Keeps the parameters in insertion order, mobile before code.
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();		
				 hashMap.put("mobile", mobile);
				 hashMap.put("code", code);
				try {
					String resultString = HttpRequest.sendGetRequestWithMd5NEW(context,Define.host+"/user-member/checkShortCode",hashMap);
					JSONObject jsonObject = new JSONObject(resultString);
					final String ret = jsonObject.getString("ret");
					final String msg = jsonObject.getString("msg");
					jsonObject.optJSONObject("data");
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// A case-insensitive "0" is success. The countdown stops, resend is
							// reset and the third step receives {phone, code}.
							if(ret != null && ret.equalsIgnoreCase("0")){
								String[] pamas = new String[]{mPhone,code};
								((StepFragmentActivity)getActivity()).stopCount();
								resendButton.setEnabled(true);
								resendButton.setText("重获验证码");
								((StepFragmentActivity)getActivity()).pushFragmentToBackStack(RegisterThirdFragment.class, pamas);
							}else{
								// Falls back to a fixed text when msg is null. Selecting the code
								// lets the next keystroke replace it.
								Toast.makeText(getActivity(), msg != null ? msg : "验证失败", Toast.LENGTH_LONG).show();
								input_verification.selectAll();
								input_verification.setFocusable(true);
								input_verification.requestFocus();
								input_verification.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										InputMethodManager inputManager = (InputMethodManager) getActivity()
												.getSystemService(Context.INPUT_METHOD_SERVICE);
										inputManager
												.showSoftInput(input_verification, 0);
									}
								}, 200);
							}
							((Login)getActivity()).dismissLoading(getActivity());
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// Taken once and null-checked, so a fragment detached before the failure skips
					// the UI update.
					final Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							((Login)activity).dismissLoading(activity);
							Toast.makeText(activity, "验证失败", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		});
	}
	/**
	 * Confirm broadcasts GET_MSG_ACTION. RegisterFirstFragment's receiver stays registered until
	 * its onDestroy and re-runs prepareToGet with the phone it still holds.
	 */
	private class AgainDialog extends Dialog{
		public AgainDialog(Context context) {
			super(context, R.style.loading_dialog);
			setCancelable(false);
			setContentView(R.layout.lmall_has_regster_layout);
			TextView confirm_text = (TextView) findViewById(R.id.confirm_text);
			TextView cancel_text = (TextView) findViewById(R.id.cancel_text);
			TextView content_text = (TextView) findViewById(R.id.content_text);
			// Reuses the registered-dialog layout and replaces only the message text.
			content_text.setText("验证短信可能有延迟，确定重新获取?");
			confirm_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(RegisterFirstFragment.GET_MSG_ACTION);
					getActivity().sendBroadcast(intent);
					dismiss();	
				
				}
			});
			cancel_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			
		}
		
	}
	private class BackDialog extends Dialog{
		public BackDialog(Context context) {
			super(context, R.style.loading_dialog);
			setCancelable(false);
			setContentView(R.layout.lmall_has_regster_layout);
			TextView confirm_text = (TextView) findViewById(R.id.confirm_text);
			TextView cancel_text = (TextView) findViewById(R.id.cancel_text);
			TextView content_text = (TextView) findViewById(R.id.content_text);
			content_text.setText("验证码短信可能有延迟，确定返回并重新开始?");
			confirm_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears the entered code before returning, then doReturnBack leaves this
					// step.
					input_verification.setText("");
					((StepFragmentActivity)getActivity()).doReturnBack();
					dismiss();	
				
				}
			});
			cancel_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			
		}
		
	}
}
