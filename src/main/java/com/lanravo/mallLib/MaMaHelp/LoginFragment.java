/*
 * Signs a user in to the mall, either with an account and password or through QQ, WeChat, Sina
 * Weibo or Tencent Weibo authorization, and then opens the next screen. Each route ends in a
 * background-thread POST: the password route calls login(), and the third-party routes first
 * gather an open id and profile, then call loginAsQQ, loginAsWX or loginAsWeiBo. A response with
 * code "200" writes ju_token, the uid, the loginType number and the auto-login flag into the
 * default SharedPreferences, and then message 257 reaches the main-thread handler. The handler
 * picks StarAttendActivity or MallMainActivity from the server's "type" value, which is held in
 * nowlogintype. WeChat results and credentials from a finished registration arrive as broadcasts,
 * received by a receiver that is registered in onCreate and unregistered in onDestroy. user_id,
 * nowlogintype and the m* token fields are written on worker threads and read later by the handler
 * and SDK callbacks.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.content.pm.PackageMgr;

import com.garvotec.BaseFragment;
import com.garvotec.FindPasswordActivity;
import com.garvotec.LoginUseVerifyCodeActivity;
import com.garvotec.MallMainActivity;
import com.garvotec.R;
import com.garvotec.Register;
import com.garvotec.StarAttendActivity;
import com.szy.weibo.model.SinaWeiBoData;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.weibo.sdk.android.api.UserAPI;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.lanravo.mallLib.MaMaHelp.manager.entity.WXUserMessage;
import com.lanravo.mallLib.MaMaHelp.manager.login.LoginFactory;
import com.lanravo.mallLib.MaMaHelp.manager.login.SinaWeiBoLogin;
import com.lanravo.mallLib.MaMaHelp.manager.login.SinaWeiBoLogin.OnSinaLoginListener;
import com.lanravo.mallLib.MaMaHelp.manager.login.TencentMMLogin;
import com.lanravo.mallLib.MaMaHelp.manager.login.TencentQQLogin;
import com.lanravo.mallLib.MaMaHelp.utils.Constant;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.ui.ClearEditText;
import com.lanravo.mallLib.utils.PassWordDealWith;

import java.net.SocketException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页：账号密码登录，以及QQ、微信、新浪微博等第三方登录
 */
public class LoginFragment extends BaseFragment implements OnClickListener {

	public static final String CONSUMER_KEY = "";
	public static final String CONSUMER_SECRET = "";
	/**
	 * what value of the first handler case, which records first-time user ids under "hasloginid"
	 * before choosing the next screen.
	 */
	public static final int GET_USER_INFO_SUCCESS = 0X111;
	public static String scope = "get_user_info,get_simple_userinfo,get_user_profile,add_share";
	public static final String ACCOUNT_KEY = "account";
	/**
	 * onActivityResult fills the account field from the ACCOUNT_KEY extra when this request code
	 * comes back with result code 100.
	 */
	private static final int REQUEST_CODE = 1002;
	static String quid, suid, tuid;
	/**
	 * 第三方登录界面
	 **/
	private ImageView ivTencentQQ;
	private ImageView ivTencentMM;
	private ImageView ivSinaWeiBo;

	/**
	 * 登录界面布局
	 */
	private TextView rigist_iv;  //注册按钮
	private Button btnLoginRegister;
	private ClearEditText input_mail_phone,input_password;
	private TextView forget_password_iv;         //忘记密码

	/**
	 * Built in updateUserInfo from the current QQ token; it fetches the QQ nickname and avatar.
	 */
	private UserInfo mInfo;
	/**
	 * Static and shared: initOpenidAndToken writes into it, so tencentQQLogin must have created it
	 * before any QQ callback runs.
	 */
	static Tencent mtencent;
    /**
     * Loaded from the default preferences in initViews; userGuestBind sets the stored flag to
     * true.
     */
    private boolean tourist_binding = false;

	public ExecutorService executorService = Executors.newFixedThreadPool(5);
	private String tag = "Login";

	/**
	 * defaultPrefs is the app's default preferences; pres is the private "AccessToken" file, which
	 * getQQUserInfo writes and onActivityResult reads. initViews assigns both.
	 */
	private SharedPreferences defaultPrefs,pres;
	/**
	 * Set to the host activity in initViews; the password-login toasts and the loading dialog use
	 * it, so it is null until the view exists.
	 */
	private Context context;
	private View mContentView;
	private TencentQQLogin qqLogin;
	private SinaWeiBoLogin sinaLogin;


	/**
	 * Profile holders (name, avatar URL, location) passed to loginAsWeiBo for the Sina and Tencent
	 * Weibo routes.
	 */
	private SinaWeiBoData sinaWeiBoData, qqWeiBoData;

