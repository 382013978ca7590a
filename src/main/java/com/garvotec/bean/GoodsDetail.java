/*
 * Serializable record of a product's detail fields, all stored as strings: name, identifiers,
 * pricing, sale window, timestamps, counts and flags.
 */
package com.garvotec.bean;

import java.io.Serializable;

/**
 * 商品详情第一项信息
 *
 */
public class GoodsDetail implements Serializable {
	public String goods_name;// 商品名称
	public String brand_id;
	public String cat_id;
	public String goods_sn;
	public String goods_brief;// 商品简介
	public String goods_desc;
	public String discount;
	public String onsale_time;
	public String unsale_time;
	public String update_time;
	public String create_time;
	/**
	 * Flags such as is_on_sale, is_delete and is_package are strings, so checks must compare text,
	 * not booleans.
	 */
	public String is_on_sale;
	public String is_delete;
	public String del_msg;
	public String market_price;// 市场价格
	public String shop_price;// 本店售价
	public String comment_number;
	public String favorite_number;
	public String goods_img;
	public String goods_thumb;
	public String goods_id;
	public String sold_number;
	public String ship_template_id;
	public String is_package;
}
