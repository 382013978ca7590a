/*
 * Reply of the buy-now check. ret and msg sit at the top level, and the product id, count and tip
 * are in data, which is read through getData.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 立即购买校验结果：ret 0 可买，data 为下单用的货品与数量
 */
public class GoodsDetailCheckBuy implements Serializable {

	public int ret;
	public String msg;
	private BuyData data;

	public BuyData getData() {
		return data;
	}

	public static class BuyData implements Serializable {
		public String p_id;
		public String number;
		public String tips;
	}
}
