/*
 * Receives WeChat SDK callbacks for login and share results, turns them into broadcasts or server
 * reports, and then closes itself. Both onCreate and onNewIntent pass the current intent to the
 * SDK's handleIntent, which calls back onReq or onResp on this activity. A successful login sends
 * the auth code in a broadcast limited to this app's package. A successful share shows a toast and
 * reports the share to the server on background threads, using share values held in static fields
 * of ShareUtil and GoodsDetailFragment. Every onResp path ends in finish().
 */
package com.garvotec.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.domain.BaseResult;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.Constant;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailFragment;
import com.lanravo.mallLib.utils.ShareUtil;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Action of the login broadcast; a receiver must register for this exact string to get the
     * "code" extra.
     */
    public final static String WX_LOGIN_ACTION = "android.intent.action.WXLoginAction";

    private IWXAPI        api;

    /**
     * When true, each onResp outcome also broadcasts close_messageboard_activity_action before
     * finishing.
     */
    public boolean isShareToWeChat = false; //是否是从留言页发出的分享
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty View is the whole UI, so nothing visible appears while the SDK result is
        // handled.
        setContentView(new View(this));
        // The false argument turns off the SDK's app signature check.
        api = WXAPIFactory.createWXAPI(this, Constant.getWX_APP_ID(), false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the intent that reused this instance.
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    @Override
    protected void initViews() {

    }

    @Override
    public void onReq(BaseReq req) {
        // Request types 3 and 4 close the activity at once; any other type leaves it open.
        switch (req.getType()) {
        case 3: // COMMAND_GETMESSAGE_FROM_WX
        	finish();
            break;
        case 4: // COMMAND_SHOWMESSAGE_FROM_WX
        	Logcat.v("COMMAND_SHOWMESSAGE_FROM_WX");
        	finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Logcat.v("test", "wx3");
                // Type 1 is handled as an auth response carrying a code; every other successful
                // type is handled as a share.
                if(resp.getType() == 1) { // 登录

                    SendAuth.Resp sendResp = (SendAuth.Resp) resp;

                    Intent intent = new Intent();
                    intent.putExtra("code", sendResp.code);
                    Logcat.v("test", "wx4   " + sendResp.code);
                    intent.setAction(WX_LOGIN_ACTION);
                    // setPackage limits delivery to receivers inside this app, so the code does
                    // not reach other apps.
                    intent.setPackage(getPackageName());
                    WXEntryActivity.this.sendBroadcast(intent);
                    finish();

                } else {// 分享

                    Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
                    // The platform value is read from GoodsDetailFragment.shareToWeixin when this
                    // thread runs, not when the response arrives.
                    new Thread(){
                        public void run() {
                            shareGoodsSucces(GoodsDetailFragment.shareToWeixin);
                        };
                    }.start();

                    if (isShareToWeChat) {//关闭留言板
                        Intent lt = new Intent("close_messageboard_activity_action");
                        sendBroadcast(lt);
                    }
                    finish();
                    finish();
                }
                break;
            // Cancel, denial and all other error codes send no login broadcast, so a component
            // waiting for the code gets nothing on failure.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (isShareToWeChat) {//关闭留言板
                    Intent lt = new Intent("close_messageboard_activity_action");
                    sendBroadcast(lt);
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (isShareToWeChat) {//关闭留言板
                    Intent lt = new Intent("close_messageboard_activity_action");
                    sendBroadcast(lt);
                }
                finish();
                break;
            default:
                if (isShareToWeChat) {//关闭留言板
                    Intent lt = new Intent("close_messageboard_activity_action");
                    sendBroadcast(lt);
                }
                finish();
                break;
        }
    }

    /**
     * 分享成功后通知服务器
     * 
     * @param platForm
     */
    private void shareGoodsSucces(final String platForm) {
        // Prefers a non-empty ShareUtil.shareRetrunValue and reports it through shareWebSucces;
        // otherwise it reports a goods share with GoodsDetailFragment.shareRetrunValue and the
        // given platform.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (ShareUtil.shareRetrunValue != null && !TextUtils.isEmpty(ShareUtil.shareRetrunValue)) {
                        BaseResult result = MallNetManager.shareWebSucces(WXEntryActivity.this, ShareUtil.shareRetrunValue);
                        // Cleared before the result is checked, so the same value is not reported
                        // again even if this report failed.
                        ShareUtil.shareRetrunValue = null;
                        // A broadcast goes out only for ret "0" with a non-empty msg; the whole
                        // result travels as an extra, so BaseResult must be serializable or
                        // parcelable.
                        if (result != null && result.ret.equals("0")) {
                            if (result.msg != null && result.msg.length() > 0) {
                                Intent intent = new Intent();
                                intent.putExtra("result", result);
                                intent.setAction("com.lmall.shareToWeiXinSuccess");
                                sendBroadcast(intent);
                            }
                        }
                    } else {
                        MallNetManager.shareGoodsSucces(WXEntryActivity.this, GoodsDetailFragment.shareRetrunValue, platForm);
                    }
                } catch (Exception e) {
                    // Any failure, including network errors, is only printed; no broadcast
                    // follows.
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
