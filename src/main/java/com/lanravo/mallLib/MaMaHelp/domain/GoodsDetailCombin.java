/*
 * Plain record for one bundle option on the goods detail page, identified by p_id. Its prices and
 * counts are all kept as text.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 商品详情 组合购买模型
 */
public class GoodsDetailCombin implements Serializable {
	private static final long serialVersionUID = 1L;
	public String p_id; //唯一标识
	public String link_ids;
	public String market_price; //原价
	public String shop_price;
	public String mod_number;
	public String product_number;
}
