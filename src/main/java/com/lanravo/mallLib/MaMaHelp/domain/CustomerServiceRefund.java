/*
 * Data for the customer-service refund page: order and refund amounts, the refund status with its
 * code list, and the refunded goods. Every value except the lists is text.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 客服退款页面模型
 */
public class CustomerServiceRefund   implements Serializable {
	private static final long serialVersionUID = 1L;
	public String order_sn;
    public String refund_fee;
	public ArrayList<MallStatusCode> status_code;
	public String status;
	public String msg;
	public String return_sn;
	public String ctime;
	public String web_time;
	public String order_amount;
	public ArrayList<MallOrderGoods> goods;
	
	
	
}
