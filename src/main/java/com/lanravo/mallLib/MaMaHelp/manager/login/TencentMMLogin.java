/*
 * Starts a WeChat OAuth login and, given the returned authorization code, resolves it into user
 * details. Only the Context constructor creates and registers the IWXAPI, so login needs that
 * constructor. login sends a SendAuth request with the userinfo scope. loadUserInfo is static and
 * blocking: it exchanges the code for a token at oauth2/access_token, then calls sns/userinfo with
 * that token and openid.
 */
package com.lanravo.mallLib.MaMaHelp.manager.login;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanravo.mallLib.MaMaHelp.manager.entity.WXAccessToken;
import com.lanravo.mallLib.MaMaHelp.manager.entity.WXUserMessage;
import com.weibo.net.Utility;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

public class TencentMMLogin implements Login {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final String APP_SECRET = "YOUR_WX_APP_SECRET";

    public static final String WX_GRANT_TYPE = "authorization_code";

    // 获取ACCESS_TOKEN
    public static final String WX_URL_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token";

    // 检验授权凭证ACCESS_TOKEN是否有效
    public static final String WX_URL_AUT = "https://api.weixin.qq.com/sns/auth";

    // 刷新或续期ACCESS_TOKEN有效期
    public static final String WX_URL_REFRESH_TOKEN = "https://api.weixin.qq.com/sns/oauth2/refresh_token";

    // 获取用户个人信息
    public static final String WX_URL_USERINFO = "https://api.weixin.qq.com/sns/userinfo";

    private static final String WX_URL_BASE = "https://api.weixin.qq.com";

    private IWXAPI api;

    public TencentMMLogin() {

    }

    public TencentMMLogin(Context context) {
        api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }

    @Override
    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_lmbang";
        api.sendReq(req);
    }

    /**
     * Blocks for two network round trips, so callers run it off the UI thread. HTTP and JSON
     * failures propagate to the caller as exceptions.
     */
    public static WXUserMessage loadUserInfo(String code) throws Exception {
        String path = WX_URL_ACCESS_TOKEN + "?appid=" + WX_APP_ID + "&secret="
                + APP_SECRET + "&code=" + code + "&grant_type=" + WX_GRANT_TYPE;

        HttpResponse httpRespone = getHttpResponse(path);
        // Decoded with the entity's own or default charset, whereas the user info body below
        // forces UTF-8 so Chinese nicknames decode correctly.
        String josngString = EntityUtils.toString(httpRespone.getEntity());

        Gson gson = new Gson();

        WXAccessToken accessToken = gson.fromJson(josngString,
                new TypeToken<WXAccessToken>() {
                }.getType());

        path = WX_URL_USERINFO + "?access_token=" + accessToken.access_token
                + "&openid=" + accessToken.openid;
        httpRespone = getHttpResponse(path);
        josngString = EntityUtils.toString(httpRespone.getEntity(),
                "utf-8");
        WXUserMessage userMessage = gson.fromJson(josngString,
                new TypeToken<WXUserMessage>() {
                }.getType());
        // Token and expiry come from the first response and are copied onto the user record, so
        // callers get everything in one object.
        userMessage.access_token = accessToken.access_token;
        userMessage.expires_in = accessToken.expires_in;
        return userMessage;
    }

    /**
     * Each call creates its own client and shuts it down in finally, so no connection is reused
     * between the two requests.
     */
    private static HttpResponse getHttpResponse(String path) throws Exception {
        HttpClient httpclient = Utility.getNewHttpClient(null);
        try {
            HttpGet httpRequest = new HttpGet(path);
            // Socket read and connect timeouts are both 10000 ms, that is 10 seconds each.
            httpclient.getParams().setIntParameter("http.socket.timeout", 10000);
            httpclient.getParams().setIntParameter("http.connection.timeout", 10000);
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            // The body is buffered in memory before returning, because the finally block shuts the
            // connection manager down before callers read the entity.
            if (httpResponse.getEntity() != null) {
                httpResponse.setEntity(new BufferedHttpEntity(httpResponse.getEntity()));
            }
            return httpResponse;
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }

    @Override
    public void share() {

    }
}
