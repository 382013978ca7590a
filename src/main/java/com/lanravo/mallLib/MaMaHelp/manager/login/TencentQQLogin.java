/*
 * Runs a QQ login and reports nickname, avatar, openid, token and expiry through
 * OnLoginLinstener.onComplete. If the QQ app is installed and no valid session exists, login uses
 * the SDK. In every other case it starts QQAauth2Activity for a result. The host Activity must
 * forward onActivityResult: request 10100 with result 11101 goes back to the SDK, while
 * REQUESTCCODE carries the activity's JSON profile plus token extras. A LoginUiListener of type
 * "0" stores token data and asks for user info; type "1" checks the profile and finishes.
 */
package com.lanravo.mallLib.MaMaHelp.manager.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

import cn.lmbang.content.pm.PackageMgr;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lanravo.mallLib.MaMaHelp.QQAauth2Activity;
import com.lanravo.mallLib.MaMaHelp.utils.Constant;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;

import org.json.JSONObject;

public class TencentQQLogin {
    /**
     * Token, openid and expiry are shared state, written by both the SDK path and the activity
     * path before onComplete reads them.
     */
    public String mAccessToken;

    public String mOpenId;

    private Tencent mTencent;

    public static String scope = "get_user_info,"
            + "get_simple_userinfo,"
            + "get_user_profile," + "add_share";

    private Activity mActivity;

    public static final int REQUESTCCODE = 100;

    /**
     * On the SDK path this is an absolute time in milliseconds; on the activity path it is the
     * expires_in extra parsed as a long.
     */
    public long mExpiresIn;

    /**
     * Checked in order; the first installed package counts as QQ being present.
     */
    private static final String[] QQ_PACKAGENAME = { "com.tencent.mobileqq" };

    private OnLoginLinstener mOnLoginLinstener;

    public TencentQQLogin(Activity activity) {
        mActivity = activity;
        mTencent = Tencent.createInstance(Constant.getQQAppID(), activity.getApplicationContext());
    }

    public void login(OnLoginLinstener onLoginLinstener) {
        mOnLoginLinstener = onLoginLinstener;
        ApplicationInfo info = null;
        for (String mPackage : QQ_PACKAGENAME) {
            info = PackageMgr.getInstalledApplication(mActivity, mPackage);
            if (info != null) {
                break;
            }
        }
        if (info == null) {
            Intent intent = new Intent(mActivity, QQAauth2Activity.class);
            mActivity.startActivityForResult(intent, REQUESTCCODE);
        } else {
            // A session that is still valid also takes the activity route rather than calling the
            // SDK login again.
            if (!mTencent.isSessionValid()) {
                mTencent.login(mActivity, scope, new LoginUiListener("0"));
            } else {
                Intent intent = new Intent(mActivity, QQAauth2Activity.class);
                mActivity.startActivityForResult(intent, REQUESTCCODE);
            }
        }
    }

    public void share() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the exact pair 10100/11101 is handed to Tencent.handleResultData; other result
        // codes for that request are ignored.
        if (requestCode == 10100) {
            if (resultCode == 11101) {
                Tencent.handleResultData(data, new LoginUiListener("0"));
            }
        } else if (requestCode == REQUESTCCODE) {
            if (resultCode == Activity.RESULT_CANCELED) {
                mOnLoginLinstener.onCancel();
                return;
            }
            try {
                // A missing extra, malformed JSON or non-numeric expires_in throws here, which
                // shows the failure toast and reports onError.
                String jsonStr = data.getStringExtra("data");
                JSONObject json = new JSONObject(jsonStr);
                mAccessToken = data.getStringExtra("mAccess_token");
                mExpiresIn = Long.parseLong(data.getStringExtra("expires_in"));
                mOpenId = data.getStringExtra("mOpenId");
                // Routing the activity's JSON through a type "1" listener applies the same ret and
                // nickname checks as the SDK user info response.
                new LoginUiListener("1").onComplete(json);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mActivity, "登录失败!",
                        Toast.LENGTH_SHORT).show();
                mOnLoginLinstener.onError();
            }
        }
    }

    /**
     * Lets a listener be attached without calling login, since onActivityResult and every
     * LoginUiListener callback use mOnLoginLinstener without a null check.
     */
    public void setOnLoginLinstener(OnLoginLinstener linstener) {
        mOnLoginLinstener = linstener;
    }

    // IUiListener(这个接口是QQ内部定义的,使用的时候必须实现以下三个方法)
    private class LoginUiListener implements IUiListener {
        private String type;

        public LoginUiListener(String type) {
            this.type = type;
        }

        @Override
        public void onCancel() {
            mOnLoginLinstener.onCancel();
        }

        @Override
        public void onComplete(Object response) {
            JSONObject values = (JSONObject) response;
            Logcat.v("test", "onComplete" + response);
            try {
                if ("0".equals(type)) {
                    // Without openid the fields keep their earlier values, yet user info is still
                    // requested.
                    if (values.has("openid")) {
                        mOpenId = values.getString("openid");
                        mAccessToken = values.getString("access_token");
                        // The value in seconds is converted to an absolute deadline: an expires_in
                        // of 7776000 gives now plus 7776000000 ms.
                        mExpiresIn = System.currentTimeMillis()
                                + Long.parseLong(values.getString("expires_in")) * 1000;
                    }
                    UserInfo info = new UserInfo(mActivity, mTencent.getQQToken());
                    info.getUserInfo(new LoginUiListener("1"));
                } else {
                    int ret = values.getInt("ret");
                    // Any non-zero ret ends the login with onError.
                    if (ret == 0) {
                        String nickname = values.getString("nickname");
                        String head = values.getString("figureurl_qq_2");
                        // Arguments go by position: nickname, avatar url, openid, access token,
                        // expiry.
                        mOnLoginLinstener.onComplete(nickname, head, mOpenId, mAccessToken,
                                String.valueOf(mExpiresIn));
                    } else {
                        mOnLoginLinstener.onError();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                mOnLoginLinstener.onError();
            }
        }

        @Override
        public void onError(UiError e) {
            mOnLoginLinstener.onError();
        }
    }

    public interface OnLoginLinstener {
        public void onCancel();

        public void onComplete(String... params);

        public void onError();
    }
    public interface OnShareLinstener {
    }
}
