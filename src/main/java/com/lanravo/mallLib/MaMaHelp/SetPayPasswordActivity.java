/*
 * An Android screen where the user sets a payment password by entering a phone number, an SMS code
 * and the new password, with a button to request the code. Watchers on the code and password
 * fields enable the submit view only while both values pass validation. Each request is built as
 * an ordered map of form fields and queued on a five-thread pool as a LmbRequestRunabel carrying
 * an integer tag, with this activity as its callback. onStart shows a shared loading dialog,
 * onSuccess and onFault dismiss it, and onSuccess picks how to parse the reply by that tag.
 * Further request builders use the same path but reuse tags 4 and 6.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.base.view.TimeButton;
import com.garvotec.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.utils.MD5;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.PassWordDealWith;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.mallLib.view.LoadingDialog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPayPasswordActivity extends BaseActivity implements LmbRequestCallBack, View.OnClickListener {
    /**
     * Tags passed with each request and switched on in onSuccess to pick the reply handling; their
     * values do not follow the order of the flow.
     */
    private static final int DO_GET_REGISTER_SMS = 2;
    private static final int DO_GET_USER_INFO = 6;
    private static final int DO_IS_PHONE_EXISTS = 3;
    private static final int DO_LOGIN = 4;
    private static final int DO_MODIFY_PWD = 5;
    private static final int DO_REGISTER = 1;
    private static final String TAG = "Register";
    /**
     * One dialog serves every request: shown in onStart, dismissed in onSuccess and onFault.
     */
    private Dialog loadingDialog;
    private EditText phoneEt;
    private EditText pwdEt;
    private View register;
    private TimeButton sendSms;
    private EditText smsCodeEt;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Up to five requests run at once; the pool is shut down in onDestroy.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(5);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setpw);
        initTitle("设置支付密码");
        loadingDialog = LoadingDialog.createLoadingDialog(this, "请稍后....");
        phoneEt = (EditText) findViewById(R.id.register_phone);
        pwdEt = (EditText) findViewById(R.id.register_password);
        smsCodeEt = (EditText) findViewById(R.id.register_sms);
        // Prefills the phone field when the launching Intent carries a "phone" extra; phoneEt has
        // no watcher, so this does not touch the submit view.
        if (getIntent().getStringExtra("phone") != null) {
            phoneEt.setText(getIntent().getStringExtra("phone"));
        }
        smsCodeEt.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Re-reads both fields on every edit, so the submit view reflects the current pair and
            // not just the field that changed; the password watcher below repeats the same test.
            public void afterTextChanged(Editable s) {
                String verifyno = smsCodeEt.getText().toString().trim();
                String password = pwdEt.getText().toString().trim();
                // Enabled only when Tools.isVerifyNO accepts the code and ispw accepts the
                // password, for example a code the helper accepts plus "abc123".
                if (Tools.isVerifyNO(verifyno) && ispw(password)) {
                    register.setBackgroundColor(Color.parseColor("#fb3556"));
                    register.setClickable(true);
                    register.setFocusable(true);
                } else {
                    register.setBackgroundColor(Color.parseColor("#cccccc"));
                    register.setClickable(false);
                    register.setFocusable(false);
                }
            }
        });
        pwdEt.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                String verifyno = smsCodeEt.getText().toString().trim();
                String password = pwdEt.getText().toString().trim();
                if (Tools.isVerifyNO(verifyno) && ispw(password)) {
                    register.setBackgroundColor(Color.parseColor("#fb3556"));
                    register.setClickable(true);
                    register.setFocusable(true);
                } else {
                    register.setBackgroundColor(Color.parseColor("#cccccc"));
                    register.setClickable(false);
                    register.setFocusable(false);
                }
            }
        });
        // register is assigned after the watchers are attached, but the watchers fire only on user
        // edits after onCreate returns, by which time it is set.
        sendSms = (TimeButton) findViewById(R.id.register_sendSms);
        register = findViewById(R.id.register_register);
        sendSms.setOnClickListener(this);
        // The submit view starts grey and not clickable until both watched fields pass.
        register.setBackgroundColor(Color.parseColor("#cccccc"));
        register.setClickable(false);
        register.setFocusable(false);
    }

    /**
     * Password rule: after removing spaces the value must be non-empty, and its length must be 6
     * to 11 inclusive, so "12345" fails, "123456" passes and a 12-character value fails.
     */
    private boolean ispw(String value) {
        if (StringUtils.isEmpty(value.trim().replace(" ", ""))) {
            return false;
        }
        // The length test uses the value as passed, not the space-stripped form; the watchers pass
        // trimmed text.
        if (value.length() < 6 || 11 < value.length()) {
            return false;
        }
        return true;
    }

    protected void initViews() {
    }

    /**
     * All three fields are read before the switch, so each branch sees the same snapshot of the
     * inputs.
     */
    public void onClick(View v) {
        String phone = phoneEt.getText().toString();
        // Spaces are removed anywhere in the password, so "12 34 56" becomes "123456" before the
        // checks below.
        String pwd = pwdEt.getText().toString().trim().replace(" ", "");
        String sms = smsCodeEt.getText().toString();
        switch (v.getId()) {
            case R.id.register_image:
                doLogin("13000000000", "PASSWORD_PLACEHOLDER");
                return;
            case R.id.register_sendSms:
                // On an empty or too-short phone the TimeButton is reset before the toast, and no
                // request is sent.
                if (TextUtils.isEmpty(phone)) {
                    sendSms.clearTimer();
                    Toast.makeText_2(this, "请输入手机号!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (phone.length() < 11) {
                    sendSms.clearTimer();
                    Toast.makeText_2(this, "手机号错误!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    doGetRegisterSms(phone);
                    return;
                }
            case R.id.register_register:
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText_2(this, "请输入手机号!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText_2(this, "请输入密码!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (pwd.length() < 6) {
                    Toast.makeText_2(this, "密码至少6位!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(sms)) {
                    Toast.makeText_2(this, "请输入短信验证码!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // pwd is already trimmed and stripped of spaces, so the repeated trim and
                    // replace leave it unchanged.
                    doRegister(phone, pwd.trim().replace(" ", ""), sms);
                    return;
                }
            // Queues two requests, both tagged 4, which onSuccess routes into the DO_LOGIN branch.
            case R.id.specialList:
                doGetLocal();
                doSpecialList(1, 30);
                return;
            case R.id.login:
                doLogin("13000000000", "PASSWORD_PLACEHOLDER");
                return;
            case R.id.homePage:
                startActivity(new Intent(this, FirstActivity.class));
                return;
            default:
                return;
        }
    }

    /**
     * Sends the mobile, the password as typed (spaces already removed by onClick) and the SMS
     * code, and passes the map to Tools.putToken before queuing under DO_REGISTER.
     */
    private void doRegister(String phone, String password, String smscode) {
        String uriAPI = "https://shop-api.example/star/addPayPass";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap();
        hashmap.put("mobile", phone);
        hashmap.put("password", password);
        hashmap.put("verify_code", smscode);
        Tools.putToken(hashmap, this);
        // The reply arrives in onSuccess under DO_REGISTER, which closes the screen when the code
        // is "200".
        executorService.execute(new LmbRequestRunabel(this, DO_REGISTER, uriAPI, 0, hashmap, this));
    }

    /**
     * Every password field is sent as its MD5 digest; rpt_password repeats the new password's
     * digest so both fields always match.
     */
    private void doChangePwd(String password, String newPassword) {
        String uriAPI = "https://shop-api.example/user-info/changepwd";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap();
        hashmap.put("password", MD5.md5(password));
        hashmap.put("new_password", MD5.md5(newPassword));
        hashmap.put("rpt_password", MD5.md5(newPassword));
        executorService.execute(new LmbRequestRunabel(this, DO_MODIFY_PWD, uriAPI, 1, hashmap, this));
    }

    /**
     * The password is transformed by PassWordDealWith.dealwithString before sending, unlike
     * doRegister and doChangePwd.
     */
    private void doLogin(String username, String password) {
        String uriAPI = "https://shop-api.example/user-main/login";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap();
        hashmap.put("mobile", username);
        hashmap.put("password", PassWordDealWith.dealwithString(password));
        executorService.execute(new LmbRequestRunabel(this, DO_LOGIN, uriAPI, 1, hashmap, this));
    }

    private void doGetUserInfo() {
        String uriAPI = "https://shop-api.example/user-info/index";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap();
        executorService.execute(new LmbRequestRunabel(this, DO_GET_USER_INFO, uriAPI, 0, hashmap, this));
    }

    /**
     * Tagged 6 like doGetUserInfo; onSuccess has no branch for 6, so replies only dismiss the
     * dialog and get logged.
     */
    private void doGetMember() {
        String uriAPI = "https://shop-api.example/user-info/member";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap();
        executorService.execute(new LmbRequestRunabel(this, 6, uriAPI, 0, hashmap, this));
    }

    private void doGetGroupGoods() {
        String uriAPI = "https://shop-api.example/marketing-group/goods";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap();
        executorService.execute(new LmbRequestRunabel(this, 6, uriAPI, 0, hashmap, this));
    }

    /**
     * Paging values are sent as decimal strings, so p=1, ps=30 become "1" and "30".
     */
    private void doGetFavList(int p, int ps) {
        String uriAPI = "https://shop-api.example/goods-favorite/list";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap();
        hashmap.put("p", p + "");
        hashmap.put("ps", ps + "");
        executorService.execute(new LmbRequestRunabel(this, 6, uriAPI, 0, hashmap, this));
    }

    private void doGetAddressList(int p, int ps) {
        String uriAPI = "https://shop-api.example/user-address/list";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap();
        hashmap.put("p", p + "");
        hashmap.put("ps", ps + "");
        executorService.execute(new LmbRequestRunabel(this, 6, uriAPI, 0, hashmap, this));
    }

    private void doGetCarList(int p, int ps) {
        String uriAPI = "https://shop-api.example/user-cart/list";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap();
        hashmap.put("p", p + "");
        hashmap.put("ps", ps + "");
        executorService.execute(new LmbRequestRunabel(this, 6, uriAPI, 0, hashmap, this));
    }

    /**
     * Besides the paging fields, this list request adds a fixed type of "1".
     */
    private void doGetOrderList(int p, int ps) {
        String uriAPI = "https://shop-api.example/user-order/list";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap();
        hashmap.put("p", p + "");
        hashmap.put("ps", ps + "");
        hashmap.put("type", "1");
        executorService.execute(new LmbRequestRunabel(this, 6, uriAPI, 1, hashmap, this));
    }

    private void doGetCategory() {
        String uriAPI = "https://shop-api.example/category-main/index";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap();
        executorService.execute(new LmbRequestRunabel(this, 6, uriAPI, 0, hashmap, this));
    }

    /**
     * Tagged 4, the DO_LOGIN value, so its reply is shown as a toast of the server msg.
     */
    private void doSpecialList(int p, int ps) {
        String uriAPI = "https://shop-api.example/marketing-special/list";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap();
        hashmap.put("p", p + "");
        hashmap.put("ps", ps + "");
        executorService.execute(new LmbRequestRunabel(this, 4, uriAPI, 1, hashmap, this));
    }

    private void doGetLocal() {
        String uriAPI = "https://shop-api.example/main/region?os=android";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap();
        executorService.execute(new LmbRequestRunabel(this, 4, uriAPI, 0, hashmap, this));
    }

    /**
     * onSuccess reads this reply's integer "ret" field, not "code".
     */
    private void isPhoneExists(String mobile) {
        String uriAPI = "https://shop-api.example/user-main/isExists";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap();
        hashmap.put("mobile", mobile);
        executorService.execute(new LmbRequestRunabel(this, DO_IS_PHONE_EXISTS, uriAPI, 1, hashmap, this));
    }

    private void doGetRegisterSms(String mobile) {
        String uriAPI = "https://shop-api.example/Oauth/sendVerifyCode";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap();
        hashmap.put("mobile", mobile);
        executorService.execute(new LmbRequestRunabel(this, DO_GET_REGISTER_SMS, uriAPI, 1, hashmap, this));
    }

    /**
     * Called for each queued request; shows the shared loading dialog.
     */
    public void onStart(int custom) {
        loadingDialog.show();
    }

    /**
     * Dismisses the dialog first, then parses by tag; each branch catches only JSONException, and
     * tags with no branch fall to default.
     */
    public void onSuccess(int custom, String url, Map<String, String> params, String result) {
        JSONObject json;
        String ret;
        String msg;
        loadingDialog.dismiss();
        switch (custom) {
            case DO_REGISTER:
                try {
                    json = new JSONObject(result);
                    ret = json.optString("code");
                    msg = json.optString("msg");
                    // "code" is compared as a string, so a reply whose code field is missing or
                    // not "200" shows the server msg and keeps the screen open.
                    if (ret.equals("200")) {
                        Toast.makeText_2(this, "支付密码设置成功", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    }
                    Toast.makeText_2(this, "" + msg, Toast.LENGTH_SHORT).show();
                    break;
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText_2(this, "支付密码设置失败", Toast.LENGTH_SHORT).show();
                    break;
                }
            case DO_GET_REGISTER_SMS:
                try {
                    json = new JSONObject(result);
                    ret = json.optString("code");
                    msg = json.optString("msg");
                    if (!ret.equals("200")) {
                        Toast.makeText_2(this, "" + msg, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // A toast is shown only for code "200"; any other code shows the server msg.
                    Toast.makeText_2(this, "发送验证码成功", 1000).show();
                    break;
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
            case DO_IS_PHONE_EXISTS:
                try {
                    json = new JSONObject(result);
                    int retCode = json.optInt("ret");
                    msg = json.optString("msg");
                    // A "ret" of 12 is shown as the number already being registered; any other
                    // value, including a missing field read as 0, shows the server msg.
                    if (retCode != 12) {
                        Toast.makeText_2(this, "" + msg, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Toast.makeText_2(this, "" + "该手机号已经注册", Toast.LENGTH_SHORT).show();
                    break;
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
            case DO_LOGIN:
            case DO_MODIFY_PWD:
                try {
                    json = new JSONObject(result);
                    int retCode = json.optInt("ret");
                    msg = json.optString("msg");
                    // Both outcomes show the server msg the same way, so for tags 4 and 5 the ret
                    // value changes nothing visible.
                    if (retCode != 0) {
                        Toast.makeText_2(this, "" + msg, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Toast.makeText_2(this, "" + msg, Toast.LENGTH_SHORT).show();
                    break;
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
            default:
                break;
        }
        // Runs after the switch for every tag, including ones that fell to default.
        Log.e(TAG, "result:" + result);
    }

    /**
     * Failed requests only close the dialog; the user gets no message.
     */
    public void onFault(int custom, String url, String result) {
        loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown stops new requests from being accepted but lets already queued ones run, so
        // their callbacks can still reach this activity afterwards.
        executorService.shutdown();
    }
}
