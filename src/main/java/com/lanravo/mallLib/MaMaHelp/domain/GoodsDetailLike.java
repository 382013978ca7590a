/*
 * A recommended goods item with id, name, thumbnail and price, each kept as the reply's string.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 商品详情里推荐的商品（同类推荐、品牌热销）
 */
public class GoodsDetailLike implements Serializable {

	private static final long serialVersionUID = 1L;

	public String goods_id;
	public String goods_name;
	public String goods_thumb;
	public String shop_price;
}
