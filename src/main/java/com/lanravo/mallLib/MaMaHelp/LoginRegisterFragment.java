package com.lanravo.mallLib.MaMaHelp;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvotec.BaseFragment;
import com.garvotec.R;

/**
 * A step with two pages, log in (LoginFragment) and register (RegisterFirstFragment, which goes on
 * to the later register steps). A Message handed in (onEnter, onBackWithData) picks the page by
 * what (PAGE_REGISTER or PAGE_LOGIN) and, for the login page, puts the phone in obj into the
 * account field, e.g. when the phone being registered turns out to be registered already.
 */
public class LoginRegisterFragment extends BaseFragment implements View.OnClickListener {
	public static final int PAGE_REGISTER = 0;
	public static final int PAGE_LOGIN = 1;
	private int page = PAGE_LOGIN;
	private String phone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lmall_login_register, null);
		view.findViewById(R.id.login_tab).setOnClickListener(this);
		view.findViewById(R.id.register_tab).setOnClickListener(this);
		FragmentManager fm = getChildFragmentManager();
		if (fm.findFragmentByTag("login") == null) {
			fm.beginTransaction().add(R.id.login_register_content, new LoginFragment(), "login")
					.add(R.id.login_register_content, new RegisterFirstFragment(), "register").commitNow();
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		apply();
	}

	@Override
	public void onEnter(Object data) {
		take(data);
	}

	@Override
	public void onBackWithData(Object data) {
		take(data);
		if (isResumed()) {
			apply();
		}
	}

	private void take(Object data) {
		if (data instanceof Message) {
			Message msg = (Message) data;
			page = msg.what;
			phone = msg.obj instanceof String ? (String) msg.obj : null;
		}
	}

	/** Shows the chosen page; the login page gets the handed-in phone once. */
	private void apply() {
		FragmentManager fm = getChildFragmentManager();
		LoginFragment login = (LoginFragment) fm.findFragmentByTag("login");
		Fragment register = fm.findFragmentByTag("register");
		if (page == PAGE_LOGIN) {
			fm.beginTransaction().show(login).hide(register).commitNowAllowingStateLoss();
			if (phone != null) {
				login.setPhone(phone);
				phone = null;
			}
			login.setCurrentPage();
		} else {
			fm.beginTransaction().show(register).hide(login).commitNowAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View v) {
		page = v.getId() == R.id.register_tab ? PAGE_REGISTER : PAGE_LOGIN;
		apply();
	}
}
