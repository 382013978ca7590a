/*
 * Holds order-confirmation data: amounts as strings, goods in OrderGoodsList sections, the
 * delivery address, coupons, payment-type strings, favorable entries and freight text.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.List;

public class OrderConfirmInfo implements Serializable {

    public String orderPayAmount;
    public String totalPrice;
    public String totalAmount;
    public String couponAmount;
    public String shippingFee;
    public String discount;

    /**
     * Each section carries a title, its total price and its ShoppingCarList items.
     */
    public List<OrderGoodsList> goodsList;

    public MallAddress address;

    public List<OrderCouponList> coupon_list;
    public List<String> nopayment_type;
    public String is_have_promotion;

    public String isNeedCard;
    public String rf;
    public List<MallOrderFavorableInfo> favorable;
    /**
     * 最近一次购买记录
     */
    public String history_pay_type;
    /**
     * 商品针运费提示信息
     */
    public String freight;
    public String express_text;
}
