/*
 * Runs the phone-number registration screen and the third-party sign-ins shown beside it, then
 * opens the next screen once a login succeeds. Form edits switch the send-code and register
 * buttons on. The send-code path checks the number first, and only a passing check requests the
 * SMS; register posts the form and, on success, logs in with the same phone and password. Plain
 * requests run on a five-thread pool and come back through onStart, onSuccess and onFault, keyed
 * by the DO_ and CHECK_ constants, while logins and social sign-ins run on their own threads.
 * Those threads set user_id and nowlogintype and then post 0x101 to handler, which reads
 * nowlogintype on the main thread to pick the next activity.
 */
package com.garvotec;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.view.TimeButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.szy.weibo.model.SinaWeiBoData;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.FirstActivity;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.Util;
import com.lanravo.mallLib.MaMaHelp.manager.entity.WXUserMessage;
import com.lanravo.mallLib.MaMaHelp.manager.login.LoginFactory;
import com.lanravo.mallLib.MaMaHelp.manager.login.SinaWeiBoLogin;
import com.lanravo.mallLib.MaMaHelp.manager.login.TencentMMLogin;
import com.lanravo.mallLib.MaMaHelp.utils.Constant;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.MD5;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.ui.ClearEditText;
import com.lanravo.mallLib.utils.PassWordDealWith;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.mallLib.view.LoadingDialog;

import java.net.SocketException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request handed to LmbRequestRunabel passes this object as its callback, and the same
 * object is the click listener for the send-code button and the three social icons.
 */
public class Register extends BaseActivity implements LmbRequestCallBack, View.OnClickListener {
    /**
     * Request-type codes given to LmbRequestRunabel and matched in onSuccess; onSuccess picks its
     * branch by this value alone, so each code must stay distinct from the others.
     */
    private static final int CHECK_MOBILE_CODE = 20;
    public static final String CONSUMER_KEY = "";
    public static final String CONSUMER_SECRET = "";
    private final static String TAG = "Register";
    private static final int DO_REGISTER = 1;
    private static final int DO_GET_REGISTER_SMS = 2;
    private static final int DO_IS_PHONE_EXISTS = 3;
    private static final int DO_LOGIN = 4;
    private static final int DO_MODIFY_PWD = 5;
    private static final int DO_GET_USER_INFO = 6;
    /**
     * Set to this in onCreate. The handler, the receiver and the login helpers all use it, so none
     * of them may run before onCreate.
     */
    Activity activity;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private EditText phoneEt;
    private EditText pwdEt;
    private EditText smsCodeEt;
    private EditText imageCodeEt;
    private View register;
    private EditText nick_edit;
    private TimeButton sendSms;
    private Dialog loadingDialog;
    /**
     * Five worker threads for LmbRequestRunabel tasks. onDestroy shuts the pool down, and after
     * that the pool refuses new tasks.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(5);
    TextView login_textView;
    private ImageView ivSinaWeiBo, ivTencentQQ, ivTencentMM;
    private SinaWeiBoLogin sinaLogin;
    private SinaWeiBoData sinaWeiBoData;
    private SinaWeiBoData qqWeiBoData;
    private BroadcastReceiver wxLoginReceiver;
    /**
     * Account type read from data.type by each login call. The handler maps "1" to
     * StarAttendActivity and "2" to MallMainActivity; any other non-null value, including the
     * empty string optString gives when the field is missing, leaves this screen open.
     */
    String nowlogintype;
    /**
     * Holds the user_id from the most recent successful login; it is also handed to Login.setUid.
     */
    String user_id;
    /**
     * Message code whose branch opens StarAttendActivity and finishes this screen.
     */
    public static final int GET_USER_INFO_SUCCESS = 0x111;
    /**
     * The handler is created on the main thread during field setup, so its messages run on the
     * main looper even when worker threads post them. This lets the login threads hand navigation
     * to the main thread instead of starting activities themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case GET_USER_INFO_SUCCESS:
                    Logcat.v("test", "jump");
                    Intent intent = new Intent(activity, StarAttendActivity.class);
                    startActivity(intent);
                    activity.finish();
                    break;
                // 0x101 has two meanings. With obj "weixinLoginSuccess" it only saves the weixin
                // profile and token to default preferences; with any other obj, or none, it
                // navigates according to nowlogintype.
                case 0x101:
                    String objType = (String) msg.obj;
                    if ("weixinLoginSuccess".equals(objType)) {
                        WXUserMessage message = (WXUserMessage) msg.getData().getSerializable("message");
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                        SharedPreferences.Editor editorWeiX = sp.edit();
                        editorWeiX.putString("weixin_nickname", message.nickname);
                        editorWeiX.putString("weixin_uid", message.openid);
                        editorWeiX.putString("weixin_accessToken", message.access_token);
                        editorWeiX.putString("weixin_expiresIn", message.expires_in);
                        // commit writes synchronously, so this save finishes on the main thread
                        // before the branch returns.
                        editorWeiX.commit();
                    } else {
                        // Example: a login response whose data.type is "2" sets nowlogintype to
                        // "2", so the next branch opens MallMainActivity and finishes this screen.
                        if (nowlogintype.equals("1")) {
                            Intent intent1 = new Intent(activity, StarAttendActivity.class);
                            startActivity(intent1);
                            activity.finish();

                        } else if (nowlogintype.equals("2")) {
                            Intent intent1 = new Intent(activity, MallMainActivity.class);
                            startActivity(intent1);
                            activity.finish();
                        }
                    }
                    break;
                // The weixin receiver thread posts 0x102 with "wxfailue" when loading the profile
                // or logging in throws; this branch only hides the static loading dialog.
                case 0x102:
                    String tip = (String) msg.obj;
                    if ("wxfailue".equals(tip)) {
                        LoadingDialog.cancelDialog();
                    }
                    break;
            }
        }
    };

    /**
     * 注册
     */
    private ClearEditText input_mail_phone;
    /**
     * 密码
     */
    private ClearEditText input_password;

