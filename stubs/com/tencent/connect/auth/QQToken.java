// Stand-in for the QQ SDK's QQToken: the session (open id and access token) a Tencent instance holds.
package com.tencent.connect.auth;

public class QQToken {

	public String openId;
	public String accessToken;
}
