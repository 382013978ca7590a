// Stand-in for the Tencent Weibo SDK's AccountModel: the account an access token belongs to.
package com.tencent.weibo.sdk.android.model;

public class AccountModel {

	public AccountModel(String accessToken) {
	}
}
