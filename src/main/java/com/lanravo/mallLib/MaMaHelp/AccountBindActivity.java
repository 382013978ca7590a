/*
 * Shows which outside accounts are bound to the signed-in user and lets the user bind more.
 * onCreate marks the row for the current login type as bound, wires each row to its login flow,
 * and asks the server for the bound list through getBindData. Each third-party flow ends in
 * BindAPPData. The qq flow goes through loginListener and onActivityResult, sina through a
 * SinaWeiBoLogin callback, and weixin through a broadcast carrying a code. BindAPPData stores the
 * app key in currenttype and posts to /User/bindApp. Replies come back through onSuccess, keyed by
 * request id: GETBINDDATA may mark any row bound, and BINDAPP marks the row named by currenttype.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotec.PhoneBindActivity;
import com.garvotec.R;
import com.szy.weibo.model.SinaWeiBoData;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.weibo.sdk.android.api.UserAPI;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.manager.entity.WXUserMessage;
import com.lanravo.mallLib.MaMaHelp.manager.login.LoginFactory;
import com.lanravo.mallLib.MaMaHelp.manager.login.SinaWeiBoLogin;
import com.lanravo.mallLib.MaMaHelp.manager.login.TencentMMLogin;
import com.lanravo.mallLib.MaMaHelp.manager.login.TencentQQLogin;
import com.lanravo.mallLib.MaMaHelp.utils.Constant;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 账号绑定
 * 
 */
