/*
 * Serializable SKU record: ids, prices, image and format strings, and a list of Attr name and
 * value entries.
 */
package com.garvotec.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SkuData implements Serializable {
	public String attr_id;//属性id
	public String attr_img;
	public String attr_value_format;
	public String mod_number;
	public String product_id;
	public String goods_id;
	public String sale_price;//售价
	public String sku_id;
	public String sku_sn;
	public String market_price;//市场价格
	/**
	 * Starts empty rather than null.
	 */
	public ArrayList<Attr> attr_value = new ArrayList<>();

	/**
	 * Attr is an inner, non-static class, so each instance holds a reference to an enclosing
	 * SkuData and cannot be created without one; serializing an Attr also serializes that SkuData.
	 */
	public class  Attr implements Serializable{
		public String attr_id;//属性id
		public String attr_value_id;//属性值id
		public String attr_value;//属性值
		public String attr_name;
	}
}
