/*
 * Receives the phone and code of the previous step through onEnter, checks the typed password on
 * the main thread, then sends the binding request on executorService. On success it sets Login's
 * static flags and the saved preferences so later screens see a bound, non-third-party, non-guest
 * account, and closes the activity; on failure it only shows the server's message.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import com.garvotec.BaseFragment;
import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.PassWordDealWith;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Third step of binding a phone (third-party and tourist accounts): with the mobile and the code
 * checked in the second step, sets a login password and completes the binding.
 */
public class BandingThirdFragment extends BaseFragment implements View.OnClickListener {
	private View mContentView;
	private EditText input_password;
	private String mPhone, mCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.lmall_register_third, null);
		mContentView.findViewById(R.id.back_iv).setOnClickListener(this);
		mContentView.findViewById(R.id.btn_login_register).setOnClickListener(this);
		input_password = (EditText) mContentView.findViewById(R.id.input_password);
		input_password.setImeOptions(EditorInfo.IME_ACTION_DONE);
		return mContentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Tools.collectMamaMallPageStringData(getActivity(), "password|BandingThirdFragment");
	}

	@Override
	public void onEnter(Object data) {
		// onEnter must run before the button is tapped, and data must be a String array with the
		// phone at index 0 and the code at index 1, or the cast and the indexing throw.
		String[] dataArr = (String[]) data;
		mPhone = dataArr[0];
		mCode = dataArr[1];
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_iv) {
			((StepFragmentActivity) getActivity()).doReturnBack();
		} else if (v.getId() == R.id.btn_login_register) {
			// Spaces are stripped before the checks, so "abc def" counts as 6 characters and
			// passes.
			String password = input_password.getText().toString().replace(" ", "");
			Tools.hideInputBoard(getActivity());
			// Accepted lengths are 6 to 32 inclusive: 5 characters shows the "too short" toast, 32
			// is sent, 33 shows "too long".
			if (StringUtils.isEmpty(password)) {
				Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_LONG).show();
			} else if (password.length() < 6) {
				Toast.makeText(getActivity(), "密码太短了", Toast.LENGTH_LONG).show();
			} else if (password.length() > 32) {
				Toast.makeText(getActivity(), "密码太长了", Toast.LENGTH_LONG).show();
			} else {
				// The dialog is cancelled in the main-thread runnable at the end of bind, on
				// success and on failure alike.
				LoadingDialog.showDialog(getActivity(), "");
				bind(password);
			}
		}
	}

	private void bind(final String password) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// ret starts empty, so any exception while sending or parsing leaves it unequal to
				// "0" and the bind counts as failed with the default message.
				String ret = "", msg = "绑定失败";
				try {
					LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
					hashmap.put("mobile", mPhone);
					hashmap.put("code", mCode);
					// Only the password goes through PassWordDealWith; mobile and code are sent as
					// given.
					hashmap.put("password", PassWordDealWith.dealwithString(password));
					JSONObject json = new JSONObject(HttpRequest.sendPostRequestWithMd5(getActivity(),
							Define.mall_host + "/api-user/bindMobilePassword", hashmap));
					ret = json.optString("ret");
					msg = json.optString("msg");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if ("0".equals(ret)) {
					Login.is_bind = true;
					Login.is_third = false;
					// Written from the worker thread; commit returns only once the values are
					// stored, before the activity is finished.
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
					editor.putString("accout", mPhone);
					editor.putBoolean("is_bind", true);
					editor.putBoolean("is_third", false);
					editor.putBoolean("is_guest", false);
					editor.putBoolean("tourist_binding", true);
					editor.commit();
				}
				// Kept in final locals so the main-thread runnable can capture them; a success
				// always shows the fixed success text, not the server's msg.
				final boolean ok = "0".equals(ret);
				final String message = ok ? "绑定成功" : msg;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LoadingDialog.cancelDialog();
						Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
						if (ok) {
							getActivity().finish();
						}
					}
				});
			}
		});
	}
}
