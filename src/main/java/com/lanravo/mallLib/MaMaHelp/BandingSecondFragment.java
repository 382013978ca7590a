/*
 * Second step of a phone-binding flow hosted by StepFragmentActivity: the user types the SMS code
 * sent to the number received through onEnter and submits it to one of two server endpoints. When
 * the account is third-party or the tourist_binding preference is unset, checkCode verifies the
 * code, and on success BandingThirdFragment is pushed with the mobile and code. Otherwise
 * bindMobileComplete binds the number directly, saves login flags to the default SharedPreferences
 * and finishes the activity. Requests run on executorService and post their results back with
 * runOnUiThread, which dismisses the loading dialog the click opened. The host drives the resend
 * button through the OnCountTimeListener callbacks, and two dialogs confirm going back or asking
 * for a new code.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

import org.json.JSONException;
import org.json.JSONObject;

public class BandingSecondFragment extends BaseFragment implements
		View.OnClickListener, StepFragmentActivity.OnCountTimeListener {

	/**
	 * Up to five requests can run at once; the pool is shut down in onDestroy, so it serves one
	 * fragment instance only.
	 */
	public ExecutorService executorService = Executors.newFixedThreadPool(5);
	private View mContentView;
	private EditText input_verification;
	private TextView phoneText;
	private Button complete_text;
	/**
	 * Set by onEnter from the previous step; sent as mobile in both requests and shown in
	 * phoneText when the views are built.
	 */
	private String mPhone = "";
	private boolean isThirdAccount = false;
	/**
	 * Recomputed in onCreate. If either this or isThirdAccount is true, the code is only checked
	 * and the user moves on to a third step; otherwise the number is bound here.
	 */
	private boolean notTouristBound = true;
	private Button mSureBtn;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isThirdAccount = Login.getIs_third(getActivity());
		// Example: with no third-party account and tourist_binding saved as true, notTouristBound
		// is false, so the direct binding path and the 完成绑定 label are used.
		notTouristBound = !PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("tourist_binding", false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater
				.inflate(R.layout.lmall_register_second, null);
		initViews();
		((StepFragmentActivity) getActivity()).addListener(this);
		return mContentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		input_verification.setFocusable(true);
		input_verification.requestFocus();
		// The 200 ms delay lets the keyboard request run after the focused view is attached and
		// laid out.
		input_verification.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(input_verification, 0);
			}
		}, 200);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_login_register) {
			String code = input_verification.getText().toString().trim();
			// Only a non-empty trimmed code is submitted. The loading dialog opens before the
			// background request, and each result branch below dismisses it.
			if (code != null && !TextUtils.isEmpty(code)) {
				((StepFragmentActivity) getActivity())
				.showLoadingDialog(getActivity());
				// This uses the same flow choice as the button label set in initViews.
				if(isThirdAccount || notTouristBound){
					checkCode(mPhone, code);
				}else{
					bindMobileComplete(mPhone,code);
				}
			} else {
				Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_LONG)
						.show();
				
			}
		}else if(v.getId() == R.id.back_iv){
			// The back icon asks for confirmation first, because leaving restarts the flow.
			new BackDialog(context).show();
			Tools.collectMamaMallPageStringData(getActivity(), "confirm|");
		}else if (v.getId() == R.id.reget) {
			new AgainDialog(context).show();
			Tools.collectMamaMallButtonStringData(context, "security", " ", "again");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Tools.collectMamaMallPageStringData(getActivity(), "security|BandingSecondFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the pool from accepting new tasks; a request already running is not interrupted by
		// shutdown.
		executorService.shutdown();
	}
	@Override
	public void onEnter(Object data) {
		// The cast expects the host to pass a String; any other type throws ClassCastException.
		mPhone = (String) data;
	}

	private void initViews() {
		context = getActivity();
		input_verification = (EditText) mContentView
				.findViewById(R.id.input_verification);
		phoneText = (TextView) mContentView.findViewById(R.id.phone);
		complete_text = (Button) mContentView.findViewById(R.id.reget);
		// The resend button starts disabled; only onFinish or a successful checkCode enables it.
		complete_text.setEnabled(false);

		phoneText.setText(mPhone);
		complete_text.setOnClickListener(this);
		mSureBtn = (Button) mContentView
				.findViewById(R.id.btn_login_register);
		mSureBtn.setOnClickListener(this);
		mSureBtn.setEnabled(false);
		// The label tells the user whether another step follows: 下一步 for the checkCode flow, 完成绑定
		// for direct binding.
		mSureBtn.setText((isThirdAccount || notTouristBound) ? "下一步" : "完成绑定");
		// INVISIBLE rather than GONE keeps the step indicator's space, so the layout does not
		// shift between flows.
		mContentView.findViewById(R.id.step_layout3).setVisibility((isThirdAccount || notTouristBound) ? View.VISIBLE : View.INVISIBLE);
		mContentView.findViewById(R.id.arrow2).setVisibility((isThirdAccount || notTouristBound) ? View.VISIBLE : View.INVISIBLE);
		mContentView.findViewById(R.id.back_iv).setOnClickListener(this);
		input_verification.setFocusable(true);
		input_verification.requestFocus();
		input_verification.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(input_verification, 0);
			}
		}, 200);
		input_verification.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String code = input_verification.getText().toString().trim();
				// Runs on every keystroke, so the confirm button is enabled only while
				// Tools.checkCode, given 4, accepts the current trimmed text.
				if(Tools.checkCode(code, 4)){
					mSureBtn.setEnabled(true);
				}else{
					mSureBtn.setEnabled(false);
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

	@Override
	public void onFinish() {
		complete_text.setText("重获验证码");
		complete_text.setEnabled(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division drops the fraction: 59800 ms shows as 重获验证码59s, and the button stays
		// disabled while the countdown runs.
		complete_text.setText("重获验证码" + millisUntilFinished / 1000 + "s");
		complete_text.setEnabled(false);
	}

	/**
	 * The host's stop callback needs no action here.
	 */
	@Override
	public void stop() {

	}
	
	/**
	 * Posts mobile and code to /api-user/checkCode through HttpRequest.sendPostRequestWithMd5 on
	 * the pool, then branches on the string ret in the JSON reply. Every UI change is posted to
	 * the main thread.
	 */
	private void checkCode(final String mobile, final String code) {

		executorService.execute(new Runnable() {

			@Override
			public void run() {

				String uriAPI = Define.mall_host + "/api-user/checkCode";

				try {
					LinkedHashMap<String, String> hashmap;

					hashmap = new LinkedHashMap<String, String>();
					hashmap.put("mobile", mobile);
					hashmap.put("code", code);

					String strResult = HttpRequest.sendPostRequestWithMd5(
							getActivity(), uriAPI, hashmap);

					JSONObject jsonObject;
					try {
						// An unparsable body shows a JSON-format toast and returns early, skipping
						// the ret handling.
						jsonObject = new JSONObject(strResult);
					} catch (JSONException e) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getActivity(), "json格式错误",
										Toast.LENGTH_LONG).show();
								((StepFragmentActivity) getActivity())
										.dismissLoading(getActivity());
							}
						});
						return;
					}

					// getString throws when ret or msg is missing; that exception lands in the
					// outer catch, which only dismisses the loading dialog.
					String ret = jsonObject.getString("ret");
					String msg = jsonObject.getString("msg");

					if (ret.equalsIgnoreCase("0")) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								((StepFragmentActivity) getActivity())
										.dismissLoading(getActivity());
								// mobile and code are carried into BandingThirdFragment as a
								// two-element array.
								String[] data = new String[]{mobile,code};
								((StepFragmentActivity)getActivity()).stopCount();
								complete_text.setEnabled(true);
								complete_text.setText("重获验证码");
								((StepFragmentActivity)getActivity()).pushFragmentToBackStack(BandingThirdFragment.class,data);
							}
						});
					} else if (ret.equalsIgnoreCase("11")) {

						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getActivity(), "短信验证码错误",
										Toast.LENGTH_LONG).show();
								((StepFragmentActivity) getActivity())
										.dismissLoading(getActivity());
								// On a wrong code (ret 11), the text is selected so retyping
								// replaces it, and the keyboard is reopened after the same 200 ms
								// delay.
								input_verification.selectAll();
								input_verification.setFocusable(true);
								input_verification.requestFocus();
								input_verification.postDelayed(new Runnable() {
									@Override
									public void run() {
										InputMethodManager inputManager = (InputMethodManager) getActivity()
												.getSystemService(Context.INPUT_METHOD_SERVICE);
										inputManager.showSoftInput(
												input_verification, 0);
									}
								}, 200);
							}

						});

					} else if (ret.equalsIgnoreCase("1037")) {

						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getActivity(), "请输入正确的手机号",
										Toast.LENGTH_LONG).show();
								((StepFragmentActivity) getActivity())
										.dismissLoading(getActivity());
							}

						});

					} else {

						// Any other ret shows the server's msg as the toast text.
						final String message = msg == null ? "" : msg;
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getActivity(), message,
										Toast.LENGTH_LONG).show();
								((StepFragmentActivity) getActivity())
										.dismissLoading(getActivity());
							}

						});
					}

				} catch (Exception e) {
					e.printStackTrace();
					final Activity activity = getActivity();
					// The fragment may be detached by the time the request fails, so nothing is
					// posted when getActivity returns null.
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							((StepFragmentActivity) activity)
									.dismissLoading(activity);
						}
					});
				}
			}
		});
	}
	/**
	 * 游客绑定手机
	 */
	private void bindMobileComplete(final String mobile, final String code) {

		executorService.execute(new Runnable() {

			@Override
			public void run() {

				// The direct tourist binding uses the same request and parse steps as checkCode,
				// with a different endpoint and more ret cases.
				String uriAPI = Define.mall_host + "/api-user/bindMobileComplete";

				try {
					LinkedHashMap<String, String> hashmap;

					hashmap = new LinkedHashMap<String, String>();
					hashmap.put("mobile", mobile);
					hashmap.put("code", code);

					String strResult = HttpRequest.sendPostRequestWithMd5(
							getActivity(), uriAPI, hashmap);

					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(strResult);
					} catch (JSONException e) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getActivity(), "json格式错误",
										Toast.LENGTH_LONG).show();
								((StepFragmentActivity) getActivity())
										.dismissLoading(getActivity());
							}
						});
						return;
					}

					String ret = jsonObject.getString("ret");
					String msg = jsonObject.getString("msg");

					if (ret.equalsIgnoreCase("0")) {
						// The static Login flags and the preferences are updated on the worker
						// thread before the UI post. commit writes synchronously, so the values
						// are stored before the activity finishes.
						Login.is_bind = true;
						Login.is_third = false;
						SharedPreferences sp = PreferenceManager
								.getDefaultSharedPreferences(getActivity());
						SharedPreferences.Editor editor = sp.edit();
						// The key is spelled accout exactly; any reader must use the same
						// spelling.
						editor.putString("accout", mPhone);
						editor.putBoolean("is_bind", true);
						editor.putBoolean("is_third", false);
						editor.putBoolean("is_guest", false);
						// Writing tourist_binding as true makes a later onCreate compute
						// notTouristBound as false.
						editor.putBoolean("tourist_binding", true);
						editor.commit();
						
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								((StepFragmentActivity) getActivity())
										.dismissLoading(getActivity());
								// Success closes the whole activity instead of pushing another
								// step.
								getActivity().finish();
							}
						});
					} else if (ret.equalsIgnoreCase("11")) {

						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getActivity(), "短信验证码错误",
										Toast.LENGTH_LONG).show();
								((StepFragmentActivity) getActivity())
										.dismissLoading(getActivity());
								input_verification.selectAll();
								input_verification.setFocusable(true);
								input_verification.requestFocus();
								// Unlike the checkCode branch, this one shows the keyboard
								// immediately, with no delay.
								InputMethodManager inputManager = (InputMethodManager) getActivity()
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								inputManager.showSoftInput(
										input_verification, 0);
							}

						});

					} else if (ret.equalsIgnoreCase("12")) {

						// A ret of 12 is reported as the phone already being bound, and 19 as
						// binding failed.
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getActivity(), "该手机已经被绑定过",
										Toast.LENGTH_LONG).show();
								((StepFragmentActivity) getActivity())
										.dismissLoading(getActivity());
							}

						});

					}else if (ret.equalsIgnoreCase("19")) {

						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getActivity(), "绑定失败",
										Toast.LENGTH_LONG).show();
								((StepFragmentActivity) getActivity())
										.dismissLoading(getActivity());
							}

						});

					} else if (ret.equalsIgnoreCase("1037")) {

						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getActivity(), "请输入正确的手机号",
										Toast.LENGTH_LONG).show();
								((StepFragmentActivity) getActivity())
										.dismissLoading(getActivity());
							}

						});

					} else {

						final String message = msg == null ? "" : msg;
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getActivity(), message,
										Toast.LENGTH_LONG).show();
								((StepFragmentActivity) getActivity())
										.dismissLoading(getActivity());
							}

						});
					}

				} catch (Exception e) {
					e.printStackTrace();
					final Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							((StepFragmentActivity) activity)
									.dismissLoading(activity);
						}
					});
				}
			}
		});
	}
	
	private class BackDialog extends Dialog{

		public BackDialog(Context context) {
			super(context,R.style.loading_dialog);
			// Not cancelable, so only the confirm or cancel text closes the dialog.
			setCancelable(false);
			this.setContentView(R.layout.lmall_has_regster_layout);
			TextView confirm_text = (TextView) findViewById(R.id.confirm_text);
			TextView cancel_text = (TextView) findViewById(R.id.cancel_text);
			TextView content_text = (TextView) findViewById(R.id.content_text);
			content_text.setText("验证码短信可能有延迟，确定返回并重新开始?");
			confirm_text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The input is cleared before returning, so the field is empty if this step is
					// shown again.
					input_verification.setText("");
					((StepFragmentActivity)getActivity()).doReturnBack();
					BackDialog.this.dismiss();
				}
			});
			cancel_text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BackDialog.this.dismiss();
				}
			});
		}
		
	}
	
	private class AgainDialog extends Dialog{

		public AgainDialog(Context context) {
			super(context,R.style.loading_dialog);
			setCancelable(false);
			this.setContentView(R.layout.lmall_has_regster_layout);
			TextView confirm_text = (TextView) findViewById(R.id.confirm_text);
			TextView cancel_text = (TextView) findViewById(R.id.cancel_text);
			TextView content_text = (TextView) findViewById(R.id.content_text);
			// This shares its layout with BackDialog; only the prompt and the confirm action
			// differ.
			content_text.setText("验证短信可能有延迟，确定重新获取?");
			confirm_text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Requesting a new code is left to whichever receiver handles this broadcast
					// action; the dialog itself only sends the broadcast and closes.
					intent.setAction("com.lanravo.GET_MSG_ACTION");
					getActivity().sendBroadcast(intent);
					AgainDialog.this.dismiss();
				}
			});
			cancel_text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AgainDialog.this.dismiss();
				}
			});
		}
	}

	
}