    /**
     * Appends the current time in whole seconds as the r parameter, so the URL changes at most
     * once per second. Example: 12345678 ms gives r=12345.
     */
    private String getCaptchaUrl() {
        long timestamp = System.currentTimeMillis() / 1000;
        return "https://api.example/main/captcha" + "?r=" + timestamp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below; otherwise each of those calls
        // would return null.
        setContentView(R.layout.activity_register);
        activity = this;
        login_textView = (TextView) findViewById(R.id.login_textView);
        login_textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        login_textView.getPaint().setAntiAlias(true);
        // The underlined login link just closes this screen and returns to whatever started it.
        login_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // onStart shows this dialog and onSuccess and onFault dismiss it for pool requests. The
        // login threads use the static LoadingDialog.showDialog and cancelDialog instead.
        loadingDialog = LoadingDialog.createLoadingDialog(this, "");
        initTitle("");
        nick_edit = (EditText) findViewById(R.id.nick_edit);
        phoneEt = (EditText) findViewById(R.id.register_phone);
        pwdEt = (EditText) findViewById(R.id.register_password);
        smsCodeEt = (EditText) findViewById(R.id.register_sms);
        imageCodeEt = (EditText) findViewById(R.id.register_imageCode);
        // Four watchers (password, code, phone, nickname) apply one rule. The register button
        // turns red and clickable once the phone has at least 11 characters and the password, code
        // and nickname are all non-empty. None of the watchers ever switches it back, so it stays
        // clickable if a field is emptied later.
        pwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = phoneEt.getText().toString();
                String verifycode = smsCodeEt.getText().toString();
                String pwd = pwdEt.getText().toString();
                String nickname = nick_edit.getText().toString();
                // Example: phone "12345678901" (11 characters), password "abc123", nickname "Ann"
                // and code "4321" enable the button; with a 10-character phone nothing changes.
                if (phone != null && phone.length() >= 11) {
                    if (StringUtils.isEmpty(pwd) || StringUtils.isEmpty(nickname) || StringUtils.isEmpty(verifycode)) {

                    } else {
                        register.setBackgroundResource(R.drawable.redbtn);
                        register.setClickable(true);
                    }

                }


            }
        });
        smsCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = phoneEt.getText().toString();
                String verifycode = smsCodeEt.getText().toString();
                String pwd = pwdEt.getText().toString();
                String nickname = nick_edit.getText().toString();
                if (phone != null && phone.length() >= 11) {
                    if (StringUtils.isEmpty(pwd) || StringUtils.isEmpty(nickname) || StringUtils.isEmpty(verifycode)) {

                    } else {
                        register.setBackgroundResource(R.drawable.redbtn);
                        register.setClickable(true);
                    }

                }


            }
        });
        // Unlike the other watchers, this one also drives the send-code button in both directions:
        // 11 or more characters enable it with the normal background, and fewer disable it with
        // the greyed background.
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phone = editable.toString();

                if (phone != null && phone.length() >= 11) {
                    // sendSms and register are assigned only after this watcher is attached. That
                    // works because watchers fire on later edits; setting text on these fields
                    // before those two assignments would throw a NullPointerException.
                    sendSms.setClickable(true);
                    sendSms.setBackgroundResource(R.drawable.send_code_normal);
                } else {
                    sendSms.setClickable(false);
                    sendSms.setBackgroundResource(R.drawable.send_code_no_click);
                }
                String verifycode = smsCodeEt.getText().toString();
                String pwd = pwdEt.getText().toString();
                String nickname = nick_edit.getText().toString();
                if (phone != null && phone.length() >= 11) {
                    if (StringUtils.isEmpty(pwd) || StringUtils.isEmpty(nickname) || StringUtils.isEmpty(verifycode)) {

                    } else {
                        register.setBackgroundResource(R.drawable.redbtn);
                        register.setClickable(true);
                    }

                }

            }
        });
        sendSms = (TimeButton) findViewById(R.id.register_sendSms);
        register = findViewById(R.id.register_register);
        // Starts unclickable until a watcher sees a complete form.
        register.setClickable(false);
        nick_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = phoneEt.getText().toString();
                String verifycode = smsCodeEt.getText().toString();
                String pwd = pwdEt.getText().toString();
                String nickname = nick_edit.getText().toString();
                if (phone != null && phone.length() >= 11) {
                    if (StringUtils.isEmpty(pwd) || StringUtils.isEmpty(nickname) || StringUtils.isEmpty(verifycode)) {

                    } else {
                        register.setBackgroundResource(R.drawable.redbtn);
                        register.setClickable(true);
                    }

                }

            }
        });
        // setOnClickListener makes a View clickable, so setClickable(false) has to come after it.
        // Swapping these two lines would leave the button active before a valid number is typed.
        sendSms.setOnClickListener(this);
        sendSms.setClickable(false);


        ivSinaWeiBo = (ImageView) findViewById(R.id.iv_sina);
        ivTencentQQ = (ImageView) findViewById(R.id.iv_qq);
        ivTencentMM = (ImageView) findViewById(R.id.iv_wx);
        // The three social icons go through onClick, which compares the view object itself rather
        // than its id.
        ivSinaWeiBo.setOnClickListener(this);
        ivTencentQQ.setOnClickListener(this);
        ivTencentMM.setOnClickListener(this);
        // Registered here and removed in onDestroy; the two calls must stay paired so the receiver
        // does not outlive the activity.
        initWXLoginReceiver();
    }


    /**
     * Listens for two broadcasts: a weixin authorization code, which is exchanged for a profile
     * and an account login, and a registered-account action carrying userName and password for a
     * direct login. Each starts a plain thread, because the work does network I/O and onReceive
     * runs on the main thread.
     */
    private void initWXLoginReceiver() {
        wxLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context activity, Intent intent) {
                String action = intent.getAction();
                if ("android.intent.action.WXLoginAction".equals(action)) {
                    Logcat.v("test", "");
                    LoadingDialog.showDialog(activity, "");
                    final String code = intent.getStringExtra("code");
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // Order matters here. The thread first posts 0x101 with
                                // "weixinLoginSuccess" so the handler saves the profile, then
                                // calls loginAsWX with login type 6. An exception in either step,
                                // such as a network error, posts 0x102 so the dialog is hidden.
                                WXUserMessage message = TencentMMLogin.loadUserInfo(code);
                                mOpenId = message.openid;
                                // Overwrites the static Login.nickname with the weixin nickname,
                                // and wxData reuses it as its name.
                                Login.nickname = message.nickname;
                                SinaWeiBoData wxData = new SinaWeiBoData();
                                wxData.set_location(message.city);
                                wxData.set_profile_image_url(message.headimgurl);
                                wxData.setName(Login.nickname);
                                final String unionid = message.unionid;
                                Message msgInfo = Message.obtain();
                                msgInfo.what = 0x101;
                                msgInfo.obj = "weixinLoginSuccess";
                                Bundle data = new Bundle();
                                data.putSerializable("message", message);
                                msgInfo.setData(data);
                                Logcat.v("test", "weixinloginsuccess");
                                handler.sendMessage(msgInfo);


                                // loginAsWX returns false on every path, and on a "200" response
                                // it posts its own 0x101. Navigation after a weixin login
                                // therefore comes from the message loginAsWX posts itself.
                                if (loginAsWX("weixin", mOpenId, unionid, wxData, 6)) {
                                    Message msg = Message.obtain();
                                    msg.what = 0x101;
                                    handler.sendMessage(msg);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                                Message msg = Message.obtain();
                                msg.what = 0x102;
                                msg.obj = "wxfailue";
                                handler.sendMessage(msg);
                            }

                        }
                    }).start();
                } else if (action.equals("com.lanravo.MaMaMall.registered")) {
                    Logcat.v("test", "");
                    final String mobilePhone = intent.getStringExtra("userName");
                    final String password = intent.getStringExtra("password");
                    LoadingDialog.showDialog(activity, "");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (login(mobilePhone, password)) {
                                Message msg = Message.obtain();
                                msg.what = 0x101;
                                handler.sendMessage(msg);
                            }
                        }
                    }).start();
                }
            }
        };
        // One filter covers both actions handled in onReceive.
        IntentFilter filter = new IntentFilter("android.intent.action.WXLoginAction");
        filter.addAction("com.lanravo.MaMaMall.registered");
        // From API 33, a receiver registered at runtime must say whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app. Older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(wxLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(wxLoginReceiver, filter);
        }
    }

    /**
     * Blocking call, meant only for worker threads. It posts the trimmed account and the password
     * run through PassWordDealWith. On code "200" it saves the session to default preferences and
     * returns true. A different code shows the server msg; any exception, including a missing code
     * or msg field, shows a toast. Both failure paths hide the static dialog through runOnUiThread
     * and return false.
     */
    private Boolean login(String account, String password) {

        try {

            String uriAPI = "https://api.example/Oauth/login";
            LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();

            hashmap.put("user_name", account.trim());

            hashmap.put("password", PassWordDealWith.dealwithString(password));

            String strResult = HttpRequest.sendPostRequestWithMd5NEW(activity, uriAPI, hashmap);
            JSONObject jsonObject = new JSONObject(strResult);
            String ret = jsonObject.getString("code");
            final String msg = jsonObject.getString("msg");
            if (ret.equals("200")) {
                // ju_token stays null when data has no such field, and putString with null removes
                // the key. user_id and type use optString, so when they are missing they become
                // empty strings instead of throwing.
                String ju_token = null;
                try {
                    ju_token = jsonObject.getJSONObject("data").getString("ju_token");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                user_id = jsonObject.getJSONObject("data").optString("user_id");
                Login.setUid(activity, user_id);
                // Must be set before returning true, because the caller then posts 0x101 and the
                // handler reads this field.
                nowlogintype = jsonObject.getJSONObject("data").optString("type");
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor editor = sp.edit();
                // loginType 1 marks password login; the social paths store 6, 2 and 4. Any saved
                // password is removed, so only the account name and ju_token stay in preferences.
                editor.putBoolean("isNeedAutoLogin", true);
                editor.putInt("loginType", 1);
                editor.putString("userName", account.trim());
                editor.putString("ju_token", ju_token);
                editor.remove("password");
                editor.commit();
                return true;
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.cancelDialog();
                        Toast.makeText_2(activity, msg, Toast.LENGTH_LONG).show();
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText_2(activity, "", Toast.LENGTH_LONG).show();
                    LoadingDialog.cancelDialog();
                }
            });
        }
        return false;
    }

    /**
     * Exchanges a weixin openid and unionid for an account session through oauthRegLogin. Every
     * path returns false; success shows only through the 0x101 it posts after saving the session,
     * with loginType taken from the caller (6 from the receiver). With no connection it shows a
     * toast and stops. A SocketException from the connectivity check is only printed, and the
     * request is still sent.
     */
    private Boolean loginAsWX(String type, String uuid, String union_id, SinaWeiBoData sinaWeiBoData, int loginType) {
        try {
            if (!Tools.checkInternetConnection(this)) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText_3(Register.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
                        LoadingDialog.cancelDialog();
                    }
                });
                return false;
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        try {
            String url = "https://api.example/Oauth/oauthRegLogin";
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

            map.put("app", type);
            map.put("open_id", uuid);
            // Nickname and face URL come from the SinaWeiBoData the caller built; a null one
            // throws here and ends in the generic error toast.
            map.put("nick_name", sinaWeiBoData.get_Name());
            map.put("reg_from", "9");
            map.put("union_id", union_id);
            map.put("face", sinaWeiBoData.get_profile_image_url());
            map.put("", "1");
            String strResult = HttpRequest.sendPostRequestWithMd5NEW(activity, url, map);
            Logcat.v("test", "weixinloginsuccess");
            JSONObject jsonObject = new JSONObject(strResult);
            String ret = jsonObject.getString("code");
            final String msg = jsonObject.getString("msg");

            if (ret.equalsIgnoreCase("200")) {
                String ju_token = null;
                try {
                    ju_token = jsonObject.getJSONObject("data").getString("ju_token");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                user_id = jsonObject.getJSONObject("data").optString("user_id");
                Login.setUid(activity, user_id);
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isNeedAutoLogin", true);
                editor.putString("faceurl", sinaWeiBoData.get_profile_image_url());
                editor.putString("ju_token", ju_token);
                // Assigned before the 0x101 below is posted, so the handler sees this login's
                // type.
                nowlogintype = jsonObject.getJSONObject("data").optString("type");
                editor.putInt("loginType", loginType);
                editor.commit();
                LoadingDialog.cancelDialog();
                Message msg1 = Message.obtain();
                msg1.what = 0x101;
                handler.sendMessage(msg1);
            } else {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.cancelDialog();
                        Toast.makeText_2(Register.this, msg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText_2(Register.this, "", Toast.LENGTH_LONG).show();
                    LoadingDialog.cancelDialog();
                }
            });
        }
        return false;
    }

    /**
     * The same oauthRegLogin exchange as loginAsWX, but for the SinaWeiBoLogin path and without
     * union_id. sinaWeiBoLogin passes "sina" and loginType 2. It also returns false on every path
     * and reports success only through its own 0x101.
     */
    private Boolean loginAsWeiBo(String type, String uuid, SinaWeiBoData sinaWeiBoData, int loginType) {
        try {
            if (!Tools.checkInternetConnection(activity)) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText_3(activity, R.string.network_no_available, Toast.LENGTH_SHORT).show();
                        LoadingDialog.cancelDialog();
                    }
                });
                return false;
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        try {
            String url = "https://api.example/Oauth/oauthRegLogin";
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("app", type);
            map.put("open_id", uuid);
            map.put("nick_name", sinaWeiBoData.get_Name());
            map.put("reg_from", "9");
            map.put("face", sinaWeiBoData.get_profile_image_url());
            map.put("", "1");
            String strResult = HttpRequest.sendPostRequestWithMd5NEW(activity, url, map);
            Logcat.v("test", "weixinloginsuccess");
            JSONObject jsonObject = new JSONObject(strResult);
            String ret = jsonObject.getString("code");
            final String msg = jsonObject.getString("msg");
            if (ret.equalsIgnoreCase("200")) {
                String ju_token = null;
                try {
                    ju_token = jsonObject.getJSONObject("data").getString("ju_token");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                user_id = jsonObject.getJSONObject("data").optString("user_id");
                // Set before Login.setUid and the preference save, and well before the 0x101 that
                // makes the handler read it.
                nowlogintype = jsonObject.getJSONObject("data").optString("type");
                Login.setUid(activity, user_id);
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isNeedAutoLogin", true);
                editor.putString("faceurl", sinaWeiBoData.get_profile_image_url());
                editor.putString("ju_token", ju_token);
                editor.putInt("loginType", loginType);
                editor.commit();
                LoadingDialog.cancelDialog();
                Message msg1 = Message.obtain();
                msg1.what = 0x101;
                handler.sendMessage(msg1);
            } else {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.cancelDialog();
                        Toast.makeText_2(activity, msg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText_2(activity, "", Toast.LENGTH_LONG).show();
                    LoadingDialog.cancelDialog();
                }
            });
        }
        return false;
    }

    /**
     * shutdown lets queued and running pool requests finish but accepts no new ones. The receiver
     * is unregistered and the field cleared, so a repeated call skips the unregister step.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        executorService.shutdown();
        if (wxLoginReceiver != null) {
            activity.unregisterReceiver(wxLoginReceiver);
            wxLoginReceiver = null;
        }
    }

    /**
     * 新浪微博授权
     */
    private void sinaWeiBoLogin() {
        // A new SinaWeiBoLogin is made on each tap. On success the token, uid and name go to
        // default preferences, and sinaWeiBoData is rebuilt from name, head and location before
        // loginAsWeiBo runs on a new thread.
        sinaLogin = new SinaWeiBoLogin(activity);
        sinaLogin.login(new SinaWeiBoLogin.OnSinaLoginListener() {

            @Override
            public void onSuccess(Map<String, String> values) {
                LoadingDialog.showDialog(Register.this.activity, "");
                String token = values.get("access_token");
                final String uid = values.get("uid");
                String name = values.get("name");
                String head = values.get("head");
                String location = values.get("location");
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("sina_uid", uid);
                editor.putString("sina_nickname", name);
                editor.putString("sina_token", token);
                editor.commit();
                sinaWeiBoData = new SinaWeiBoData();
                sinaWeiBoData.set_location(location);
                sinaWeiBoData.set_profile_image_url(head);
                sinaWeiBoData.setName(name);

                // Network work moves off the callback thread here. The return value of
                // loginAsWeiBo is ignored, because success reaches the handler as 0x101.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        loginAsWeiBo("sina", uid, sinaWeiBoData, 2);
                    }
                }).start();
            }

            @Override
            public void onError() {
                // Shows a toast only; the loading dialog is opened only in onSuccess, so there is
                // none to close here.
                Logcat.v("test", "weibo  onError");
                Toast.makeText_2(activity, "", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Logcat.v("test", "weibo  onCancel");
                Toast.makeText_2(activity, "", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Callback shape with an error, a cancel, and a completion that takes any number of string
     * values.
     */
    public interface OnLoginLinstener {

        public void onError();

        public void onComplete(String... values);

        public void onCancel();
    }

    /**
     * Base Tencent SDK listener. onComplete rejects a null response or an empty JSON object with a
     * toast and passes anything else to doComplete, which does nothing in this base class. A
     * response that is not a JSONObject makes the cast throw ClassCastException.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                Toast.makeText_2(activity, "", 1000).show();
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                Toast.makeText_2(activity, "", 1000).show();
                return;
            }
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            // Errors show the SDK's errorDetail; errors and cancels both close the dialog through
            // Util.dismissDialog.
            Toast.makeText_2(activity, e.errorDetail, 1000).show();
            Util.dismissDialog();
        }

        @Override
        public void onCancel() {
            Util.dismissDialog();
        }
    }

    /**
     * Static, so every Register instance and the static initOpenidAndToken share it;
     * tencentQQLogin replaces it on each tap.
     */
    static Tencent mTencent;
    /**
     * Comma-separated list of permissions; tencentQQLogin passes "all" to login, not this value.
     */
    public static String scope = "get_user_info,get_simple_userinfo,get_user_profile,add_share";
    /**
     * Handles the login result: stores the openid, token and an absolute expiry time, passes the
     * values to initOpenidAndToken, then fetches the profile. Any exception, such as a missing
     * field or a non-numeric expires_in, quietly ends the flow with no toast.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            try {

                String ret = values.optString("");
                if ("0".equals(ret)) {
                    if (values.has("openid")) {
                        mOpenId = values.getString("openid");
                        mAccessToken = values.getString("access_token");
                        // expires_in counts seconds and becomes an absolute time in milliseconds.
                        // Example: "3600" with a current time of 1000 ms gives 1000 + 3,600,000 =
                        // 3,601,000.
                        mExpiresIn = System.currentTimeMillis() + Long.parseLong(values.getString("expires_in")) * 1000;
                    }
                    initOpenidAndToken(values);
                    updateUserInfo();
                }
            } catch (Exception e) {
                return;
            }
        }
    };

    /**
     * Runs only with a session the SDK reports as valid. The profile callback reads nickname and
     * figureurl_qq_2, saves them with the stored openid, token and expiry, and then runs loginAsQQ
     * on a new thread. A parse failure is only printed, and onError and onCancel do nothing, so
     * the user sees no message in those cases.
     */
    private void updateUserInfo() {
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(final UiError e) {

                }

                @Override
                public void onComplete(final Object response) {
                    try {
                        final JSONObject values = (JSONObject) response;
                        int ret = values.getInt("");
                        if (ret == 0) {
                            final String nickname = values.getString("nickname");
                            final String head = values.getString("figureurl_qq_2");
                            LoadingDialog.showDialog(Register.this, "");
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Register.this);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("tencent_nickname", nickname);
                            editor.putString("tencent_uid", mOpenId);
                            editor.putString("tencent_accessToken", mAccessToken);
                            // Converts the long to text and back, which stores the same value as
                            // mExpiresIn.
                            editor.putLong("tencent_expiresIn", Long.parseLong(String.valueOf(mExpiresIn)));
                            editor.commit();
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    // On a "200" answer, loginAsQQ posts its own 0x101 through
                                    // runOnUiThread.
                                    if (loginAsQQ(mOpenId, nickname, "", head)) {
                                        Message msg = Message.obtain();
                                        msg.what = 0x101;
                                        handler.sendMessage(msg);
                                    }
                                }
                            }).start();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {

                }
            };
            // The UserInfo is kept in a field built from the current QQ token of mTencent, so it
            // must be created after initOpenidAndToken has applied the token.
            mInfo = new UserInfo(activity, mTencent.getQQToken());
            mInfo.getUserInfo(listener);
        }
    }

    /**
     * Applies token, expiry and openid to mTencent only when all three are non-empty. A missing
     * key or a null mTencent throws, and the exception is swallowed, leaving the SDK state as it
     * was.
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a fresh instance with the configured app id and logs out first, so any stored session
     * is dropped before login starts. The result comes back through onActivityResult to
     * loginListener.
     */
    private void tencentQQLogin() {
        mTencent = Tencent.createInstance(Constant.getQQAppID(), activity.getApplicationContext());
        mTencent.logout(activity);
        mTencent.login(activity, "all", loginListener);
    }

    /**
     * The Tencent flow writes these fields, and the weixin receiver also writes mOpenId;
     * updateUserInfo and loginAsQQ read them on later callbacks.
     */
    private UserInfo mInfo;
    public String mOpenId;
    public String mAccessToken;
    public long mExpiresIn;

    /**
     * 腾讯QQ授权
     */
    private Boolean loginAsQQ(String uuid, String nickname, String loca, String head) {
        try {
            if (!Tools.checkInternetConnection(this)) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText_3(Register.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
                        LoadingDialog.cancelDialog();
                    }
                });
                return false;
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        try {
            String url = "https://api.example/Oauth/oauthRegLogin";
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("app", "qq");
            map.put("open_id", uuid);
            map.put("nick_name", nickname);
            map.put("reg_from", "9");
            String strResult = HttpRequest.sendPostRequestWithMd5NEW(activity, url, map);
            JSONObject jsonObject = new JSONObject(strResult);
            String ret = jsonObject.getString("code");
            final String msg = jsonObject.getString("msg");
            if ("200".equals(ret)) {
                // The dialog is hidden as soon as the code is "200", before the data fields are
                // read.
                LoadingDialog.cancelDialog();
                String ju_token = null;
                try {
                    ju_token = jsonObject.getJSONObject("data").getString("ju_token");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                user_id = jsonObject.getJSONObject("data").optString("user_id");
                nowlogintype = jsonObject.getJSONObject("data").optString("type");
                Login.setUid(activity, user_id);
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isNeedAutoLogin", true);
                editor.putString("ju_token", ju_token);
                editor.putInt("loginType", 4);
                editor.commit();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Message msg = Message.obtain();
                        msg.what = 0x101;
                        handler.sendMessage(msg);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.cancelDialog();
                        Toast.makeText_2(Register.this, msg, Toast.LENGTH_LONG).show();
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText_2(Register.this, "", Toast.LENGTH_LONG).show();
                    LoadingDialog.cancelDialog();
                }
            });
        }
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes go to the SDK together with loginListener; every other
        // result is dropped here.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
    }

    /**
     * 微信授权
     */
    private void tencentMM() {
        // Starts the login from the factory and does not wait for its result. The receiver
        // registered in initWXLoginReceiver handles the WXLoginAction broadcast and its code
        // extra.
        LoginFactory factory = new LoginFactory();
        com.lanravo.mallLib.MaMaHelp.manager.login.Login login = factory.getTencentMMLogin(activity);
        login.login();
    }

    /**
     * Asks checkUserIsReg about the number under CHECK_MOBILE_CODE; onSuccess requests the SMS
     * only when that answer's code is "200".
     */
    private void checkMobile(String mobile) {
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
        hashMap.put("user_name", mobile);
        String url = Define.host + "/Oauth/checkUserIsReg";
        executorService.execute(new LmbRequestRunabel(activity, CHECK_MOBILE_CODE, url, 1, hashMap, this));
    }

    /**
     * Refreshed on every click, including social icon taps. The post-registration login reads
     * them, so they hold the values from the latest click.
     */
    String phone;
    String pwd;

    @Override
    public void onClick(View view) {
        // Social icons start their flows and then also reach the switch, which has no case for
        // their ids.
        if (view == ivSinaWeiBo) {
            sinaWeiBoLogin();
        } else if (view == ivTencentQQ) {
            tencentQQLogin();
        } else if (view == ivTencentMM) {
            tencentMM();
        }
        phone = phoneEt.getText().toString();
        pwd = pwdEt.getText().toString();
        String sms = smsCodeEt.getText().toString();
        String nickname = nick_edit.getText().toString();
        switch (view.getId()) {
            case R.id.register_image:
                this.doLogin("", "vvvvvv");
                break;
            case R.id.register_sendSms:
                // Example: "12345" fails the 11-character check with a toast and sends nothing; an
                // 11-character value changes the background and starts checkMobile.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText_2(this, "请输入手机号!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (phone.length() < 11) {
                    Toast.makeText_2(this, "", Toast.LENGTH_SHORT).show();
                    return;
                }
                sendSms.setBackgroundResource(R.drawable.send_code_click);
                checkMobile(phone);
                break;
            case R.id.register_register://注册
                // Checks run in a fixed order and stop at the first failure: phone, password
                // present, password at least 6 characters, password pattern, code, then nickname.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText_2(this, "请输入手机号!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText_2(this, "", Toast.LENGTH_SHORT).show();
                    return;
                } else if (pwd.length() < 6) {
                    Toast.makeText_2(this, "", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!pwd.matches("")) {
                    Toast.makeText_2(this, "密码仅支持数字、字母和下划线!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(sms)) {
                    Toast.makeText_2(this, "", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(nickname)) {
                    Toast.makeText_2(this, "请输入您的昵称!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // All spaces are removed from the nickname, so "Ann Lee" becomes "AnnLee". The
                // password is passed as typed and processed inside doRegister.
                this.doRegister(phone, pwd, sms, nickname.replace(" ", ""));
                break;
            // doGetLocal and doSpecialList post under DO_LOGIN, so their responses show a msg
            // toast through the DO_LOGIN branch of onSuccess.
            case R.id.specialList:
                this.doGetLocal();
                this.doSpecialList(1, 30);
                break;
            case R.id.login:
                this.doLogin("", "wwwwww");
                break;
            case R.id.homePage:
                this.startActivity(new Intent(this, FirstActivity.class));
                break;
        }
    }


    /**
     * 手机号注册
     *
     * @param mobile
     * @param password
     * @param smscode
     * @param nick_name
     */
    private void doRegister(String mobile, String password, String smscode, String nick_name) {
        // security_level is worked out from the raw password before dealwithString runs, and the
        // answer reaches onSuccess under DO_REGISTER.
        String uriAPI = "https://api.example/Oauth/register";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
        hashmap.put("mobile", mobile);
        hashmap.put("password", PassWordDealWith.dealwithString(password));
        hashmap.put("verify_code", smscode);
        hashmap.put("nick_name", nick_name);
        hashmap.put("security_level", PassWordDealWith.getPasswordSecurityLevel(password) + "");

        executorService.execute(new LmbRequestRunabel(this, DO_REGISTER, uriAPI, 1, hashmap, this));
    }

    /**
     * 修改密码
     *
     * @param password
     * @param newPassword
     */
    private void doChangePwd(String password, String newPassword) {
        // Hashes with MD5 instead of PassWordDealWith; new_password and rpt_password carry the
        // same hash.
        String uriAPI = "https://api.example/user-info/changepwd";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
        hashmap.put("password", MD5.md5(password));
        hashmap.put("new_password", MD5.md5(newPassword));
        hashmap.put("rpt_password", MD5.md5(newPassword));
        executorService.execute(new LmbRequestRunabel(this, DO_MODIFY_PWD, uriAPI, 1, hashmap, this));
    }

    /**
     * 登录
     *
     * @param username
     * @param password
     */
    private void doLogin(String username, String password) {
        // Posts under DO_LOGIN, whose onSuccess branch only shows the server msg and saves
        // nothing, unlike the blocking login method.
        String uriAPI = "https://api.example/user-main/login";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
        hashmap.put("mobile", username);
        hashmap.put("password", PassWordDealWith.dealwithString(password));

        executorService.execute(new LmbRequestRunabel(this, DO_LOGIN, uriAPI, 1, hashmap, this));
    }

    /**
     * 个人信息
     */
    private void doGetUserInfo() {
        // This and the requests through doGetCategory post under DO_GET_USER_INFO. That onSuccess
        // branch does nothing, so their results only reach the log line at its end.
        String uriAPI = "https://api.example/user-info/index";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
        executorService.execute(new LmbRequestRunabel(this, DO_GET_USER_INFO, uriAPI, 0, hashmap, this));
    }

    /**
     * 个人信息
     */
    private void doGetMember() {
        // Empty parameter map, so only the endpoint decides what is returned.
        String uriAPI = "https://api.example/user-info/member";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
        executorService.execute(new LmbRequestRunabel(this, DO_GET_USER_INFO, uriAPI, 0, hashmap, this));
    }

    /**
     * 同享专区
     */
    private void doGetGroupGoods() {
        // Same pattern as doGetMember, with the response going unhandled into DO_GET_USER_INFO.
        String uriAPI = "https://api.example/marketing-group/goods";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
        executorService.execute(new LmbRequestRunabel(this, DO_GET_USER_INFO, uriAPI, 0, hashmap, this));
    }

    /**
     * 心愿单
     *
     * @param p  页码
     * @param ps 页尺寸
     */
    private void doGetFavList(int p, int ps) {
        // Page number p and page size ps are turned into strings before being put into the map.
        String uriAPI = "https://api.example/goods-favorite/list";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
        hashmap.put("", "" + p);
        hashmap.put("", "" + ps);
        executorService.execute(new LmbRequestRunabel(this, DO_GET_USER_INFO, uriAPI, 0, hashmap, this));
    }

    /**
     * 获取地址列表
     *
     * @param p  页码
     * @param ps 页尺寸
     */
    private void doGetAddressList(int p, int ps) {
        // Same paging shape as doGetFavList, for the address endpoint.
        String uriAPI = "https://api.example/user-address/list";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
        hashmap.put("", "" + p);
        hashmap.put("", "" + ps);
        executorService.execute(new LmbRequestRunabel(this, DO_GET_USER_INFO, uriAPI, 0, hashmap, this));
    }

    /**
     * 获取购物车数据
     */
    private void doGetCarList(int p, int ps) {
        // Same paging shape as doGetFavList, for the cart endpoint.
        String uriAPI = "https://api.example/user-cart/list";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
        hashmap.put("", "" + p);
        hashmap.put("", "" + ps);
        executorService.execute(new LmbRequestRunabel(this, DO_GET_USER_INFO, uriAPI, 0, hashmap, this));
    }

    /**
     * 获取订单列表
     */
    private void doGetOrderList(int p, int ps) {
        String uriAPI = "https://api.example/user-order/list";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
        hashmap.put("", "" + p);
        hashmap.put("", "" + ps);
        // Adds a fixed type of 1 and, unlike the other list requests, passes 1 instead of 0 as the
        // fourth argument.
        hashmap.put("type", 1 + "");
        executorService.execute(new LmbRequestRunabel(this, DO_GET_USER_INFO, uriAPI, 1, hashmap, this));
    }

    private void doGetCategory() {
        String uriAPI = "https://api.example/category-main/index";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();

        // No parameters; the response is handled like the other DO_GET_USER_INFO requests.
        executorService.execute(new LmbRequestRunabel(this, DO_GET_USER_INFO, uriAPI, 0, hashmap, this));
    }

    private void doSpecialList(int p, int ps) {
        String uriAPI = "https://api.example/marketing-special/list";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
        hashmap.put("", p + "");
        hashmap.put("", ps + "");
        // Posts under DO_LOGIN, so the server msg is shown as a toast.
        executorService.execute(new LmbRequestRunabel(this, DO_LOGIN, uriAPI, 1, hashmap, this));
    }

    private void doGetLocal() {
        // The os parameter is built into the URL itself, and the map stays empty.
        String uriAPI = "https://api.example/main/region?os=android";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
        executorService.execute(new LmbRequestRunabel(this, DO_LOGIN, uriAPI, 0, hashmap, this));
    }

    /**
     * 判断手机是否注册
     *
     * @param mobile
     */
    private void isPhoneExists(String mobile) {
        // The answer arrives in the DO_IS_PHONE_EXISTS branch of onSuccess, which shows a toast in
        // every case.
        String uriAPI = "https://api.example/user-main/isExists";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
        hashmap.put("mobile", mobile);
        executorService.execute(new LmbRequestRunabel(this, DO_IS_PHONE_EXISTS, uriAPI, 1, hashmap, this));
    }

    /**
     * 注册发送短信
     *
     * @param mobile
     */
    private void doGetRegisterSms(String mobile) {
        // check_reg is sent as "1"; the only shown caller is the CHECK_MOBILE_CODE branch, after a
        // passing check.
        String uriAPI = "https://api.example/Oauth/sendVerifyCode";
        LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
        hashmap.put("mobile", mobile);
        hashmap.put("check_reg", "1");
        executorService.execute(new LmbRequestRunabel(this, DO_GET_REGISTER_SMS, uriAPI, 1, hashmap, this));
    }

    @Override
    protected void initViews() {

    }

    /**
     * Shows the shared dialog for every request type, paired with the dismiss at the start of
     * onSuccess and onFault.
     */
    @Override
    public void onStart(int type) {
        loadingDialog.show();
    }

    @Override
    public void onSuccess(int type, String url, Map<String, String> params, String result) {
        // Dismissed before branching, so every outcome, including a JSON parse error, leaves the
        // dialog closed.
        loadingDialog.dismiss();
        switch (type) {
            case DO_REGISTER:
                try {
                    JSONObject json = new JSONObject(result);
                    String ret = json.optString("code");
                    final String msg = json.optString("msg");

                    // On "200" a toast is shown and login(phone, pwd) runs on a new thread with
                    // the values captured at the register click; a true result posts 0x101 to
                    // navigate.
                    if (ret.equals("200")) {
                        Toast.makeText_2(this, "", Toast.LENGTH_SHORT).show();
                        LoadingDialog.showDialog(this, "");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (login(phone, pwd)) {
                                    Message msg = Message.obtain();
                                    msg.what = 0x101;
                                    handler.sendMessage(msg);
                                }
                            }
                        }).start();
                    } else {
                        Toast.makeText_2(this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DO_GET_REGISTER_SMS:
                try {
                    JSONObject json = new JSONObject(result);
                    String ret = json.optString("code");
                    final String msg = json.optString("msg");
                    if (ret.equals("200")) {
                        Toast.makeText_2(this, "发送验证码成功", 1000).show();
                    } else {
                        Toast.makeText_2(this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DO_IS_PHONE_EXISTS:
                try {
                    JSONObject json = new JSONObject(result);
                    int ret = json.optInt("");
                    String msg = json.optString("msg");
                    // 12 replaces the server message with a fixed already-registered text; any
                    // other value shows the server's msg.
                    if (ret == 12) {
                        msg = "该手机号已经注册";
                        Toast.makeText_2(this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText_2(this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DO_MODIFY_PWD:
            case DO_LOGIN:
                try {
                    JSONObject json = new JSONObject(result);
                    int ret = json.optInt("");
                    String msg = json.optString("msg");
                    // Both outcomes show the same msg toast.
                    if (ret == 0) {
                        Toast.makeText_2(this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText_2(this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Responses of this type are intentionally not parsed here.
            case DO_GET_USER_INFO:

                break;
            case CHECK_MOBILE_CODE:
                try {
                    JSONObject json = new JSONObject(result);
                    String ret = json.optString("code");
                    String msg = json.optString("msg");
                    if (ret.equals("200")) {
                        // Reads the phone field again when the response arrives, so an edit made
                        // while the check ran changes which number gets the SMS.
                        doGetRegisterSms(phoneEt.getText().toString());
                    } else {
                        Toast.makeText_2(this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Every successful response, of any type, is logged at error level with its full body.
        Log.e(TAG, "result:" + result);
    }

    @Override
    public void onFault(int type, String url, String result) {
        // Only closes the dialog; no message is shown and nothing is retried.
        loadingDialog.dismiss();
    }
}
