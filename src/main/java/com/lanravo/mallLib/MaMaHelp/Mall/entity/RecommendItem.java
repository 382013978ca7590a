/*
 * Plain holder for one recommended goods entry: the usual price and sales fields plus p_id,
 * business type, recommendation image, brand and comment count. It has no logic.
 */
package com.lanravo.mallLib.MaMaHelp.Mall.entity;

public class RecommendItem {
	public String p_id;
	public String business_type;
	
	public String goods_id;
	public String goods_name;
	public String goods_thumb;
	public boolean is_sale;
	public String market_price;
	public String shop_price;
	public String discount;
	public String sold_number;
	public String rec_image;
	public String brand_id;
	public String comment_number;
	public String country_img;

	public String mod_number;
	public String is_on_sale;
}
