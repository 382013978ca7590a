/*
 * Another model of the same goods, with the same four string fields as a recommended item.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 商品详情里的其它型号
 */
public class GoodsDetailOther implements Serializable {

	private static final long serialVersionUID = 1L;

	public String goods_id;
	public String goods_name;
	public String goods_thumb;
	public String shop_price;
}
