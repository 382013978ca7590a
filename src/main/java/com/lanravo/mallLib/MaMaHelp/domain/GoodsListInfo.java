/*
 * One goods entry in a list, with every value kept as a server string. Two getters turn the sold
 * and comment counts into display text, where an empty string means the count is hidden.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 商品列表数据结构
 */
public class GoodsListInfo implements Serializable {
    public String               goods_id;                 // 商品id
    public String               goods_name;               // 商品名
    public String               goods_thumb;              // 缩略图
    public String               discount;                 // 商品折扣，0-1 保留 2位小数
    public String               discount_rate;            // 折扣率
    public String               is_sale;                  // 是否促销（零售价：1 折扣:2）
    public String               sold_number;              // 销量
    public String               shop_price;               // 商品价格
    public String               comment_number;           // 商品评论数
    public String               country_img;              // 尖角
    public String               cname;                    // 拼团
    public String               is_less;                  // 已结束（1）
    public String               praise;                   // 点赞数
    public String               is_down;                  // 下架（1）
    public String               market_price;             // 市场价

    /**
     * 销量：
     * @return 不小于10w取"10万+" 返回空则不显示
     */
    public String getSoldNum() {
        String result = "";
        // Null or empty sold_number shows "0"; otherwise "99999" passes through unchanged, and
        // "100000" or more becomes the capped label.
        if (TextUtils.isEmpty(sold_number)) {
            result = "0";
        } else {
            try {
                result = Integer.parseInt(sold_number) < 100000 ? sold_number : "10万+";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 评论数：
     * @return 不小于1w取"10万+" 返回空则不显示
     */
    public String getCommentNum() {
        String result = "";
        // Same scheme as getSoldNum but with a threshold of 10000: "9999" passes through, "10000"
        // gives the capped label, and empty input gives "0".
        if (TextUtils.isEmpty(comment_number)) {
            result = "0";
        } else {
            try {
                result = Integer.parseInt(comment_number) < 10000 ? comment_number : "10万+";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
