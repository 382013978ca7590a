/*
 * Aggregates one order's detail view: payment info, express traces, goods grouped by shop, the
 * order header, a message block, shipping-way data and a goods-detail entry. Pay_Info and
 * OrderInfo are static and can be built alone. The other nested types are inner classes, so
 * constructing one needs an enclosing OrderDetail, as in detail.new UserAddress(). Serializing an
 * inner-class instance also writes its enclosing OrderDetail through the hidden outer reference.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetail implements Serializable{
	private static final long serialVersionUID = 1L;
    public Pay_Info pay_Info;
    public List<MallOrderExpress> mallOrderExpresss;
    public OrderGoodsDetailInfo orderGoodsDetailInfo;
    /**
     * Goods are grouped per shop, and each group holds a shop name and its MallOrderGoods list.
     */
    public ArrayList<OrderGoodsInfo> order_goods;
    public OrderInfo order_info;
    public Say_to_star say_to_star;
    public ShippingWay shippingWay;

    /**
     * One shop's slice of the order. An order spanning two shops gives two entries in order_goods.
     */
    public class OrderGoodsInfo implements Serializable{
        private static final long serialVersionUID = 1L;
        public String shop_name;
        public ArrayList<MallOrderGoods> list;
    }
    /**
     * Carries star_name, content and say_to_star_repay as plain strings.
     */
    public class Say_to_star implements Serializable{
        public String star_name;
        public String say_to_star_repay;
        public String content;
    }

    /**
     * Static, so it can be created without an OrderDetail. amount and createtime stay as strings,
     * not numbers or dates.
     */
    public static class Pay_Info implements Serializable{
        public String pay_id;
        public String pay_name;
        public String serial_number;
        public String amount;
        public String createtime;
    }
    /**
     * Static nested class carrying the order header: ids, status strings, timestamps, address
     * parts, the discount and amount breakdown, coins, freight and the status-code list. Among the
     * nested types, only this one and OrderGoodsInfo declare a serialVersionUID.
     */
    public static class OrderInfo implements Serializable{
        private static final long serialVersionUID = 1L;
        //系统编号
        public String id;
        public String parent_id;
        //订单号
        public String order_id;
        public String order_sn;
        public String order_type;
        public String sell_type;
        public String order_status;
        public String pay_status;
        public String shipping_status;
        public String shipping_type;
        public String is_delete;// 是否删除
        public String is_visable;// 是否可见
        //用户信息
        public String uid;
        //商家信息
        public String is_child;// 是否总订单
        public String partner_id;
        public String plat_form;
        public String object_id;
        public String web_time;
        public String confirm_time;
        public String pay_time;
        public String shipping_time;
        public String receipt_time;
        public String comment_time;
        public String comment_status;
        public String is_card;
        public String invoice_no;
        /**
         * A plain list of strings, the same shape as OrderConfirmInfo.nopayment_type.
         */
        public ArrayList<String> nopayment_type;
        public String city;
        public String province;
        public String country;
        public String district;
        public String address;
        public String postscript;
        public String consignee;
        public String mobile;
        //优惠信息
        public String discount;
        public String discount_price;// 优惠总金额，包括了优惠券金额
        public String coupon_price;// 优惠券金额
        public String fav_price;
        //商品信息
        public String order_amount;// 订单总金额
        public String goods_amount;// 商品总金额
        /**
         * Starts as an empty list, so reading it gives no null unless the field is overwritten.
         * Its element type is an inner class of OrderDetail.
         */
        public ArrayList<OrderGoodsDetailInfo> goods_list = new ArrayList<>();

        //美分信息
        public String coin;
        public String coin_price;// 使用美分抵扣金额
        //运费信息
        public String freight;
        public String express_company;
        public String shipping_fee;
        public String shipping_id;
        //其它信息
        public String create_time;
        public String format_create_time;
        public String pay_fee;
        public String pay_id;

        /**
         * Also starts empty. Each MallStatusCode holds a code, a title and a btnClass.
         */
        public ArrayList<MallStatusCode> status_code = new ArrayList<MallStatusCode>();
        public String status;
        public String status_style;

        public UserAddress user_address;
        public Favorable favorable;
        public String shop_name;
        /**
         * A long, while the other time fields here are strings.
         */
        public long surplus_time;
        public String return_sn;
        public String product_sn;
        public String butler_id;
    }

    /**
     * Address split into province, city, district and details. OrderInfo also has its own flat
     * province, city, district and address fields.
     */
    public class UserAddress implements Serializable{
        public String consignee;
        public String mobile;
        public String order_sn;
        public String province;
        public String city;
        public String district;
        public String details;
    }


    /**
     * Favorable record tied to an order by order_sn, with price, type and time as strings.
     */
    public class Favorable implements Serializable{
        public String fav_id;
        public String uid;
        public String related_id;
        public String order_sn;
        public String fav_price;
        public String fav_type;
        public String create_time;
    }
    /**
     * Goods-detail entry for a ticketed item: venue, city, show time, ticket name, count and
     * price, plus star message fields.
     */
    public class OrderGoodsDetailInfo implements Serializable{ //商品信息
        public String venu_id ;//场馆id
        public String city_name;
        public String show_time;
        public String schedular_name;
        public String is_gift;

        public String pic;
        public String venue_name;
        public String ticket_name;
        public String ticket_num;
        public String cate_parent_id;
        public String ticket_price;
        public String cate_parent_name;
        public String star_name;
        public String say_to_star_repay;
        public String content;
        public String sell_status;
    }

    /**
     * Delivery details: a ticket info URL, a ticket address, the receiver mobile, a file URL and
     * code_data.
     */
    public class ShippingWay implements Serializable{
        public String ticket_info_url;
        public String ticket_address;
        public String rece_mobile;
        public String file_url;
        public String code_data;
    }

}
