/*
 * Runs a two-step SMS login: the get-code button sends the phone number, and the confirm text
 * sends the number and the code together. Both requests run on the shared executor with this
 * activity as callback, and the type constant tells their replies apart. A successful login saves
 * the uid and login preferences, refreshes user info off the UI thread, then moves on according to
 * the account type in the reply. The countdown button is reset when a code could not be sent, and
 * its timer is cleared on destroy.
 */
package com.garvotec;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.view.TimeButton;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 短信验证码登录：手机号 → 获取验证码（/Oauth/sendVerifyCode）→ 验证码登录（/Oauth/codeLogin）。
 * 登录成功后与账号密码登录一样保存登录状态，再进入关注明星页或商城首页。
 */
public class LoginUseVerifyCodeActivity extends BaseActivity implements LmbRequestCallBack {
    /**
     * Request type numbers passed to LmbRequestRunabel and handed back in the callbacks.
     */
    private static final int SEND_CODE = 1;
    private static final int CODE_LOGIN = 2;
    private EditText etPhone;
    private EditText etCode;
    private TimeButton btnGetCode;
    private TextView tvLogin;
    /**
     * Set on each click and later saved as userName, so it holds the number the last request used.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_use_verify_code);
        initViews();
        initTitle(getString(R.string.code_login_title));
    }

    @Override
    protected void initViews() {
        etPhone = (EditText) findViewById(R.id.et_phone_num);
        etCode = (EditText) findViewById(R.id.et_input_auth);
        btnGetCode = (TimeButton) findViewById(R.id.btn_get_phone_auth);
        tvLogin = (TextView) findViewById(R.id.tv_confirm);
        // Stays disabled until the watcher sees a number that passes isPhoneNO.
        btnGetCode.setEnabled(false);
        btnGetCode.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // While the countdown runs, the button's state is left alone, so typing cannot
                // re-enable it early.
                if (!btnGetCode.IsWorking()) {
                    btnGetCode.setEnabled(Tools.isPhoneNO(s.toString().trim()));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btnGetCode) {
            phone = etPhone.getText().toString().trim();
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("mobile", phone);
            map.put("check_reg", "2");
            // Sent without checking the number again; the button is enabled only for a number that
            // passed isPhoneNO at its last edit.
            executorService.execute(new LmbRequestRunabel(this, SEND_CODE, Define.host + "/Oauth/sendVerifyCode", 1, map, this));
        } else if (v == tvLogin) {
            phone = etPhone.getText().toString().trim();
            String code = etCode.getText().toString().trim();
            // Checked here because the confirm text is always clickable.
            if (!Tools.isPhoneNO(phone)) {
                showShortToast(R.string.auth_phone);
                return;
            }
            if (code.length() == 0) {
                showShortToast(R.string.auth_code_empty);
                return;
            }
            Tools.hideInputBoard(this);
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("mobile", phone);
            map.put("verify_code", code);
            executorService.execute(new LmbRequestRunabel(this, CODE_LOGIN, Define.host + "/Oauth/codeLogin", 1, map, this));
        }
    }

    @Override
    public void onStart(int type) {
        LoadingDialog.showDialog(this, "");
    }

    @Override
    public void onSuccess(int type, String url, Map<String, String> params, String result) {
        LoadingDialog.cancelDialog();
        try {
            JSONObject json = new JSONObject(result);
            // Success is only the string code "200"; any other code, or none, counts as failure.
            boolean ok = "200".equals(json.optString("code"));
            if (type == SEND_CODE) {
                if (!ok) {
                    // A failed send stops the countdown so the user can retry at once; the
                    // server's msg is shown in both cases.
                    resetGetCode();
                }
                showShortToast(json.optString("msg"));
            } else if (ok) {
                // getJSONObject throws when data is missing, which lands in the catch and shows
                // the network error toast.
                JSONObject data = json.getJSONObject("data");
                final String user_id = data.optString("user_id");
                final String nowlogintype = data.optString("type");
                Login.setUid(this, user_id);
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                // Marks the account for auto login with login type 1 and drops any saved password;
                // commit writes synchronously before navigation starts.
                sp.edit().putBoolean("isNeedAutoLogin", true).putInt("loginType", 1).putString("userName", phone)
                        .putString("ju_token", data.optString("ju_token")).remove("password").commit();
                // update_user_info runs on the executor, and navigation runs only after it
                // returns, posted back to the UI thread.
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        Login.update_user_info(LoginUseVerifyCodeActivity.this, null, null, null, null,
                                LoginUseVerifyCodeActivity.this);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                gotoNext(nowlogintype);
                            }
                        });
                    }
                });
            } else {
                showShortToast(json.optString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showShortToast(R.string.badly_Network);
        }
    }

    @Override
    public void onFault(int type, String url, String result) {
        LoadingDialog.cancelDialog();
        // Only a failed code request resets the button; a failed login leaves it as it is.
        if (type == SEND_CODE) {
            resetGetCode();
        }
        showShortToast(R.string.badly_Network);
    }

    /** 验证码没有发出：停止倒计时，可以再次获取 */
    private void resetGetCode() {
        btnGetCode.clearTimer();
        btnGetCode.setEnabled(true);
        btnGetCode.setTextBefore(getString(R.string.get_verify_code));
    }

    /** 与账号密码登录相同：type "1" 去关注明星，"2" 进商城首页 */
    private void gotoNext(String nowlogintype) {
        // Type "1" opens StarAttendActivity and keeps this screen on the back stack. Type "2"
        // opens MallMainActivity and finishes this screen. Any other type does nothing.
        if ("1".equals(nowlogintype)) {
            Intent intent = new Intent(this, StarAttendActivity.class);
            intent.putExtra("nowlogintype", nowlogintype);
            startActivity(intent);
        } else if ("2".equals(nowlogintype)) {
            startActivity(new Intent(this, MallMainActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cleared before super, so the countdown ends with the screen.
        btnGetCode.clearTimer();
        super.onDestroy();
    }
}
