/*
 * Drives the phone-based password reset screen: the user enters or receives a phone number,
 * requests an SMS verification code, types the code and a new password, and submits. Both network
 * calls run on executorService and hand their replies back to phoneFindPwdHandler, which runs on
 * the thread that built the activity and updates toasts, the send-code button and the
 * confirm/progress swap. InputEtWatcher instances react to each edit by changing which buttons are
 * clickable and how they look. A successful reset shows a toast, waits two seconds, stores the
 * number in Cache, then opens Login with it and finishes.
 */
package com.garvotec;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.view.TimeButton;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.utils.Cache;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.PassWordDealWith;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the single click listener for every tappable view on the screen, dispatching on
 * view id in onClick.
 */
public class PhoneFindPwdActivity extends BaseActivity implements View.OnClickListener {
    private static final int AUTH_CODE_ERR = 8; // 验证码获取错误
    /**
     * Zero is also the what of a fresh Message, so the failure message from requestAuthCode
     * arrives with this value and is shown by the handler's default branch.
     */
    private static final int AUTH_GET_SUCCESS = 0; // 验证码获取成功
    private static final int SHOW_IMAGE_CODE = 2; // 显示图形验证码
    private static final int DEAL_AUTH_RESULT = 1; // 获取短信验证码
    private static final int FIND_PWD_SUCCESS = 5; // 重设密码成功
    private static final int FIND_PWD_FAILED = 6; // 重设密码失败
    private static final int MOBILE_NOT_LEGAL = 7; // 手机号不合法
    /**
     * AUTH_CODE_SENDED, AUTH_OPERATE_BUSY and SHOW_IMAGE_CODE have no case in phoneFindPwdHandler,
     * so such a message would only toast its obj through the default branch.
     */
    private static final int AUTH_CODE_SENDED = 14; // 验证码已经发送
    private static final int AUTH_OPERATE_BUSY = 10; // 手机被使用
    private static final int START_LOGIN = 15; // 开启登陆页面
    private View back_button; // 返回按钮
    private TextView tvName; // 标题
    private ImageView ivClearPhoneNO; // 手机号清除Icon
    private ImageView ivClearAuth; // 验证码清除Icon
    private ImageView ivClearPwd; // 密码清除Icon
    /**
     * These flags are copied into each InputEtWatcher when it is built, and nothing shown sets
     * them true, so the watchers always see false.
     */
    private boolean isShowIvClearPhoneNO; // 手机号清除Icon显隐
    private boolean isShowIvClearAuth; // 验证码清除Icon显隐
    private boolean isShowIvClearPwd; // 密码清除Icon显隐
    private EditText etPhoneNO; // 手机号输入框
    private EditText etInputAuth; // 验证码输入框
    private EditText etInputPwd; // 密码输入框
    private ImageView ivShowPwd; // 显隐密码内容Icon
    /**
     * Starts false; setPwdContentVisility masks the text when this is false and then flips it, so
     * the first tap on the eye icon masks the password.
     */
    private boolean isPwdHidden; // 密码是否隐藏
    private TimeButton btnGetPhoneAuth; // 获取手机验证码按钮
    private TextView tvInputErr; // 输入错误提示
    private TextView tvMailRegister; // 邮箱注册用户
    private TextView tvConfirm; // 确认按钮
    private ProgressBar pbConfirm; // 请求后对用户显示等待进度状态
    private Intent mIntent;
    private boolean isAuthPhone; // 是否重新认证手机
    private String authImgUrl; // 验证码重设时需要的图片地址

