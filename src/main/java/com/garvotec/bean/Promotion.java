/*
 * Serializable promotion record that ties a goods item, SKU and product to a discount, a promotion
 * price and a start and end time, all held as strings.
 */
package com.garvotec.bean;

import java.io.Serializable;

/**
 * 促销
 *
 */
public class Promotion implements Serializable {
	public String id;
	public String goods_id;
	public String goods_name;
	public String discount;
	public String start_time;
	public String end_time;
	public String promote_price;// 促销价格
	public String is_delete;
	public String sku_id;
	public String add_time;
	public String sort;
	public String spec_id;
	public String product_id;
	public String update_time;
	public String goods_sn;
}
