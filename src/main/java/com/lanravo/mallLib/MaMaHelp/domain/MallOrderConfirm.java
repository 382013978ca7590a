package com.lanravo.mallLib.MaMaHelp.domain;

/**
 * 商城订单结算页数据
 */
public class MallOrderConfirm {
    /**
     * 地址信息
     */
    public String address;

    /**
     * 商品清单
     */
    public String goods_list;

    /**
     * 支付方式
     */
    public String paytype;

    /**
     * 配送方式
     */
    public String express;

    /**
     * 发票抬头
     */
    public String invoice;

    /**
     * 商品优惠券{优惠券代码:数量}多套优惠券以下划线（-）隔开，组合形式如：a:1-b:3
     */
    public String favorable;

    /**
     * 商品金额详情
     */
    public String amount;
}