    /**
     * Order matters: initViews fills the view fields that initOnListener and initData use, and the
     * watchers are attached before initData sets the phone text, so a prefilled number already
     * passes through the phone watcher and unlocks send-code when valid.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_back_password);
        // 查找界面
        initViews();
        // 初始化监听事件
        initOnListener();
        // 初始化数据
        initData(savedInstanceState);
    }

    @Override
    protected void initViews() {
        back_button = findViewById(R.id.back_button);
        tvName = (TextView) findViewById(R.id.tvName);
        tvName.setText("设置新密码");// 更改找回密码名称
        ivClearPhoneNO = (ImageView) findViewById(R.id.iv_clear_phone);
        ivClearAuth = (ImageView) findViewById(R.id.iv_clear_auth);
        ivClearPwd = (ImageView) findViewById(R.id.iv_clear_pwd);
        etPhoneNO = (EditText) findViewById(R.id.et_phone_num);
        etInputAuth = (EditText) findViewById(R.id.et_input_auth);
        etInputPwd = (EditText) findViewById(R.id.et_input_pwd);
        ivShowPwd = (ImageView) findViewById(R.id.iv_show_pwd);
        btnGetPhoneAuth = (TimeButton) findViewById(R.id.btn_get_phone_auth);
        // Stays unclickable until the phone watcher sees a valid number.
        btnGetPhoneAuth.setClickable(false);
        tvInputErr = (TextView) findViewById(R.id.tv_input_err);
        tvMailRegister = (TextView) findViewById(R.id.tv_mail_register_user);
        tvMailRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvMailRegister.getPaint().setAntiAlias(true);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        // Confirm starts unclickable with a pale background; an edit in the code field makes it
        // clickable and red.
        tvConfirm.setClickable(false);
        tvConfirm.setBackgroundColor(Color.parseColor("#fee0ea"));
        tvConfirm.setClickable(false);
        pbConfirm = (ProgressBar) findViewById(R.id.pb_confirm);
    }

    private void initData(Bundle savedInstanceState) {
        isPwdHidden = false;
        isShowIvClearPwd = false;
        isShowIvClearPhoneNO = false;
        isShowIvClearAuth = false;
        isAuthPhone = false;
        btnGetPhoneAuth.onCreate(savedInstanceState);
        mIntent = getIntent();
        // 手机号码作为用户名take from Intent
        etPhoneNO.setText(mIntent.getStringExtra("account"));
        // 已传入手机号码时不允许修改

        if (StringUtils.isEmpty(etPhoneNO.getText().toString().trim())) {
            etPhoneNO.setEnabled(true);
            etPhoneNO.setFocusable(true);
            etPhoneNO.setClickable(true);
        } else {
            etPhoneNO.setEnabled(false);
            etPhoneNO.setFocusable(false);
            etPhoneNO.setClickable(false);
        }
    }

    private void initOnListener() {
        ivClearPhoneNO.setOnClickListener(this);
        ivClearAuth.setOnClickListener(this);
        ivClearPwd.setOnClickListener(this);
        back_button.setOnClickListener(this);
        ivShowPwd.setOnClickListener(this);
        btnGetPhoneAuth.setOnClickListener(this);
        tvMailRegister.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        // Each watcher receives the flag's current value, not the field itself, so later changes
        // to the field are not seen by it.
        etPhoneNO.addTextChangedListener(new InputEtWatcher(isShowIvClearPhoneNO, etPhoneNO));
        etInputAuth.addTextChangedListener(new InputEtWatcher(isShowIvClearAuth, etInputAuth));
        etInputPwd.addTextChangedListener(new InputEtWatcher(isShowIvClearPwd, etInputPwd));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A waitTime of zero falls back to a length of 60; any other value, for example 45, is passed
     * to the TimeButton as it is.
     */
    protected void setAuthCountDown(int waitTime) {
        Logcat.dLog("waitTime" + waitTime);
        if (waitTime == 0) {
            btnGetPhoneAuth.setLength(60);
        } else {
            btnGetPhoneAuth.setLength(waitTime);
        }
    }

