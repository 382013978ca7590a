/*
 * Serializable product record: identifiers, linked star, type, price range, sale and visibility
 * flags, stock and introduction, every field a string.
 */
package com.garvotec.bean;

import java.io.Serializable;

public class ProductBean implements Serializable{
	public String product_id;
	public String product_name;//商品名称
	public String relate_star_id;//星id
	public String relate_star_name;//星名称
	public String keywords;
	public String type;
	/**
	 * price, stock and the price range are strings, so parse them before comparing or summing,
	 * because text order differs from numeric order ("9" sorts after "10").
	 */
	public String price;
	public String order_channel;//订单来源
	public String sale_status;
	public String user_range;
	public String user_phone;
	public String is_vip;
	public String member_limit;
	public String isdelete;
	public String isshow;
	public String status;
	public String introduce;//产品介绍 请用web展现
	public String stock;
	public String high_price;//最高价格  与store_pic（场馆图片一样）
	public String low_price;//最低
	public String pic;//图片web
}