public class AccountBindActivity extends BaseActivity implements
		LmbRequestCallBack {

	// 第三方的key
	static String suid;
	static String quid;
	static String tuid;
	/**
	 * Static, so one reference is shared by every instance of this activity; it is replaced with a
	 * new instance on each tap of the qq row.
	 */
	static Tencent mTencent;

	private static final int REQUEST_CODE = 1002;
	private UserAPI userAPI;
	private String accessToken;
	private HttpCallback mCallBack;
	private SinaWeiBoData qqWeiBoData;
	private TencentQQLogin qqLogin;
	private SinaWeiBoLogin sinaLogin;
	private SinaWeiBoData sinaWeiBoData;

	/**
	 * Filled by loginListener; mOpenId is also written by the weixin worker thread. mExpiresIn
	 * holds an absolute time in epoch milliseconds, not a duration.
	 */
	public String mAccessToken;
	public String mOpenId;
	public long mExpiresIn;

	/**
	 * Each account has four views; onCreate injects them from the inflated layout before any
	 * listener below reads them.
	 */
	@ViewInject(R.id.qqimageView1)
	ImageView qqimageView1;

	@ViewInject(R.id.qqimageView2)
	ImageView qqimageView2;

	@ViewInject(R.id.qqtextView2)
	TextView qqtextView2;

	@ViewInject(R.id.qqbindlinearLayout1)
	LinearLayout qqbindlinearLayout1;

	@ViewInject(R.id.sinaimageView1)
	ImageView sinaimageView1;

	@ViewInject(R.id.sinaimageView2)
	ImageView sinaimageView2;

	@ViewInject(R.id.sinatextView2)
	TextView sinatextView2;

	@ViewInject(R.id.sinabindlinearLayout1)
	LinearLayout sinabindlinearLayout1;

	// 微信
	@ViewInject(R.id.wximageView1)
	ImageView wximageView1;

	@ViewInject(R.id.wximageView2)
	ImageView wximageView2;

	@ViewInject(R.id.wxtextView2)
	TextView wxtextView2;

	@ViewInject(R.id.wxbindlinearLayout1)
	LinearLayout wxbindlinearLayout1;

	// 手机
	@ViewInject(R.id.mobileimageView1)
	ImageView mobileimageView1;

	@ViewInject(R.id.mobileimageView2)
	ImageView mobileimageView2;

	@ViewInject(R.id.mobiletextView2)
	TextView mobiletextView2;

	@ViewInject(R.id.mobilebindlinearLayout1)
	LinearLayout mobilebindlinearLayout1;

	/**
	 * QQ回调监听
	 */
	IUiListener loginListener = new BaseUiListener() {
		// Reached only with a non-empty JSON response. It acts only when ret is "0" and openid is
		// present. expires_in is in seconds and is turned into an absolute time: for example, 7200
		// gives now + 7200000 ms. A missing access_token or a non-numeric expires_in throws into
		// the empty catch, so no bind request is sent and the user sees nothing.
		@Override
		protected void doComplete(JSONObject values) {
			try {
				String ret = values.optString("ret");
				if ("0".equals(ret)) {
					if (values.has("openid")) {
						mOpenId = values.getString("openid");
						// 获取token
						mAccessToken = values.getString("access_token");
						// 过期时间 秒
						long expires_time = Long.parseLong(values
								.getString("expires_in"));
						// 计算过期的具体日期
						mExpiresIn = System.currentTimeMillis()
								+ (expires_time * 1000);
						// Only the openid goes to the server; the token and expiry stay in the
						// fields.
						BindAPPData("qq", mOpenId);
					}
				}
			} catch (Exception e) {
			}

		}
	};

	private boolean tourist_binding = false;
	private String requestFormat = "json";
	/**
	 * Request ids handed to LmbRequestRunabel and given back to onStart, onSuccess and onFault;
	 * onSuccess switches on them.
	 */
	private final int BINDAPP = 11;
	private final int GETBINDDATA = 10;
	/**
	 * App key of the latest bind request. It is a single value, so a second bind started before
	 * the first reply overwrites it, and that reply then updates the second row.
	 */
	private String currenttype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is inflated by hand so that the same root can be passed to
		// ViewInjectUtils.inject.
		View accountview = getLayoutInflater().inflate(R.layout.accountbind,
				null);
		setContentView(accountview);
		activity = this;
		// Must run before the listener wiring below, because those calls dereference the injected
		// fields.
		ViewInjectUtils.inject(this, accountview);
		// Registered here and unregistered in onDestroy.
		initWXLoginReceiver();

		// 顶部标题
		TextView tvName = (TextView) findViewById(R.id.tvName);
		tvName.setText("账号绑定");

		// 手机绑定
		mobilebindlinearLayout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The status text acts as the bound flag: once it reads "已绑定", taps do nothing.
				if (!mobiletextView2.getText().toString().trim()
						.equals("已绑定")) {
					Intent intent = new Intent();
					intent.setClass(AccountBindActivity.this,
							PhoneBindActivity.class);
					startActivity(intent);
				}

			}
		});

		// 当前登录方式对应的账号视为已绑定：2 新浪，3 QQ，6 微信
		if (Login.getLoginType(this) == 2) {

			sinaimageView1.setImageResource(R.drawable.sinared);
			sinatextView2.setText("已绑定");
			sinatextView2.setTextColor(Color.parseColor("#C1C1C1"));
			sinatextView2.setTextSize(12);
			sinaimageView2.setVisibility(View.GONE);
			sinabindlinearLayout1.setClickable(false);

		} else if (Login.getLoginType(this) == 3) {
			qqimageView1.setImageResource(R.drawable.qqblue);
			qqtextView2.setText("已绑定");
			qqtextView2.setTextColor(Color.parseColor("#C1C1C1"));
			qqtextView2.setTextSize(12);
			qqimageView2.setVisibility(View.GONE);
			qqbindlinearLayout1.setClickable(false);

		} else if (Login.getLoginType(this) == 6) {

			wximageView1.setImageResource(R.drawable.weixingreen);
			wxtextView2.setText("已绑定");
			wxtextView2.setTextColor(Color.parseColor("#C1C1C1"));
			wxtextView2.setTextSize(12);
			wximageView2.setVisibility(View.GONE);
			wxbindlinearLayout1.setClickable(false);

		}

		qqbindlinearLayout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// A fresh instance is logged out first so the login starts from a new session; the
				// result reaches loginListener through onActivityResult.
				mTencent = Tencent.createInstance(Constant.getQQAppID(),
						activity.getApplicationContext());
				mTencent.logout(activity);
				// 绑定qq所要选取的权限
				String scope = "all";
				mTencent.login(activity, scope, loginListener);
			}
		});

		sinabindlinearLayout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sinaWeiBoLogin();
			}
		});

		// 绑定微信
		wxbindlinearLayout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tencentMM();
			}
		});

		// Runs after the local login-type marking. Server flags can only add bound rows, never
		// clear one.
		getBindData();

		findViewById(R.id.back_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * Starts weixin authorization; the code needed for binding is read later from the
	 * WXLoginAction broadcast in initWXLoginReceiver.
	 */
	private void tencentMM() {
		LoginFactory loginFactory = new LoginFactory();
		com.lanravo.mallLib.MaMaHelp.manager.login.Login login = loginFactory
				.getTencentMMLogin(this);
		login.login();
	}

	private BroadcastReceiver wxLoginReceiver;

	/**
	 * Two actions are registered, but onReceive acts only on WXLoginAction; the other action falls
	 * through without effect.
	 */
	private void initWXLoginReceiver() {
		wxLoginReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("android.intent.action.WXLoginAction".equals(action)) {
					Logcat.v("test", "wx1");
					LoadingDialog.showDialog(context, "登录中");
					// The code is exchanged for user info on a new thread so onReceive returns at
					// once. The finally block cancels the dialog on the UI thread whether the
					// exchange succeeds or throws.
					final String code = intent.getStringExtra("code");
					new Thread(new Runnable() {
						public void run() {
							try {
								WXUserMessage wxUserMessage = TencentMMLogin
										.loadUserInfo(code);
								// mOpenId and Login.nickname are written from this worker thread,
								// not the UI thread.
								mOpenId = wxUserMessage.openid;
								Login.nickname = wxUserMessage.nickname;

								SinaWeiBoData sinaWeiBoData = new SinaWeiBoData();
								sinaWeiBoData.set_location(wxUserMessage.city);
								sinaWeiBoData
										.set_profile_image_url(wxUserMessage.headimgurl);
								sinaWeiBoData.setName(Login.nickname);
								String union_id = wxUserMessage.unionid;

								Message msgInfo = Message.obtain();
								msgInfo.what = 257;
								msgInfo.obj = "weixinLoginSuccess";
								Bundle data = new Bundle();
								data.putSerializable("message",
										wxUserMessage);
								msgInfo.setData(data);
								Logcat.v("test", "weixinloginsuccess");

								// Uses the three-argument overload so that union_id is sent with
								// the openid.
								BindAPPData("weixin", mOpenId, union_id);
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								runOnUiThread(new Runnable() {
									public void run() {
										LoadingDialog.cancelDialog();
									}
								});
							}
						}
					}).start();

				}
			}
		};
		IntentFilter filter = new IntentFilter("android.intent.action.WXLoginAction");
		filter.addAction("com.lanravo.MaMaMall.registered");
		// From API 33 the export flag can be passed. RECEIVER_NOT_EXPORTED keeps other apps from
		// delivering these actions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(wxLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(wxLoginReceiver, filter);
		}
	}

	/**
	 * The null check and reset mean a second call does not unregister twice, which would throw
	 * IllegalArgumentException.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wxLoginReceiver != null) {
			unregisterReceiver(wxLoginReceiver);
			wxLoginReceiver = null;
		}
	}

	/**
	 * On success the uid, name and token are saved under sina_* keys in the default
	 * SharedPreferences before the bind request; commit writes synchronously. Error and cancel
	 * only show a toast and send no request.
	 */
	private void sinaWeiBoLogin() {
		sinaLogin = new SinaWeiBoLogin(this);
		sinaLogin.login(new SinaWeiBoLogin.OnSinaLoginListener() {

			@Override
			public void onSuccess(Map<String, String> maps) {
				LoadingDialog.showDialog(AccountBindActivity.this, "登录中");
				String accessToken = maps.get("access_token");
				String uid = maps.get("uid");
				String name = maps.get("name");
				String head = maps.get("head");
				String city = maps.get("location");
				SharedPreferences spreferences = PreferenceManager
						.getDefaultSharedPreferences(AccountBindActivity.this);
				SharedPreferences.Editor editor = spreferences.edit();
				editor.putString("sina_uid", uid);
				editor.putString("sina_nickname", name);
				editor.putString("sina_token", accessToken);
				editor.commit();
				sinaWeiBoData = new SinaWeiBoData();
				sinaWeiBoData.set_location(city);
				sinaWeiBoData.set_profile_image_url(head);
				sinaWeiBoData.setName(name);
				BindAPPData("sina", uid);
			}

			@Override
			public void onError() {
				Logcat.v("test", "weibo  onError");
				Toast.makeText(AccountBindActivity.this, "绑定失败",
						Toast.LENGTH_LONG).show();

			}

			@Override
			public void onCancel() {
				Logcat.v("test", "weibo  onCancel");
				Toast.makeText(AccountBindActivity.this, "取消绑定",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Forwards the Tencent result to loginListener; this is the only path to doComplete.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QQ登录与应用吧的请求码
		if (requestCode == 11101 || requestCode == 10102) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					loginListener);
		}

	}

	/**
	 * Checks the SDK response before doComplete sees it. A null response or an empty JSON object
	 * shows a failure toast and stops. Otherwise the response is cast to JSONObject and passed to
	 * doComplete, which the anonymous subclass overrides.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				Toast.makeText(activity, "登录失败", 1000).show();
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				// 返回空为登陆失败
				Toast.makeText(activity, "登录失败", 1000).show();
				return;
			}
			doComplete(jsonResponse);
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
	 * Builds ordered parameters (token via Tools.putToken, then openID and app) and queues the
	 * request on executorService under BINDAPP. The reply arrives in onSuccess with that id.
	 */
	private void BindAPPData(String app, String openid) {
		this.currenttype = app;
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		Tools.putToken(hashMap, this);
		hashMap.put("openID", openid);
		hashMap.put("app", app);
		executorService.execute(new LmbRequestRunabel(this, BINDAPP, Define.host
				+ "/User/bindApp", 1, hashMap, this));
	}

	/**
	 * Same as the two-argument form, with union_id placed between openID and app; LinkedHashMap
	 * keeps that insertion order.
	 */
	private void BindAPPData(String app, String openid, String union_id) {
		this.currenttype = app;
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		Tools.putToken(hashMap, this);
		hashMap.put("openID", openid);
		hashMap.put("union_id", union_id);
		hashMap.put("app", app);
		executorService.execute(new LmbRequestRunabel(this, BINDAPP, Define.host
				+ "/User/bindApp", 1, hashMap, this));
	}

	/**
	 * Queues the bound-list request under GETBINDDATA, with the token as its only parameter.
	 */
	private void getBindData() {
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		Tools.putToken(hashMap, this);
		executorService.execute(new LmbRequestRunabel(this, GETBINDDATA, Define.host
				+ "/User/getBindInfoList", 1, hashMap, this));
	}

	/**
	 * Views are set up in onCreate, so this stays empty.
	 */
	@Override
	protected void initViews() {
	}

	/**
	 * Shows the loading dialog for every request this activity starts; onSuccess and onFault
	 * dismiss it.
	 */
	@Override
	public void onStart(int requestid) {
		showLoadingDialog(this);
	}

	/**
	 * Both handled ids dismiss the loading dialog first.
	 */
	@Override
	public void onSuccess(int requestid, String url, Map<String, String> param,
			String result) {
		dismissLoading(this);
		switch (requestid) {
		case GETBINDDATA:
			try {

				// Expects data.list to hold one boolean per app. If data or list is missing, a
				// NullPointerException is caught and printed, and no row changes. optBoolean gives
				// false for a missing key, so {"data":{"list":{"qq":true}}} marks only the qq row
				// bound.
				JSONObject jsonObject = new JSONObject(result);
				JSONObject jsonObject2 = jsonObject.optJSONObject("data")
						.optJSONObject("list");
				boolean qqbind = jsonObject2.optBoolean("qq");
				boolean mobilebind = jsonObject2.optBoolean("mobile");
				boolean wxbind = jsonObject2.optBoolean("weixin");
				boolean sinabind = jsonObject2.optBoolean("sina");

				if (qqbind) {
					qqimageView1.setImageResource(R.drawable.qqblue);
					qqtextView2.setText("已绑定");
					qqtextView2.setTextColor(Color.parseColor("#c1c1c1"));
					qqtextView2.setTextSize(12);
					qqimageView2.setVisibility(View.GONE);
					qqbindlinearLayout1.setClickable(false);

				}

				if (mobilebind) {
					mobileimageView1.setImageResource(R.drawable.mobileblue);
					// The phone arrow becomes INVISIBLE, not GONE, so it still takes its space in
					// the layout.
					mobileimageView2.setVisibility(View.INVISIBLE);
					mobilebindlinearLayout1.setClickable(false);
					mobiletextView2.setText("已绑定");
					mobiletextView2.setTextColor(Color.parseColor("#C1C1C1"));
					mobiletextView2.setTextSize(12);
					mobilebindlinearLayout1.setClickable(false);

				}

				if (wxbind) {
					wximageView1.setImageResource(R.drawable.weixingreen);
					wxtextView2.setText("已绑定");
					wxtextView2.setTextColor(Color.parseColor("#c1c1c1"));
					wxtextView2.setTextSize(12);
					wximageView2.setVisibility(View.GONE);
					wxbindlinearLayout1.setClickable(false);
				}

				if (sinabind) {

					sinaimageView1.setImageResource(R.drawable.sinared);
					sinatextView2.setText("已绑定");
					sinatextView2.setTextColor(Color.parseColor("#c1c1c1"));
					sinatextView2.setTextSize(12);
					sinaimageView2.setVisibility(View.GONE);
					sinabindlinearLayout1.setClickable(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// Only code "200" changes the UI. Any other code, or a body that fails to parse, is
		// silently ignored. currenttype picks the qq, weixin or sina row; the phone row is never
		// changed here.
		case BINDAPP:

			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.optString("code");
				if ("200".equals(code)) {
					showShortToast("绑定成功");
					if (currenttype.equals("qq")) {
						qqimageView1.setImageResource(R.drawable.qqblue);
						qqtextView2.setText("已绑定");
						qqtextView2.setTextColor(Color.parseColor("#c1c1c1"));
						qqtextView2.setTextSize(12);
						qqimageView2.setVisibility(View.GONE);
						qqbindlinearLayout1.setClickable(false);
					}

					if (currenttype.equals("weixin")) {
						wximageView1.setImageResource(R.drawable.weixingreen);
						wxtextView2.setText("已绑定");
						wxtextView2.setTextColor(Color.parseColor("#c1c1c1"));
						wxtextView2.setTextSize(12);
						wximageView2.setVisibility(View.GONE);
						wxbindlinearLayout1.setClickable(false);
					}

					if (currenttype.equals("sina")) {
						sinaimageView1.setImageResource(R.drawable.sinared);
						sinatextView2.setText("已绑定");
						sinatextView2.setTextColor(Color.parseColor("#c1c1c1"));
						sinatextView2.setTextSize(12);
						sinaimageView2.setVisibility(View.GONE);
						sinabindlinearLayout1.setClickable(false);
					}

				}
			} catch (Exception e) {
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Only dismisses the loading dialog; the user gets no error message.
	 */
	@Override
	public void onFault(int requestid, String url, String errormsg) {
		dismissLoading(this);
	}
}