    /**
     * Built on the activity's thread with the no-argument Handler constructor, so handleMessage
     * runs on that looper; the worker runnables post here instead of touching views.
     */
    @SuppressLint("HandlerLeak")
    private Handler phoneFindPwdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every non-null obj is cast to String; a null obj leaves tipsMsg empty.
            String tipsMsg = "";
            if (msg.obj != null) {
                tipsMsg = (String) msg.obj;
            }
            switch (msg.what) {
                case DEAL_AUTH_RESULT:

                    // The obj is the raw sendVerifyCode body. Code "200" only toasts success; any
                    // other code stops the countdown, re-enables the button with the resend label
                    // and shows the server msg. Unparsable JSON takes the same reset path with the
                    // network-error text.
                    if (msg.obj != null) {
                        try {
                            String rString = (String) msg.obj;
                            JSONObject jsonObject = new JSONObject(rString);
                            String code = jsonObject.optString("code");
                            String returnmsg = jsonObject.optString("msg");

                            if ("200".equals(code)) {
                                showShortToast("发送验证码成功!");

                            } else {
                                btnGetPhoneAuth.clearTimer();
                                setPhoneBtnEnable(true);
                                btnGetPhoneAuth.setText("重发验证码");
                                showShortToast(returnmsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            btnGetPhoneAuth.clearTimer();
                            setPhoneBtnEnable(true);
                            btnGetPhoneAuth.setText("重发验证码");
                            showShortToast(getString(R.string.badly_Network));
                        }

                    }
                    break;
                case FIND_PWD_SUCCESS: // 设置新密码成功
                    showShortToast("设置密码成功!");
                    // The delay keeps the success toast on screen for two seconds before
                    // START_LOGIN replaces this screen.
                    sendEmptyMessageDelayed(START_LOGIN, 2000L);
                    break;


                case START_LOGIN: // 开启登陆界面
                    // The trimmed number is cached under "telno" first; startLogin then sends the
                    // untrimmed field text as the "mobile" extra.
                    String telno = etPhoneNO.getText().toString().trim();
                    //存储 账号
                    Cache.put("telno", telno);
                    startLogin();
                    break;

                // FIND_PWD_FAILED, MOBILE_NOT_LEGAL and AUTH_CODE_ERR all restore the confirm
                // button before toasting, undoing the progress bar that requestPwd showed.
                case FIND_PWD_FAILED:
                    showReqResultToast(tipsMsg);
                    break;

                case MOBILE_NOT_LEGAL:
                    showReqResultToast(tipsMsg);
                    break;

                case AUTH_CODE_ERR:
                    showReqResultToast(tipsMsg);
                    break;

                // Also reached by what 0, which the failure path of requestAuthCode leaves unset.
                default:
                    if (msg.obj != null) {
                        showShortToast((String) msg.obj);
                    }
                    break;
            }
        }
    };