	private TextView verify_login;
	private BroadcastReceiver wxLoginReceiver;
	/**
	 * initViews looks up this package and hides the WeChat button when it is not installed.
	 */
	private static final String MM_PACKAGENAME = "com.tencent.mm";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered here rather than in onCreateView, so it lives for the whole
		// fragment lifetime and is matched by the unregister in onDestroy.
		initWXLoginReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// initViews must run first: it finds the views, sets context and attaches the text
		// watchers that setUserNameAndPassword and visibilityType then rely on.
		mContentView = inflater.inflate(R.layout.lmall_login, null);
		initViews();
		setUserNameAndPassword();
		visibilityType();
		// Captures the stored login type before any new sign-in in this fragment overwrites the
		// "loginType" preference.
		oldlogintype = Login.getLoginType(activity);
		return mContentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Hides any open keyboard and then gives the account field focus for the first
		// interaction.
		Tools.hideInputBoard(getActivity());
		input_mail_phone.setFocusable(true);
		input_mail_phone.requestFocus();
	}

	private void visibilityType() {
		// Clears the button text and both hints, and makes sure the forgot-password link is shown.
		btnLoginRegister.setText("");
		forget_password_iv.setVisibility(View.VISIBLE);
		input_mail_phone.setHint("");
		input_password.setHint("");
	}

	/**
	 * 读取本地保存的用户名并填入输入框；密码不再保存，密码框为空
	 */
	private void setUserNameAndPassword() {
		// login() removes "password" after each successful sign-in, so this read normally falls
		// back to the empty default.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		String userName = sp.getString("userName", "");
		String password = sp.getString("password", "");
		// The account is set before the password because the account watcher clears the password
		// field whenever the account is empty; in the other order a restored password would be
		// wiped.
		input_mail_phone.setText(userName);
		input_password.setText(password);
	}

	/**
	 * 新浪微博认证
	 */

	private void sinaWeiBoLogin() {
		// Kept in a field so onActivityResult can pass the Sina authorization result back into it.
		sinaLogin = new SinaWeiBoLogin(getActivity());
		sinaLogin.login(new OnSinaLoginListener() {
			@Override
			public void onSuccess(Map<String, String> values) {
				// The dialog stays up through the network call; loginAsWeiBo cancels it on
				// success, on server error, on exception and when there is no connection.
				LoadingDialog.showDialog(getActivity(), "");
				final String token = values.get("access_token");
				final String uid = values.get("uid");

				final String name = values.get("name");
				String head = values.get("head");
				String location = values.get("location");
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
				Editor editor = sp.edit();
				// The Sina uid, nickname and token are saved before the server call, so they
				// persist even if the server login then fails.
				editor.putString("sina_uid", uid);
				editor.putString("sina_nickname", name);
				editor.putString("sina_token", token);
				editor.commit();

				sinaWeiBoData = new SinaWeiBoData();
				sinaWeiBoData.set_location(location);
				sinaWeiBoData.set_profile_image_url(head);
				sinaWeiBoData.setName(name);
				// loginAsWeiBo does blocking network I/O, so it runs on its own thread; "sina" is
				// sent as the app type and 2 is stored as loginType.
				new Thread(new Runnable() {
					@Override
					public void run() {
						loginAsWeiBo("sina", uid, sinaWeiBoData, 2);
					}
				}).start();
			}

			@Override
			public void onError() {
				Logcat.v("test", "weibo  onError");
				Toast.makeText(getActivity(), "", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onCancel() {
				Logcat.v("test", "weibo  onCancel");
				Toast.makeText(getActivity(), "", Toast.LENGTH_LONG).show();
			}
		});
	}

	private void updateUserInfo() {
		// Proceeds only with a live QQ session, which initOpenidAndToken sets up just before this
		// is called.
		if (mtencent != null && mtencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {
				}

				@Override
				public void onComplete(final Object response) {
					try {
						JSONObject values = (JSONObject) response;
						int ret = values.getInt("");
						// Only a zero result goes on; any other value, or a missing field, ends in
						// the catch and nothing happens.
						if (ret == 0) {
							final String nickname = values.getString("nickname");
							final String head = values.getString("figureurl_qq_2");
							LoadingDialog.showDialog(getActivity(), "");
							SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
							Editor editor = sp.edit();
							editor.putString("tencent_nickname", nickname);
							// mOpenId, mAccessToken and mExpiresIn come from
							// loginListener.doComplete, which fills them before calling this
							// method.
							editor.putString("tencent_uid", mOpenId);
							editor.putString("tencent_accessToken",mAccessToken);
							editor.putLong("tencent_expiresIn",mExpiresIn);
							editor.commit();
							new Thread(new Runnable() {
								@Override
								public void run() {
									// On success, loginAsQQ itself posts message 257 to the
									// handler from the main thread.
									if(loginAsQQ(mOpenId,nickname,"",head)){
										Message msg = Message.obtain();
										msg.what = 257;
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


			// The request is asynchronous; the outcome comes back through the listener above.
			mInfo = new UserInfo(activity, mtencent.getQQToken());
			mInfo.getUserInfo(listener);
		}
	}



	/**
	 * Copies token, expiry and open id into the shared Tencent instance only when all three are
	 * non-empty. A missing key throws inside the try and is silently ignored, which leaves the
	 * session unchanged.
	 */
	public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
				mtencent.setAccessToken(token, expires);
				mtencent.setOpenId(openId);
			}
		} catch(Exception e) {
		}
	}

	public String mAccessToken;
	public String mOpenId;
	/**
	 * An absolute wall-clock time in milliseconds, computed in doComplete, not the raw lifetime in
	 * seconds.
	 */
	public long mExpiresIn;


	private void tencentQQLogin() {

		// A fresh Tencent instance is made on each tap, and logout clears any earlier session so
		// login always asks for authorization again. The result returns through onActivityResult
		// to loginListener.
		mtencent = Tencent.createInstance(Constant.getQQAppID(), activity.getApplicationContext());
		mtencent.logout(activity);
		mtencent.login(activity, "all", loginListener);
	}

	private void tencentMM() {
		// Starts WeChat authorization; the outcome does not come back here but as a WXLoginAction
		// broadcast handled by wxLoginReceiver.
		LoginFactory factory = new LoginFactory();
		com.lanravo.mallLib.MaMaHelp.manager.login.Login login = factory.getTencentMMLogin(getActivity());
		login.login();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The stored activity is used from worker threads (runOnUiThread) and by the handler to
		// start the next screen.
		this.activity = activity;
	}

	Activity activity;


	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Dispatches on view identity; each button in initViews registers this fragment as its
		// listener.
		if (v == rigist_iv) {
			Intent intent = new Intent(activity, Register.class);
			activity.startActivity(intent);

		} else if (v == ivSinaWeiBo) {
			sinaWeiBoLogin();

		} else if (v == ivTencentQQ) {
			tencentQQLogin();

		} else if (v == ivTencentMM) {
			tencentMM();
		}else if(v==btnLoginRegister){
			// Spaces are removed anywhere in the input, not only at the ends; for example "138
			// 0000" is sent as "1380000".
			final String phone = input_mail_phone.getText().toString().replace(" ", "");
			final String password = input_password.getText().toString().replace(" ", "");
			Tools.hideInputBoard(getActivity());
			// An empty account or an empty password each shows a toast and sends nothing.
			// Otherwise the dialog is shown and login() runs off the main thread, followed by
			// update_user_info and message 257 on success.
			if(!StringUtils.isEmpty(phone)){
				if(!StringUtils.isEmpty(password)){
					LoadingDialog.showDialog(context, "");
					new Thread(new Runnable(){

						@Override
						public void run() {
							if(login(phone,password)){
								Login.update_user_info(activity,null,null,null,null,context);
								Message msg = Message.obtain();
								msg.what = 257;
								handler.sendMessage(msg);
							}
						}
					}).start();
				}else{
					Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
			}
		}else if(v==forget_password_iv){  //跳转到找回密码模块
			startBackPwdActivity();
		}else if (v==verify_login){//跳转到短信验证登录页
			activity.startActivity(new Intent(activity, LoginUseVerifyCodeActivity.class));
		}
	}

	/**
	 * 跳转到找回密码界面
	 */
	private void startBackPwdActivity(){
		// Hands the current account text, even if empty, to FindPasswordActivity under
		// ACCOUNT_KEY.
		String userAccount= input_mail_phone.getText().toString();
		Intent accountIntent=new Intent();
		accountIntent.putExtra(ACCOUNT_KEY,userAccount);
		accountIntent.setClass(activity,FindPasswordActivity.class);
		startActivity(accountIntent);
	}

	//QQ登录验证
	private Boolean loginAsQQ(String uuid,final String nickname,String loca,String head){
		try {
			// With no connection, a toast and the dialog cancel run on the main thread and no
			// request is made. A SocketException from the check is only printed, and the request
			// goes ahead.
			if (!Tools.checkInternetConnection(context)) {
				activity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Toast.makeText(context, R.string.network_no_available, Toast.LENGTH_SHORT).show();
						LoadingDialog.cancelDialog();
					}
				});
				return false;
			}
		} catch (SocketException e1) {
			e1.printStackTrace();
		}

		try {
			String url = "https://jufanclub.juooo.net.cn/Oauth/oauthRegLogin";
			// A LinkedHashMap keeps the parameters in insertion order when they are given to the
			// request helper.
			LinkedHashMap<String,String> map=new LinkedHashMap<String,String>();
			map.put("app", "qq");
			map.put("open_id", uuid);
			map.put("nick_name", nickname);
			map.put("reg_from", "9");
			String strResult= HttpRequest.sendPostRequestWithMd5NEW(activity, url, map);
			JSONObject jsonObject = new JSONObject(strResult);
			Logcat.v(""+strResult);
			final String ret = jsonObject.getString("code");
			final String msg = jsonObject.getString("msg");
			// On "200", the data object supplies ju_token (left null if missing), user_id ("" if
			// missing) and type. loginType 4 is stored, and 257 is posted from the main thread.
			if("200".equals(ret)){
				LoadingDialog.cancelDialog();
				String ju_token = null;
				try {
					ju_token = jsonObject.getJSONObject("data").getString("ju_token");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If "data" is missing, getJSONObject throws here, and the outer catch shows the
				// generic failure toast.
				user_id = jsonObject.getJSONObject("data").optString("user_id");
				nowlogintype = jsonObject.getJSONObject("data").optString("type");
				Login.setUid(activity, user_id);
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
				Editor editor = sp.edit();
				editor.putBoolean("isNeedAutoLogin", true);
				editor.putString("ju_token", ju_token);
				editor.putInt("loginType", 4);
				editor.commit();
				activity.runOnUiThread(new Runnable(){
					public void run() {
						Message msg = Message.obtain();
						msg.what = 257;
						handler.sendMessage(msg);
					}
				});
			}else{
				// For any code other than "200", the server's own msg text is shown as the toast.
				activity.runOnUiThread(new Runnable(){
					public void run() {
						LoadingDialog.cancelDialog();
						Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.runOnUiThread(new Runnable(){
				public void run() {
					Toast.makeText(activity, "", Toast.LENGTH_LONG).show();
					LoadingDialog.cancelDialog();
				}
			});
		}
		return false;
	}

	//微信登录验证
	private Boolean loginAsWX(String type,String uuid,String union_id,SinaWeiBoData sinaWeiBoData,int loginType){
		// Same flow as loginAsQQ, but it also sends union_id and the avatar URL, stores the avatar
		// as "faceurl" and records the caller's loginType (6 for WeChat). On success, 257 is sent
		// directly, since Handler.sendMessage may be called from any thread.
		try {
			if (!Tools.checkInternetConnection(activity)) {
				activity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Toast.makeText(activity, R.string.network_no_available, Toast.LENGTH_SHORT).show();
						LoadingDialog.cancelDialog();
					}
				});
				return false;
			}
		} catch (SocketException e1) {
			e1.printStackTrace();
		}

		try {

			String url = "https://jufanclub.juooo.net.cn/Oauth/oauthRegLogin";
			LinkedHashMap<String,String> map=new LinkedHashMap<String,String>();
			map.put("app", type);
			map.put("open_id", uuid);
			map.put("nick_name", sinaWeiBoData.get_Name());
			map.put("reg_from", "9");
			map.put("union_id", union_id);
			map.put("face", sinaWeiBoData.get_profile_image_url());
			map.put("", "1");
			String strResult= HttpRequest.sendPostRequestWithMd5NEW(activity, url, map);
			Logcat.v("test","weixinloginsuccess      + strresul   "+strResult);
			JSONObject jsonObject = new JSONObject(strResult);
			String ret = jsonObject.getString("code");
			String msg = jsonObject.getString("msg");
			// equalsIgnoreCase makes no difference for the digits "200"; it acts as a plain string
			// comparison here.
			if(ret.equalsIgnoreCase("200")){
				String ju_token = null;
				try {
					ju_token = jsonObject.getJSONObject("data").getString("ju_token");
				} catch (Exception e) {
					e.printStackTrace();
				}
				user_id = jsonObject.getJSONObject("data").optString("user_id");
				Login.setUid(activity, user_id);
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
				Editor editor = sp.edit();
				editor.putBoolean("isNeedAutoLogin", true);
				editor.putString("faceurl", sinaWeiBoData.get_profile_image_url());
				editor.putString("ju_token", ju_token);
				nowlogintype = jsonObject.getJSONObject("data").optString("type");
				editor.putInt("loginType", loginType);
				editor.commit();
				LoadingDialog.cancelDialog();
				Message msg1 = Message.obtain();
				msg1.what = 257;
				handler.sendMessage(msg1);
			}else{
				activity.runOnUiThread(new Runnable(){
					public void run() {
						LoadingDialog.cancelDialog();
						Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.runOnUiThread(new Runnable(){
				public void run() {
					Toast.makeText(activity, "", Toast.LENGTH_LONG).show();
					LoadingDialog.cancelDialog();
				}
			});
		}
		return false;
	}

	//微博登录验证
	private Boolean loginAsWeiBo(String type,String uuid,SinaWeiBoData sinaWeiBoData,int loginType){
		// Shared by the Sina route (type "sina", loginType 2) and the Tencent Weibo route (type
		// "qq", loginType 3). The request carries name and avatar from the given profile, without
		// a union id.
		try {
			if (!Tools.checkInternetConnection(activity)) {
				activity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Toast.makeText(activity, R.string.network_no_available, Toast.LENGTH_SHORT).show();
						LoadingDialog.cancelDialog();
					}
				});
				return false;
			}
		} catch (SocketException e1) {
			e1.printStackTrace();
		}

		try {
			String url = "https://jufanclub.juooo.net.cn/Oauth/oauthRegLogin";
			LinkedHashMap<String,String> map=new LinkedHashMap<String,String>();
			map.put("app", type);
			map.put("open_id", uuid);
			map.put("nick_name", sinaWeiBoData.get_Name());
			map.put("reg_from", "9");
			map.put("face", sinaWeiBoData.get_profile_image_url());
			map.put("", "1");
			String strResult= HttpRequest.sendPostRequestWithMd5NEW(activity, url, map);
			Logcat.v("test","weixinloginsuccess      + strresul   "+strResult);
			JSONObject jsonObject = new JSONObject(strResult);
			String ret = jsonObject.getString("code");
			String msg = jsonObject.getString("msg");
			if(ret.equalsIgnoreCase("200")){
				String ju_token = null;
				try {
					ju_token = jsonObject.getJSONObject("data").getString("ju_token");
				} catch (Exception e) {
					e.printStackTrace();
				}
				user_id = jsonObject.getJSONObject("data").optString("user_id");
				Login.setUid(activity, user_id);
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
				Editor editor = sp.edit();
				editor.putBoolean("isNeedAutoLogin", true);
				editor.putString("faceurl", sinaWeiBoData.get_profile_image_url());
				editor.putString("ju_token", ju_token);
				nowlogintype = jsonObject.getJSONObject("data").optString("type");
				editor.putInt("loginType", loginType);
				editor.commit();
				LoadingDialog.cancelDialog();
				Message msg1 = Message.obtain();
				msg1.what = 257;
				handler.sendMessage(msg1);
			}else{
				activity.runOnUiThread(new Runnable(){
					public void run() {
						LoadingDialog.cancelDialog();
						Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.runOnUiThread(new Runnable(){
				public void run() {
					Toast.makeText(activity, "", Toast.LENGTH_LONG).show();
					LoadingDialog.cancelDialog();
				}
			});
		}
		return false;
	}
	
	//登录验证
	String nowlogintype;
	String user_id;
	/**
	 * Posts the trimmed account and the password as transformed by
	 * PassWordDealWith.dealwithString. On "200" it stores the session and returns true, and the
	 * caller then posts 257. Every other outcome shows a toast, cancels the dialog and returns
	 * false.
	 */
	private Boolean login(String account,String password){
		try {
			String uriAPI="https://jufanclub.juooo.net.cn/Oauth/login";
			LinkedHashMap<String,String> hashmap=new LinkedHashMap<String,String>();
			hashmap.put("user_name", account.trim());
			Tools.encodePW(password,	"");
			hashmap.put("password", PassWordDealWith.dealwithString(password));
			String strResult= HttpRequest.sendPostRequestWithMd5NEW(activity, uriAPI, hashmap);

			JSONObject jsonObject = new JSONObject(strResult);
			final String ret = jsonObject.getString("code");
			final String msg = jsonObject.getString("msg");
			if(ret.equals("200")){
				String ju_token = null;
				try {
					ju_token = jsonObject.getJSONObject("data").getString("ju_token");
				} catch (Exception e) {
					e.printStackTrace();
				}
				user_id = jsonObject.getJSONObject("data").optString("user_id");
				user_id = jsonObject.getJSONObject("data").optString("user_id");
				Login.setUid(activity, user_id);
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
				Editor editor = sp.edit();
				editor.putBoolean("isNeedAutoLogin", true);
				// The server's "type" value is kept for the handler, which uses "1" or "2" to
				// choose the next screen.
				nowlogintype = jsonObject.getJSONObject("data").optString("type");
				// loginType 1 marks a password login, and the account is saved so
				// setUserNameAndPassword can prefill it next time.
				editor.putInt("loginType", 1);
				editor.putString("userName", account.trim());
				editor.putString("ju_token", ju_token);
				// The password is removed rather than saved, so the password box starts empty on
				// the next visit.
				editor.remove("password");
				editor.commit();
				return true;
			}else{
				activity.runOnUiThread(new Runnable(){
					public void run() {
						LoadingDialog.cancelDialog();
						Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.runOnUiThread(new Runnable(){
				public void run() {
					Toast.makeText(activity, "", Toast.LENGTH_LONG).show();
					LoadingDialog.cancelDialog();
				}
			});
		}
		return false;
	}


	/** 腾讯qq授权 */
	IUiListener loginListener = new BaseUiListener() {

		// BaseUiListener.onComplete has already rejected null and empty responses before this
		// runs. Only a result of "0" goes on, and a parse error is silently ignored.
		@Override
		protected void doComplete(JSONObject values) {

			try {
				String ret = values.optString("");
				if ("0".equals(ret)) {
					if (values.has("openid")) {
						mOpenId = values.getString("openid");
						mAccessToken = values.getString("access_token");
						// expires_in is in seconds and is turned into an absolute time in
						// milliseconds; for example "3600" received at time T gives T + 3,600,000.
						mExpiresIn = System.currentTimeMillis() + Long.parseLong(values.getString("expires_in")) * 1000;
					}
									// Order matters: the token must be set on mtencent first,
									// because updateUserInfo checks isSessionValid before fetching
									// the profile.
									initOpenidAndToken(values);
									updateUserInfo();
				}
			}catch (Exception e) {

			}
		}
	};



	/***
	 * 处理QQ、新浪微博、腾讯微博授权及其他页面的返回结果
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// QQ 登录授权回调
		if (requestCode == 11101
				|| requestCode == 10102) {
			// These request codes are passed to the Tencent SDK, which decodes the result and
			// calls loginListener.
			com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		}

		// Each third-party helper that has been created also gets every result, so each can pick
		// out its own request code.
		if (qqLogin != null)
			qqLogin.onActivityResult(requestCode, resultCode, data);

		if (sinaLogin != null)
			sinaLogin.onActivityResult(requestCode, resultCode, data);
		// The Tencent Weibo path: the token is read from the SDK's persisted "ACCESS_TOKEN". If it
		// is missing, a toast is shown and the whole host activity finishes.
		if (requestCode == 2 && resultCode == 2) {
			accessToken = com.tencent.weibo.sdk.android.api.util.Util.getSharePersistent(context, "ACCESS_TOKEN");
			if (accessToken == null || "".equals(accessToken)) {
				Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
				getActivity().finish();
				return;
			}
			AccountModel account = new AccountModel(accessToken);
			userAPI = new UserAPI(account);
			mCallBack = new HttpCallback() {
				@Override
				public void onResult(Object object) {
					ModelResult result = (ModelResult) object;
					if (null != result && result.isSuccess()) {
						// getQQUserInfo fills qqWeiBoData and writes to the pres file; the id is
						// read back from there before the background server login.
						if (getQQUserInfo(result.getObj().toString())) {
							final String qqweibo_uid = pres.getString("", "");
							new Thread(new Runnable() {
								@Override
								public void run() {
									loginAsWeiBo("qq", qqweibo_uid, qqWeiBoData, 3);
								}
							}).start();

						}
					} else {
						Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
					}
				}
			};
			userAPI.getUserInfo(context, requestFormat, mCallBack, null, 4);
		}/**
		 * 返回时带回账号，填入输入框
		 * **/
		if(requestCode == REQUEST_CODE && resultCode == 100)
		{
			// The finding activity returns the account it used, which replaces the text in the
			// account field.
			String result = data.getStringExtra(ACCOUNT_KEY);
			input_mail_phone.setText(result);
		}

	}

	private UserAPI userAPI;
	private String requestFormat = "json", accessToken;
	private HttpCallback mCallBack;

	/**
	 * Always replaces qqWeiBoData, even when parsing fails, so a false result leaves an empty
	 * profile. On success the avatar URL gets "/100" appended; for example "h" becomes "h/100".
	 */
	private Boolean getQQUserInfo(String str) {
		qqWeiBoData = new SinaWeiBoData();
		if (str != null && str.length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(str);
				String ret = jsonObject.getString("");
				JSONObject dataObject = jsonObject.getJSONObject("data");
				if (ret.equals("0") && dataObject != null) {
					qqWeiBoData.set_location(dataObject.getString("location"));
					qqWeiBoData.set_profile_image_url(dataObject.getString("head") + "/100");
					String nickname = dataObject.getString("nick");
					qqWeiBoData.setName(nickname);
					String openid = dataObject.getString("openid");
					SharedPreferences pres = getActivity().getSharedPreferences("AccessToken", Context.MODE_PRIVATE);
					Editor editor = pres.edit();
					editor.putString("", nickname);
					editor.putString("", openid);
					editor.commit();
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Posts a guest-binding request through sendPostRequestWithMd5. If the reply cannot be parsed,
	 * a "network busy" toast is shown. Once it parses, the stored tourist_binding flag is set
	 * before the result is checked. A zero result opens MallMainActivity and finishes the host.
	 */
	public Boolean userGuestBind(String t, String email, String uuid,String pwd,String guestUid) {
		try {
			String uriAPI="https://jufanclub.juooo.net.cn/user/guest/bind";
			LinkedHashMap<String,String > hashmap=new LinkedHashMap<String,String>();
			hashmap.put("email", email);
			hashmap.put("", pwd);
			hashmap.put("", t);
			hashmap.put("uuid", uuid);
			hashmap.put("uid", guestUid);
			String strResult= HttpRequest.sendPostRequestWithMd5(getActivity(), uriAPI, hashmap);

			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context, R.string.network_busy_wait, Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
            defaultPrefs.edit().putBoolean("tourist_binding", true).commit();
			String ret = jsonObject.getString("");
			String msg = jsonObject.getString("msg");
			if(ret.equalsIgnoreCase("0")){
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						String user = defaultPrefs.getString("bind_user", "");
						Toast.makeText(getActivity(), "", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(getActivity(), MallMainActivity.class);
						startActivity(intent);
						getActivity().finish();
					}
				});
			}else{
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
				}

			});
		}
		return false;
	}


	protected void initViews() {
		// Preferences and context are set up first, because later lines and the click handlers
		// depend on them.
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		tourist_binding = defaultPrefs.getBoolean("tourist_binding", false);
		
		context = getActivity();
		/** 登录布局 */
		rigist_iv = (TextView) mContentView.findViewById(R.id.rigist_iv);
		// Each tappable view registers this fragment, and onClick tells them apart by identity.
		rigist_iv.setOnClickListener(this);
		pres = getActivity().getSharedPreferences("AccessToken",Context.MODE_PRIVATE);
		forget_password_iv = (TextView) mContentView.findViewById(R.id.forget_password_iv);
		forget_password_iv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forget_password_iv.getPaint().setAntiAlias(true);
		forget_password_iv.setOnClickListener(this);
		verify_login=(TextView)mContentView.findViewById(R.id.verify_login);
		verify_login.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		verify_login.getPaint().setAntiAlias(true);
		verify_login.setOnClickListener(this);
		

		/** 第三方登录按钮 */
		ivSinaWeiBo = (ImageView) mContentView.findViewById(R.id.iv_sina);
		ivTencentQQ = (ImageView) mContentView.findViewById(R.id.iv_qq);
		ivTencentMM = (ImageView) mContentView.findViewById(R.id.iv_wx);

        btnLoginRegister = (Button) mContentView.findViewById(R.id.btn_login_register);
        // The button starts out not clickable. Either watcher enables it once both trimmed fields
        // are non-empty, and neither watcher turns it off again.
        btnLoginRegister.setClickable(false);

		input_mail_phone = (ClearEditText) mContentView.findViewById(R.id.input_mail_phone);
		input_mail_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Deleting the last character of the account also empties the password field, so
				// the two are cleared together.
				String string = input_mail_phone.getText().toString().trim();
				String pw = input_password.getText().toString().trim();
				if (!StringUtils.isEmpty(string)&&!StringUtils.isEmpty(pw)) {
                    btnLoginRegister.setBackgroundResource(R.drawable.redbtn);
                    btnLoginRegister.setClickable(true);
                }
				if (StringUtils.isEmpty(string)) {
					input_password.setText("");
				}
			}
		});

		input_password = (ClearEditText) mContentView.findViewById(R.id.input_password);
		input_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String string = input_mail_phone.getText().toString().trim();
				String pw = input_password.getText().toString().trim();
				if (!StringUtils.isEmpty(string)&&!StringUtils.isEmpty(pw)) {
                    btnLoginRegister.setBackgroundResource(R.drawable.redbtn);
                    btnLoginRegister.setClickable(true);
                }
			}
		});

		input_mail_phone.setFocusable(true);
		input_mail_phone.requestFocus();
		input_mail_phone.setFocusableInTouchMode(true);

		// The keyboard request is posted with a 200 ms delay, so it runs after this setup returns
		// rather than in the middle of onCreateView.
		input_mail_phone.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager =
						(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(input_mail_phone, 0);
			}
		}, 200);


		input_mail_phone.setImeOptions(EditorInfo.IME_ACTION_NEXT);//设置输入法完成键位功能，下一项
		input_password.setImeOptions(EditorInfo.IME_ACTION_DONE);//设置输入法完成键位功能，完成


		input_mail_phone.setSelection(input_mail_phone.getText().toString().length());
		input_password.setSelection(input_password.getText().toString().length());

		btnLoginRegister.setOnClickListener(this);
		ivTencentQQ.setOnClickListener(this);
		ivSinaWeiBo.setOnClickListener(this);

		ivTencentQQ.setOnClickListener(this);
		ivTencentMM.setOnClickListener(this);

		forget_password_iv.setOnClickListener(this);

		// A null result means WeChat is not installed, and its button is hidden.
		ApplicationInfo mmInfo = PackageMgr.getInstalledApplication(context, MM_PACKAGENAME);
		if (mmInfo == null) {
			ivTencentMM.setVisibility(View.GONE);
		} else {
			ivTencentMM.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Handles two broadcasts. For WeChat, the profile is loaded from the auth code on a thread, a
	 * 257 message carrying "weixinLoginSuccess" saves it, and then loginAsWX runs. For
	 * "registered", the broadcast credentials go through login() like the button. A WeChat failure
	 * posts 258, which cancels the dialog.
	 */
	private void initWXLoginReceiver() {
		wxLoginReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("android.intent.action.WXLoginAction".equals(action)) {
					Logcat.v("test", "");
					LoadingDialog.showDialog(context, "");
					final String code = intent.getStringExtra("code");
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								WXUserMessage message = TencentMMLogin.loadUserInfo(code);
								mOpenId = message.openid;
								Login.nickname = message.nickname;
								final SinaWeiBoData wxData = new SinaWeiBoData();
								wxData.set_location(message.city);
								wxData.set_profile_image_url(message.headimgurl);
								wxData.setName(Login.nickname);
								String unionid = message.unionid;
								Message msgInfo = Message.obtain();
								msgInfo.what = 257;
								msgInfo.obj = "weixinLoginSuccess";
								Bundle data = new Bundle();
								data.putSerializable("message", message);
								msgInfo.setData(data);
								Logcat.v("test", "weixinloginsuccess");
								// This message goes out before the server call, so the WeChat
								// profile fields are saved even if the server login fails
								// afterwards.
								handler.sendMessage(msgInfo);
								// "weixin" is the app type sent to the server, and 6 is stored as
								// loginType.
								if (loginAsWX("weixin",mOpenId,unionid,wxData, 6)){
									Message msg1 = Message.obtain();
									msg1.what = 257;
									handler.sendMessage(msg1);
								};
							} catch (Exception e) {
								e.printStackTrace();
								Message msg = Message.obtain();
								msg.what = 258;
								msg.obj = "wxfailue";
								handler.sendMessage(msg);
							}
						}
					}).start();
				} else if(action.equals("com.lanravo.MaMaMall.registered")){//注册成功
					Logcat.v("test", "");
					// Credentials from the registration screen go through the same login() and
					// handler path as a manual sign-in.
					final String mobilePhone = intent.getStringExtra("userName");
					final String password = intent.getStringExtra("password");
					LoadingDialog.showDialog(context, "");
						new Thread(new Runnable(){
								
								@Override
								public void run() {
										if(login(mobilePhone,password)){
											Login.update_user_info(activity,null,null,null,null,activity);
											Message msg = Message.obtain();
											msg.what = 257;
											handler.sendMessage(msg);
										}
									}
								}).start();
					}
			}
		};
		IntentFilter filter = new IntentFilter("android.intent.action.WXLoginAction");
		filter.addAction("com.lanravo.MaMaMall.registered");//注册成功
		// From API 33 a runtime receiver needs an export flag; RECEIVER_NOT_EXPORTED keeps
		// broadcasts from other apps out. Older versions use the two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(wxLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(wxLoginReceiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check and the reset stop a second unregister, which would throw
		// IllegalArgumentException.
		if (null != wxLoginReceiver) {
			getActivity().unregisterReceiver(wxLoginReceiver);
			wxLoginReceiver = null;
		}
	}

	public void setPhone(String phone){
		// Setting the text fires the account watcher, so an empty phone also clears the password
		// field.
		input_mail_phone.setText(phone);
	}

	public void setCurrentPage(){
		// The guard allows a call before onCreateView has created the fields.
		if(input_mail_phone!=null){
			input_mail_phone.setFocusable(true);
			input_mail_phone.requestFocus();
		}
	}

	/** 腾讯QQ oauth2 登录流程 */
	private class BaseUiListener implements IUiListener {

		/**
		 * Stops with a toast on a null or empty JSON response; otherwise it hands the response to
		 * doComplete, which loginListener overrides.
		 */
		@Override
		public void onComplete(Object response) {
			if (null == response) {
				Toast.makeText(activity, "", 1000).show();
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				Toast.makeText(activity, "", 1000).show();
				return;
			}
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(activity, e.errorDetail, 1000).show();
			Util.dismissDialog();
		}

		@Override
		public void onCancel() {
			Util.dismissDialog();
		}
	}

	/**
	 * Callback shape for a login attempt: completion with string values, error, or cancel.
	 */
	public interface OnLoginLinstener {

		public void onComplete(String... values);

		public void onError();

		public void onCancel();
	}

	int oldlogintype;
	/**
	 * Created on the thread that builds the fragment, so handleMessage runs there even when worker
	 * threads send the messages.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// "hasloginid" is a comma-joined list of user ids seen on this device. A user not in
			// it is appended and sent to StarAttendActivity, and a known user goes to
			// MallMainActivity.
			case GET_USER_INFO_SUCCESS:
				Logcat.v("test", "jump");
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
				String hasloginid = sharedPreferences.getString("hasloginid", "");
				if(StringUtils.isEmpty(hasloginid)){
					sharedPreferences.edit().putString("hasloginid", user_id).commit();
					Intent intent = new Intent(activity,StarAttendActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}else{
					// Entries are matched exactly after splitting on commas; for example, with
					// "12,34" stored, user 34 counts as known and user 3 does not.
					String[] ids = hasloginid.split(",");
					boolean haslogin = false;
					for (String string : ids) {
						if(string.equals(user_id)){
							haslogin = true;
							break;
						}
					}
				 if(haslogin){
						Intent intent = new Intent(activity,MallMainActivity.class);
						activity.startActivity(intent);
						activity.finish();
				 }else{
					 // For example, "12,34" plus new user 56 becomes "12,34,56".
					 String temp = hasloginid+","+user_id;
					 sharedPreferences.edit().putString("hasloginid", temp).commit();
					 Intent intent = new Intent(activity,StarAttendActivity.class);
					 activity.startActivity(intent);
					 activity.finish();
				 }
				}
				break;
			case 257:
				// A message with "weixinLoginSuccess" as its obj only stores the WeChat profile.
				// Every other 257 message opens a screen based on nowlogintype.
				String objType = (String) msg.obj;
				if ("weixinLoginSuccess".equals(objType)) {
					WXUserMessage message = (WXUserMessage) msg.getData().getSerializable("message");
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
					Editor editorWeiX = sp.edit();
					editorWeiX.putString("weixin_nickname", message.nickname);
					editorWeiX.putString("weixin_uid", message.openid);
					editorWeiX.putString("weixin_unionid", message.unionid);
					editorWeiX.putString("weixin_accessToken", message.access_token);
					editorWeiX.putString("weixin_expiresIn", message.expires_in);
					editorWeiX.commit();
				} else {
					// "1" opens StarAttendActivity and passes the type along without finishing the
					// host; "2" opens MallMainActivity and finishes it; any other value does
					// nothing.
					if(nowlogintype.equals("1")){
						Intent intent = new Intent(activity,StarAttendActivity.class);
						intent.putExtra("nowlogintype", nowlogintype);
						activity.startActivity(intent);
					}else if(nowlogintype.equals("2")){
						Intent intent = new Intent(activity,MallMainActivity.class);
						 activity.startActivity(intent);
						 activity.finish();
					}
				}
				break;
			case 258:
				// Only the WeChat failure tag cancels the dialog; any other 258 message is
				// ignored.
				String tip = (String) msg.obj;
				if ("wxfailue".equals(tip)) {
					LoadingDialog.cancelDialog();
				}
				break;
			default:
				break;
			}
		}
	};

}
