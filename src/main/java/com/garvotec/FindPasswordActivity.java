/*
 * Collects an account for password recovery and routes it to the email or the phone recovery
 * screen. The confirm button stays grey and unclickable while the input is empty; a text watcher
 * switches it on and off. On click, the trimmed account is checked as an email first, then as a
 * phone number, and anything else gets a toast.
 */
package com.garvotec;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

/**
 * 忘记密码页面
 */
public class FindPasswordActivity extends BaseActivity {
	private EditText accountEdittext;
	Button confiButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpw);
		accountEdittext = (EditText) findViewById(R.id.get_back_input_mail_phone);
		confiButton = (Button) findViewById(R.id.btn_confirm);
		// Starts disabled, since the field is empty before any text or prefill arrives.
		confiButton.setBackgroundColor(Color.parseColor("#cccccc"));
		confiButton.setClickable(false);
		accountEdittext.addTextChangedListener(new TextWatcher() {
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
				String accString = accountEdittext.getText().toString();
				if (!StringUtils.isEmpty(accString)) {
					confiButton.setBackgroundResource(R.drawable.redbtn);
					confiButton.setClickable(true);
				} else {
					confiButton.setBackgroundColor(Color.parseColor("#cccccc"));
					confiButton.setClickable(false);
				}
			}
		});

		initTitle("忘记密码");

		// setText fires the watcher, so a prefilled account also enables the button.
		if (getIntent().getStringExtra("account") != null) {
			String account = getIntent().getStringExtra("account");
			accountEdittext.setText(account);
		}

		confiButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The account is trimmed here, while the watcher checks the raw text.
				String account = accountEdittext.getText().toString().trim();
				if (StringUtils.isEmpty(account)) {
					showShortToast("请输入账号!");
				} else if (StringUtils.isEmail(account)) {
					Intent intent = new Intent(FindPasswordActivity.this,
							EmailFindPwdActivity.class);
					intent.putExtra("account", account);
					startActivity(intent);
				} else if (Tools.isPhoneNO(account)) {
					Intent intent = new Intent(FindPasswordActivity.this,
							PhoneFindPwdActivity.class);
					intent.putExtra("account", account);
					startActivity(intent);
				} else {
					showShortToast("请输入手机号或者邮箱!");
				}

			}
		});
	}

	@Override
	protected void initViews() {
	}

}