    /**
     * Finishing right after starting Login removes this screen from the back stack.
     */
    protected void startLogin() {
        Intent intent = new Intent();
        intent.setClass(this, Login.class);
        intent.putExtra("mobile",etPhoneNO.getText().toString());
        startActivity(intent);
        closeActivity();
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Toasts tipsMsg plus othermsg only when tipsMsg is non-empty; every shown caller passes an
     * empty othermsg.
     */
    private void setTipsShow(String tipsMsg, String othermsg) {
        if (!Tools.isEmpty(tipsMsg)) {
            showShortToast(tipsMsg + othermsg);
        }
    }

    /**
     * Both overloads put the confirm button back in place of the progress bar before toasting.
     */
    private void showReqResultToast(int strResId) {
        setHiddeConfirm(false);
        showShortToast(getString(strResId));
    }

    private void showReqResultToast(String tipsMsg) {
        setHiddeConfirm(false);
        showShortToast(tipsMsg);
    }

    /**
     * Switches between masked and visible password input, swaps the eye icon to match, and moves
     * the caret to the end so typing continues after the existing text.
     */
    private void setPwdContentVisility() {
        if (!isPwdHidden) {
            etInputPwd.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivShowPwd.setImageDrawable(getResources()
                    .getDrawable(R.drawable.login_key_invisible));
        } else {
            ivShowPwd.setImageDrawable(getResources().getDrawable(R.drawable.login_key_visible));
            etInputPwd.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        etInputPwd.setSelection(etInputPwd.getText().length());
        isPwdHidden = !isPwdHidden;
    }

    private void setPwdBtnVisility(CharSequence pwdInput, boolean isShowIvClear) {
        if (!isHiddenIvVisility(pwdInput, isShowIvClear)) {
        }
    }

    /**
     * Touches the send-code button only while its countdown is idle: a non-blank number enables it
     * when Tools.isPhoneNO accepts it and disables it otherwise, blank input leaves it unchanged,
     * and a running countdown keeps it disabled.
     */
    private void setIvClearPhoneNoVisility(CharSequence input, boolean isShowIvClear) {
        if (!btnGetPhoneAuth.IsWorking()) {
            if (isHiddenIvVisility(input, isShowIvClear)) {
                if (Tools.isPhoneNO(input.toString())) {
                    setPhoneBtnEnable(true);
                } else {
                    setPhoneBtnEnable(false);
                }
            }
        } else {
            setPhoneBtnEnable(false);
        }
    }

    private void setPhoneBtnEnable(boolean isEnable) {
        btnGetPhoneAuth.setEnabled(isEnable);
    }

    private void setIvClearAuthVisility(CharSequence input, boolean isShowIvClear) {
        if (!isHiddenIvVisility(input, isShowIvClear)) {
        }
    }

    /**
     * Returns true only for non-blank input with isShowIvClear false. With the flags all false as
     * passed, this reduces to a non-blank test, e.g. "  " gives false and "1" gives true.
     */
    private boolean isHiddenIvVisility(CharSequence input, boolean isShowIvClear) {
        if (null == input || "".equals(input.toString().trim())) {
            return false;
        }
        if (isShowIvClear) {
            return false;
        }
        return true;
    }

    /**
     * 验证密码合法性
     */
    private boolean isPwdLegal(String password) {
        // Null or only spaces shows pwd_empty; otherwise under 6 characters shows pwd_too_short,
        // over 18 shows pwd_too_long, and 6 to 18 passes. Length counts untrimmed characters.
        boolean isLegal = false;
        if (null != password && !"".equals(password.trim())) {
            if (password.length() < 6) {
                setTipsShow(getString(R.string.pwd_too_short), "");
            } else if (password.length() > 18) {
                setTipsShow(getString(R.string.pwd_too_long), "");
            } else {
                isLegal = true;
            }
        } else {
            setTipsShow(getString(R.string.pwd_empty), "");
        }
        return isLegal;
    }

    /**
     * 验证手机号合法性
     */
    private boolean isPhoneLegal(String phoneNO) {

        boolean matches = false;

        if (!Tools.isEmpty(phoneNO)) {
            // Accepts exactly 11 digits starting with 1: a 1 followed by ten digits passes, while
            // ten digits, or eleven starting with 2, fail. Empty input and mismatches both show
            // input_phone_number_hint.
            Pattern p = Pattern.compile("^[1]\\d{10}$");
            Matcher m = p.matcher(phoneNO);
            Logcat.dLog("matches = " + m.matches() + " phone = " + phoneNO);
            matches = m.matches();
            if (!m.matches()) {
                setTipsShow(getString(R.string.input_phone_number_hint), "");
            }
        } else {
            setTipsShow(getString(R.string.input_phone_number_hint), "");
        }

        return matches;
    }

    /**
     * 验证验证码合法性
     */
    private boolean isAuthCodeLegal(String authCode) {
        boolean isLegal = false;
        if (null != authCode && !"".equals(authCode.trim())) {
            // Only the untrimmed length is checked: any 6 characters pass, 5 or 7 show
            // auth_code_hint, and blank shows auth_code_empty.
            if (6 == authCode.length()) {
                isLegal = true;
            } else {
                setTipsShow(getString(R.string.auth_code_hint), "");
            }
        } else {
            setTipsShow(getString(R.string.auth_code_empty), "");
        }
        return isLegal;
    }

    /**
     * Shows the auth_phone tip whenever the flag is false; initData sets it false.
     */
    private boolean isAuthPhone() { // 提示认证手机
        if (!isAuthPhone) {
            setTipsShow(getString(R.string.auth_phone), "");
        }
        Logcat.dLog("isAuthPhone = " + isAuthPhone);
        return isAuthPhone;
    }

    String imageurl;
    String verifycode;
    Dialog verifydialog;
    /**
     * Stores the obj of any message it receives into verifycode as a String.
     */
    private Handler verifyhandler = new Handler() {
        public void handleMessage(android.os.Message msg)
        {
            verifycode = (String) msg.obj;
            System.out.println("verifycode---" + verifycode);
        }

    };

    private void requestPwd() {
        // Checks run in this order, each stopping at its own toast: spaces, length 6 to 20, then
        // only word characters (letters, digits and underscore under Java's default \w).
        final String password = etInputPwd.getText().toString();
        if (password.contains(" ")) {
            Toast.makeText(this, "密码不支持空格", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!(password.length() >= 6 && password.length() <= 20)) {
            Toast.makeText(this, "密码必须是6~20的字符", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!password.matches("\\w+")){
            Toast.makeText(this, "密码仅支持数字、字母和下划线!", Toast.LENGTH_SHORT).show();
            return;
        }
        final String phoneNO = etPhoneNO.getText().toString();
        final String authCode = etInputAuth.getText().toString();
        // The && chain short-circuits, so only the first failing validator shows its tip; because
        // isPwdLegal caps at 18, a 19- or 20-character password passes the earlier check but stops
        // here.
        if (!(isPhoneLegal(phoneNO) && isAuthCodeLegal(authCode) && isPwdLegal(password))) {
            return;
        }
        // The confirm button is swapped for the progress bar before the request starts; the
        // handler's failure branches swap it back.
        setHiddeConfirm(true);
        // 调用重设密码通用接口完成重设密码
        executorService.execute(new Runnable() {
            @Override
            public void run() {

                String url = Define.host + "/Oauth/setPassword";
                // LinkedHashMap keeps the parameters in insertion order for the request helper;
                // the password goes through PassWordDealWith.dealwithString rather than as typed,
                // with a security level computed from the typed text.
                LinkedHashMap<String, String> mapParams = new LinkedHashMap<String, String>();
                mapParams.put("type", "2");
                mapParams.put("user_name", phoneNO);
                mapParams.put("verify_code", authCode);
                mapParams.put("security_level",
                        PassWordDealWith.getPasswordSecurityLevel(password) + "");
                mapParams.put("password", PassWordDealWith.dealwithString(password));
                String reqPwdResult = null;
                try {
                    reqPwdResult = HttpRequest.sendPostRequestWithMd5(PhoneFindPwdActivity.this, url,
                            mapParams);
                    Logcat.dLog("reqPwdResult = " + reqPwdResult);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                } finally {
                    // The finally block runs on both paths. After an exception, or when the
                    // request fails, the result is null, so parseReqPwdResult posts the network
                    // error and returns -1.
                    parseReqPwdResult(reqPwdResult);
                }
            }
        });
    }

    /**
     * 解析重设密码结果
     */
    private int parseReqPwdResult(String reqPwdResult) {
        // Runs on the worker thread and reports only through phoneFindPwdHandler. optInt reads a
        // numeric or numeric-string code, so 200 or "200" posts FIND_PWD_SUCCESS; any other value,
        // including -1 for a missing code, posts FIND_PWD_FAILED with the server msg.
        int resultCode = -1;
        if (!Tools.isEmpty(reqPwdResult)) {
            try {
                JSONObject resultJson = new JSONObject(reqPwdResult);
                if (null != resultJson) {
                    resultCode = resultJson.optInt("code", -1);
                    String msg = resultJson.optString("msg");
                    Message message = new Message();
                    if (resultCode == 200 ) {
                        message.what = FIND_PWD_SUCCESS;
                        message.obj = msg;
                        this.phoneFindPwdHandler.sendMessage(message);
                    } else {
                        message.what = FIND_PWD_FAILED;
                        message.obj = msg;
                        this.phoneFindPwdHandler.sendMessage(message);
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON posts no message, and -1 is returned.
                e.printStackTrace();
            }
        } else {
            // A null or empty body is reported as a network failure.
            Message message = new Message();
            message.what = FIND_PWD_FAILED;
            message.obj = getString(R.string.badly_Network);
            this.phoneFindPwdHandler.sendMessage(message);
        }
        return resultCode;
    }

    private void requestAuthCode() { // 发送验证码
        // Nothing is sent unless isPhoneLegal passes, which shows its own tip on failure; on
        // success the button takes its pressed look before the background request.
        Logcat.dLog("authImgUrl = " + authImgUrl);
        final String phoneNO = etPhoneNO.getText().toString();
        if (isPhoneLegal(phoneNO)) {
            btnGetPhoneAuth.setBackgroundResource(R.drawable.send_code_click);
            btnGetPhoneAuth.setTextColor(Color.parseColor("#6c86d0"));

            executorService.execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        String url = Define.host + "/Oauth/sendVerifyCode";
                        LinkedHashMap<String, String> mapParams = new LinkedHashMap<String, String>();
                        mapParams.put("mobile", phoneNO);
                        mapParams.put("check_reg","2");

                        String resultString = HttpRequest.sendPostRequestWithMd5(PhoneFindPwdActivity.this, url,
                                mapParams);
                        // The raw response goes to the handler as DEAL_AUTH_RESULT for parsing on
                        // the UI thread.
                        Message msg = new Message();
                        msg.what = DEAL_AUTH_RESULT;
                        msg.obj = resultString;
                        phoneFindPwdHandler.sendMessage(msg);
                    } catch (Exception e) {
                        // No what is set here, so it stays 0 and the handler's default branch
                        // shows the network-error text.
                        Message msg = new Message();
                        msg.obj = getString(R.string.badly_Network);
                        phoneFindPwdHandler.sendMessage(msg);
                    }
                }
            });

        }

    }

    @Override
    public void onClick(View v) {
        // BaseActivity's onClick runs first for every click, before the id dispatch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_button:
                collectStringData(false);
                closeActivity();
                break;

            case R.id.iv_clear_phone:
                clearEtInput(etPhoneNO);
                break;

            case R.id.iv_clear_auth:
                clearEtInput(etInputAuth);
                break;

            case R.id.iv_clear_pwd:
                clearEtInput(etInputPwd);
                break;
            case R.id.iv_show_pwd:
                setPwdContentVisility();
                break;
            case R.id.tv_confirm:
                // The confirm click is recorded before requestPwd, so it is counted even when
                // validation then rejects the input.
                collectStringData(true);
                requestPwd();
                break;

            case R.id.btn_get_phone_auth:
                requestAuthCode();
                break;

            case R.id.tv_mail_register_user:
                // Switches to the email reset screen and finishes this one.
                collectStringData(false);
                startActivity(new Intent(PhoneFindPwdActivity.this, EmailFindPwdActivity.class));
                closeActivity();
                break;
        }
    }

    private void setHiddeConfirm(boolean isHiddeConfirm) { // 对用户显示等待进度状态
        // True hides confirm and shows the progress bar, so the button cannot be tapped again
        // during a request; false reverses it.
        if (isHiddeConfirm) {
            tvConfirm.setVisibility(View.GONE);
            pbConfirm.setVisibility(View.VISIBLE);
        } else {
            tvConfirm.setVisibility(View.VISIBLE);
            pbConfirm.setVisibility(View.GONE);
        }
    }

    private void clearEtInput(EditText etClearInput) { // 输入框内容清除
        if (etClearInput != null) {
            // Clearing through the Editable fires the field's watcher, e.g. clearing the phone
            // makes send-code and confirm unclickable.
            etClearInput.getText().clear();
        }
    }

    /**
     * 收集内容点击数据
     * 
     * @param isClickConfirm // 是否点击确认
     */
    private void collectStringData(boolean isClickConfirm) {
        // Both paths log event "10025"; only the last segment of the value differs, 1 for a
        // confirm click and 0 otherwise.
        if (isClickConfirm) {
            Tools.collectStringData(this, "10025", "1|1|1");
        } else {
            Tools.collectStringData(this, "10025", "1|1|0");
        }
    }

    /**
     * Reacts to each edit of one field, chosen by the watched field's id; isShowIvClear is the
     * snapshot given at construction.
     */
    class InputEtWatcher implements TextWatcher {
        private boolean isShowIvClear;
        private EditText etInput;

        public InputEtWatcher(boolean isShowIvClear, EditText etInput) {
            this.isShowIvClear = isShowIvClear;
            this.etInput = etInput;
        }

        @Override
        public void onTextChanged(CharSequence input, int start, int before, int count) {
            switch (etInput.getId()) {
                case R.id.et_phone_num:
                    // A number accepted by Tools.isPhoneNO makes confirm and send-code clickable
                    // with the normal background; anything else makes both unclickable with the
                    // no-click background. setIvClearPhoneNoVisility then adjusts the enabled
                    // state from the countdown.
                    String telno = etInput.getText().toString().trim();
                    if (Tools.isPhoneNO(telno)) {
                        tvConfirm.setClickable(true);
                        btnGetPhoneAuth.setClickable(true);
                        btnGetPhoneAuth.setTextColor(Color.parseColor("#ffffff"));
                        btnGetPhoneAuth.setBackgroundResource(R.drawable.send_code_normal);
                    } else {
                        tvConfirm.setClickable(false);
                        btnGetPhoneAuth.setClickable(false);
                        btnGetPhoneAuth.setTextColor(Color.parseColor("#ffffff"));
                        btnGetPhoneAuth.setBackgroundResource(R.drawable.send_code_no_click);

                    }
                    setIvClearPhoneNoVisility(input, isShowIvClear);
                    break;

                case R.id.et_input_auth:
                    setIvClearAuthVisility(input, isShowIvClear);
                    // Any edit here, even deleting the last character, makes confirm clickable and
                    // red; the validators in requestPwd reject bad input afterwards.
                    tvConfirm.setClickable(true);
                    tvConfirm.setBackgroundColor(Color.parseColor("#fb3556"));
                    break;

                case R.id.et_input_pwd:
                    setPwdBtnVisility(input, isShowIvClear);
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }
}
