/*
 * Holds one payment response as public strings: the payment type, the id, the parameters and
 * per-channel links or markup.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

public class MallPaymentPay implements Serializable{
	public String payment_type;
	public String payment_html;
	public String payment_wx; //微信支付链接
	public String payment_url;
	public String payment_upmp;//银联支付链接
	public String pay_id;
	public String pay_parmas;
}
