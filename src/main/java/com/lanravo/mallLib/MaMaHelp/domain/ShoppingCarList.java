/*
 * One cart line with goods data, selection flags, its owning group and business, and a loosely
 * typed limit that getLimit turns into a ShoppingCarLimit.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

public class ShoppingCarList implements Serializable {
    public static final long serialVersionUID = 1L;
    public String cart_id;
    public String p_id;
    public String goods_id;
    public String goods_number;
    public String goods_name;
    public String goods_thumb;
    public String shop_price;
    public String limit_number;
    public String country_img;
    public boolean isChecked;
    public String limitid;
    public String is_on_sale;
    public String buy_status;
    public String buy_limit_num;
    public String product_attr; //订购的商品属性
    public String market_price; //市场价格
    /**
     * group and shoppingBusiness point to parent objects, so serializing one item also serializes
     * those objects.
     */
    public ShoppingGroup group; //所属组名字
    public ShoppingBusiness shoppingBusiness; //所属商家
    public String business_type; //商品类型
    public String goods_select; //商品最终要购买的商品数量
    public String mod_number;
    public String max_number; //限购比较

    public boolean isCheckedDel;//每一个item 的选中状态
    /**
     * Typed as Object because the value may arrive as an object or as an empty array.
     */
    public Object limit; //限购信息

    /**
     * Converts limit by writing it to JSON with Gson and parsing that text as ShoppingCarLimit. It
     * returns null when limit is null, when it serializes to "[]" (for example an empty list), or
     * when parsing throws.
     */
    public ShoppingCarLimit getLimit() {
        Gson gson = new Gson();
        if (limit != null) {
            String json = gson.toJson(limit);
            if (!TextUtils.isEmpty(json) && !"[]".equals(json)) {
                try {
                    return gson.fromJson(json, new TypeToken<ShoppingCarLimit>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
