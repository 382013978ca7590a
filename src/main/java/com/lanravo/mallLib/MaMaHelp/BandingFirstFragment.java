/*
 * Collects a phone number, checks it, and asks the mall server to send a verification code, as the
 * first step of a phone-binding flow run by a StepFragmentActivity. A tap on the get-code button,
 * or a GET_MSG_ACTION broadcast, calls prepareToGet. It checks the agreement flag and the number,
 * then getVerifyCode posts the request on a five-thread pool. Results return through runOnUi,
 * which drops them once the fragment has no activity. On success the host starts a countdown and
 * pushes BandingSecondFragment with the number.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotec.BaseFragment;
import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.ui.ClearEditText;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class BandingFirstFragment extends BaseFragment implements View.OnClickListener {

	private View mContentView;
	private ClearEditText input_mail_phone;
	private Context context;
	private Button btnGetVerification;
	/**
	 * Shut down in onDestroy, so no request can be submitted to it after the fragment is
	 * destroyed.
	 */
	public ExecutorService executorService = Executors.newFixedThreadPool(5);
	private String mobilePhone;

	private TextView agreement_iv;
	/**
	 * Starts true, so the request is allowed until the agreement checkbox is unchecked; the
	 * checkbox listener in initViews keeps it in step with the box.
	 */
	private boolean agreementB = true;
	private CheckBox agreement_cb;

	/**
	 * Read once in onCreate; together with the tourist_binding preference it decides whether step
	 * three is shown.
	 */
	private boolean isThirdAccount = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(GET_MSG_ACTION);
		mReceiver = new GetMSGReceiver();
		// Registered in onCreate and released in onDestroy, so the receiver lives exactly as long
		// as the fragment.
		getActivity().registerReceiver(mReceiver, intentFilter);

		isThirdAccount = Login.getIs_third(getActivity());
	}

	private GetMSGReceiver mReceiver;

	@Override
	public void onDestroy() {
		super.onDestroy();
		executorService.shutdown();
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the container's layout params are not applied to the root.
		mContentView = inflater.inflate(R.layout.lmall_register_first, null);
		initViews();
		// Must follow initViews, which assigns input_mail_phone.
		setUserNameAndPassword();
		return mContentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void setUserNameAndPassword() {
		SharedPreferences sharedLogin = PreferenceManager.getDefaultSharedPreferences(getActivity());
		String promptUsername = sharedLogin.getString("userName", "");
		// A saved user name is copied into the field only when Tools.checkPhone accepts it, so a
		// login name that is not a phone number leaves the field unchanged.
		if (promptUsername != null && Tools.checkPhone(promptUsername)) {
			input_mail_phone.setText(promptUsername);
		}
	}

	@Override
	public void onClick(View v) {
		// Runs before any branch, so every tap closes the soft keyboard.
		Tools.hideInputBoard(getActivity());
		if (v == agreement_iv) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ProtocolActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.btn_get_verification) {
			prepareToGet();
		} else if (v.getId() == R.id.back_iv) {
			((StepFragmentActivity) getActivity()).doReturnBack();
		}
	}

	public void prepareToGet() {
		// Checks run in order: agreement accepted, field not empty, valid phone number. Each
		// failure shows its own toast and sends nothing. The text is trimmed and every space
		// removed, so " 138 0013 " is checked as "1380013".
		if (agreementB) {
			if (!StringUtils.isEmpty(input_mail_phone.getText().toString().trim().replace(" ", ""))) {
				if (Tools.checkPhone(input_mail_phone.getText().toString().trim().replace(" ", ""))) {
					// Kept in a field because the success callback reads mobilePhone, not the
					// mobile argument.
					mobilePhone = input_mail_phone.getText().toString().trim().replace(" ", "");
					((StepFragmentActivity) getActivity()).showLoadingDialog(getActivity());
					getVerifyCode(mobilePhone);
				} else {
					Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getActivity(), "请查看并遵守用户协议!", Toast.LENGTH_SHORT).show();
		}
	}

	private void getVerifyCode(final String mobile) {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				String uriAPI = new StringBuilder(String.valueOf(Define.mall_host)).append("/api-user/sendBindMobileCode").toString();
				try {
					LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
					hashmap.put("mobile", mobile);
					// Blocking call on a pool thread; any exception here falls to the outer catch,
					// which only dismisses the loading dialog.
					String strResult = HttpRequest.sendPostRequestWithMd5(getActivity(), uriAPI, hashmap);
					JSONObject jsonObject;
					try {
						// An unparseable body ends the request early with its own toast.
						jsonObject = new JSONObject(strResult);
					} catch (JSONException e) {
						runOnUi(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), "json格式错误", Toast.LENGTH_LONG).show();
								((StepFragmentActivity) getActivity()).dismissLoading(getActivity());
							}
						});
						return;
					}
					// A missing "ret" or "msg" key throws and reaches the outer catch. The string
					// ret picks the branch: "0" success, "12" number already used, "1037" number
					// rejected, and any other value shows the server's msg in an ErrorDialog.
					String ret = jsonObject.getString("ret");
					final String msg = jsonObject.getString("msg");
					if (ret.equalsIgnoreCase("0")) {
						// The host dismisses loading, then starts a 60 000 ms countdown in 1000 ms
						// steps (sixty ticks), then pushes BandingSecondFragment with the number.
						runOnUi(new Runnable() {
							@Override
							public void run() {
								((StepFragmentActivity) getActivity()).dismissLoading(getActivity());
								((StepFragmentActivity) getActivity()).startCount(60 * 1000l, 1000l);
								((StepFragmentActivity) getActivity())
										.pushFragmentToBackStack(BandingSecondFragment.class, mobilePhone);

								// Uses the context captured in initViews, not getActivity.
								Toast.makeText(context, "短信发送成功", Toast.LENGTH_SHORT).show();
							}
						});
					} else if (ret.equalsIgnoreCase("12")) {
						runOnUi(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), "手机号码已被使用", Toast.LENGTH_LONG).show();
								((StepFragmentActivity) getActivity()).dismissLoading(getActivity());

								// Selects the whole rejected number and opens the keyboard on it,
								// so the user can retype it at once.
								input_mail_phone.selectAll();
								input_mail_phone.setFocusable(true);
								input_mail_phone.requestFocus();
								InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
										Context.INPUT_METHOD_SERVICE);
								inputManager.showSoftInput(input_mail_phone, 0);
							}
						});
					} else if (ret.equalsIgnoreCase("1037")) {
						// Same recovery as the "12" case, with an invalid-number toast.
						runOnUi(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_LONG).show();
								((StepFragmentActivity) getActivity()).dismissLoading(getActivity());

								input_mail_phone.selectAll();
								input_mail_phone.setFocusable(true);
								input_mail_phone.requestFocus();
								InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
										Context.INPUT_METHOD_SERVICE);
								inputManager.showSoftInput(input_mail_phone, 0);
							}
						});

					} else {
						runOnUi(new Runnable() {
							@Override
							public void run() {
								new ErrorDialog(getActivity(), msg).show();
								((StepFragmentActivity) getActivity()).dismissLoading(getActivity());
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					runOnUi(new Runnable() {
						@Override
						public void run() {
							((StepFragmentActivity) getActivity()).dismissLoading(getActivity());
						}
					});
				}
			}
		});
	}

	/**
	 * Checks for an activity twice, once when posting and again when the action runs, because the
	 * fragment can detach in between.
	 */
	private void runOnUi(final Runnable action) {
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (getActivity() != null) {
						action.run();
					}
				}
			});
		}
	}

	private void initViews() {
		context = getActivity();
		// The title bar is shown only when the host is BandingPhoneActivity.
		if (getActivity() instanceof BandingPhoneActivity) {
			mContentView.findViewById(R.id.title_bar_rl).setVisibility(View.VISIBLE);
		}
		mContentView.findViewById(R.id.back_iv).setOnClickListener(this);
		agreement_iv = (TextView) mContentView.findViewById(R.id.agreement_iv);
		agreement_cb = (CheckBox) mContentView.findViewById(R.id.agreement_cb);
		input_mail_phone = (ClearEditText) mContentView.findViewById(R.id.input_mail_phone);
		input_mail_phone.showType = true;
		input_mail_phone.showMobileType = true;
		input_mail_phone.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Puts the cursor after any text already in the field.
		input_mail_phone.setSelection(input_mail_phone.getText().toString().length());
		btnGetVerification = (Button) mContentView.findViewById(R.id.btn_get_verification);
		btnGetVerification.setOnClickListener(this);
		agreement_iv.setOnClickListener(this);
		// Unchecking the box both blocks prepareToGet through agreementB and disables the button.
		agreement_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				agreementB = isChecked;
				btnGetVerification.setEnabled(isChecked);
			}
		});

		// The third step is shown for third-party accounts and for non-tourist bindings
		boolean notTouristBound = !PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("tourist_binding",
				false);
		// notTouristBound is true when "tourist_binding" is false. INVISIBLE keeps the step's space in the
		// layout.
		mContentView.findViewById(R.id.step_layout3).setVisibility(
				isThirdAccount || notTouristBound ? View.VISIBLE : View.INVISIBLE);
		// Follows the same rule as step_layout3: for a non-third account with tourist_binding
		// true, both stay invisible.
		mContentView.findViewById(R.id.arrow2).setVisibility(isThirdAccount || notTouristBound ? View.VISIBLE : View.INVISIBLE);
		// Matches no branch in onClick, so a tap here only hides the keyboard.
		mContentView.findViewById(R.id.content).setOnClickListener(this);

		// Enables the button only while the cleaned text is a valid number. This listener and the
		// checkbox listener both set the button's state, and the last one to fire wins. For
		// example, typing a valid number after unchecking re-enables the button, but prepareToGet
		// still refuses through agreementB.
		input_mail_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (Tools.checkPhone(input_mail_phone.getText().toString().trim().replace(" ", ""))) {
					btnGetVerification.setEnabled(true);
				} else {
					btnGetVerification.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onBackWithData(Object data) {
		super.onBackWithData(data);
	}

	/**
	 * The only action added to the receiver's IntentFilter in onCreate.
	 */
	public static final String GET_MSG_ACTION = "com.lanravo.GET_MSG_ACTION";

	/**
	 * Shows the server message with one confirm button. The cancel button is hidden and the dialog
	 * is not cancelable, so only confirm closes it.
	 */
	private class ErrorDialog extends Dialog {
		public ErrorDialog(Context context, String msg) {
			super(context, R.style.loading_dialog);
			this.setCancelable(false);
			this.setContentView(R.layout.lmall_has_regster_layout);
			findViewById(R.id.divider).setVisibility(View.GONE);
			TextView confirm_text = (TextView) findViewById(R.id.confirm_text);
			TextView cancel_text = (TextView) findViewById(R.id.cancel_text);
			TextView content_text = (TextView) findViewById(R.id.content_text);
			cancel_text.setVisibility(View.GONE);
			// A null message shows as empty text.
			content_text.setText(msg == null ? "" : msg);
			confirm_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	private class GetMSGReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(GET_MSG_ACTION)) {
				prepareToGet();
			}
		}
	}
}
