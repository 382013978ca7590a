/*
 * Carries the access token, its lifetime and the openid as plain public strings.
 */
package com.lanravo.mallLib.MaMaHelp.manager.entity;

/**
 * 微信授权凭证（sns/oauth2/access_token 的返回，Gson 解析）
 */
public class WXAccessToken {

    public String access_token;

    public String expires_in;

    public String openid;

}
