package com.garvotec.bean;

import java.io.Serializable;

public class AccountInfo implements Serializable {
	public String user_id;//用户id
	public String phone;//手机号
	/**
	 * Stored as text in fen: "1999" displays as 19.99.
	 */
	public String balance;//余额 返回分  需要/100
	public String payment_card;//支付宝账号
	public String pa_ps;//支付宝密码  1为有支付密码 0为无
	public String ba_ps;//提现密码    1为有支付密码 0为无
}
