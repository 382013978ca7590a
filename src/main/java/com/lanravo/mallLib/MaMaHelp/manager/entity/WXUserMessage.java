/*
 * Public string fields for one user's profile plus the token pair; the fixed serialVersionUID
 * keeps serialized copies readable while the fields stay compatible.
 */
package com.lanravo.mallLib.MaMaHelp.manager.entity;

import java.io.Serializable;

/**
 * 微信用户信息（sns/userinfo 的返回，Gson 解析），access_token、expires_in 由登录时补上
 */
public class WXUserMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public String openid;

    public String unionid;

    public String nickname;

    public String city;

    public String headimgurl;

    public String access_token;

    public String expires_in;

}
