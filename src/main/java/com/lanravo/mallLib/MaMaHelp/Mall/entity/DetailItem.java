/*
 * Plain holder for one goods listing entry, with no parsing or logic. Callers set its public
 * fields directly.
 */
package com.lanravo.mallLib.MaMaHelp.Mall.entity;

public class DetailItem {

	public String goods_id;
	public String goods_name;
	public String goods_thumb;
	public String market_price;
	public String shop_price;
	public String discount;
	public String sold_number;
	public boolean is_sale;
	public String country_img;
	public String is_less;
	public String is_down;
	public String praise;

}
