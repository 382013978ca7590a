package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 商品详情优惠券信息
 */
public class GoodsDetailCoupon implements Serializable {
    /**
     * serialVersionUID增加序列化的兼容性，反序列化不必须。
     */
    private static final long serialVersionUID = 1L;

    public String coupon_id;// 优惠券ID
    /**
     * Compared as text, so check against "1", not a number.
     */
    public String is_get;// 是否可领 0不可领 1可领
    public String title;// 标题
    public String sub_title;// 标题右侧
    public String valid_time;// 有效时间
    public String instr;// 使用说明
}
