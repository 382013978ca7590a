/*
 * Holds one record of a goods-application listing and builds it from a JSON object string.
 * parseInfo fills each public field by key and always returns an instance, even on empty or
 * malformed input, with unset fields left null.
 */
package com.lanravo.mallLib.MaMaHelp.Mall.entity;

import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import org.json.JSONObject;

public class Apply_goodsInfo {

	public String id;
	public String type;
	public String goods_id;
	public String goods_link;
	public String goods_name;
	public String goods_thumb;
	public String goods_price;
	public String start_time;
	public String end_time;
	public String amount;
	public String apply_nums;
	public String reback_type;
	public String reback_value;
	public String doren;
	public String fansnum;
	public String lv;
	public String buy_num;
	public String buy_amount;
	public String visable;
	public String create_time;
	public String update_time;
	public String sorts;
	public String is_delete;
	
	/**
	 * Keys are read in field order, and getString throws on a missing key. So one absent required
	 * key ends parsing at that point: earlier fields keep their values and all later ones stay
	 * null.
	 */
	public static Apply_goodsInfo parseInfo(String jsonString) {
		Apply_goodsInfo item = new Apply_goodsInfo ();
		// When StringUtils.isEmpty reports the input empty, an instance with every field null is
		// returned.
		if (!StringUtils.isEmpty(jsonString)) {
			try {
				JSONObject jobj = new JSONObject(jsonString);
				item.id = jobj.getString("id");
				item.type = jobj.getString("type");
				item.goods_id = jobj.getString("goods_id");
				item.goods_link = jobj.getString("goods_link");
				item.goods_name = jobj.getString("goods_name");
				item.goods_thumb = jobj.getString("goods_thumb");
				item.goods_price = jobj.getString("goods_price");
				item.start_time = jobj.getString("start_time");
				item.end_time = jobj.getString("end_time");
				item.amount = jobj.getString("amount");
				item.apply_nums = jobj.getString("apply_nums");
				item.reback_type = jobj.getString("reback_type");
				// reback_value alone is optional. optString with a null fallback leaves it null
				// when the key is absent, instead of aborting the remaining fields.
				item.reback_value = jobj.optString("reback_value", null);
				item.doren = jobj.getString("doren");
				item.fansnum = jobj.getString("fansnum");
				item.lv = jobj.getString("lv");
				item.buy_num = jobj.getString("buy_num");
				item.buy_amount = jobj.getString("buy_amount");
				item.visable = jobj.getString("visable");
				item.create_time = jobj.getString("create_time");
				item.update_time = jobj.getString("update_time");
				item.sorts = jobj.getString("sorts");
				item.is_delete = jobj.getString("is_delete");
			} catch (Exception e) {
				// The failure is only logged. The caller gets the partly filled item back, not an
				// exception.
				e.printStackTrace();
			}
		}
		return item;
	}
}
