/*
 * One mall order as sent by the server: amounts, times, payment and shipping fields, status codes,
 * goods and button labels, held as strings or lists. ordertickelist starts empty, while
 * goods_list, status_code and nopayment_type stay null until filled, so code reading them must
 * check for null.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import com.garvotec.bean.Order_ticket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商城订单
 */
public class MallOrder implements Serializable {
    /**
     * serialVersionUID增加序列化的兼容性，反序列化不必须。
     */
    private static final long serialVersionUID = 1L;

    public String order_id;// 购买ID
    public String order_sn;// 订单号ID
    public String product_sn;
    /**
     * Amounts are strings, so any arithmetic on them needs parsing first.
     */
    public String goods_amount;// 订单金额
    public String shipping_fee;// 邮费
    public String order_amount;
    public String confirm_time;// 确认时间
    public String return_sn;
    /**
     * Order_ticket comes from another package; this is the only list in the class created up
     * front.
     */
    public ArrayList<Order_ticket> ordertickelist = new ArrayList<Order_ticket>();

    /**
     * 下单时间
     */
    public String add_time;
    /**
     * 物流名
     */
    public String shipping_name;
    /**
     * 支付ID
     */
    public String pay_id;
    /**
     * 快递单号
     */
    public String invoice_no;
    /**
     * 物流方式ID
     */
    public String shipping_id;
    /**
     * 是否物流订单0是服务订单,1物流订单
     */
    public String shipping_status;
    /**
     * 是否支付0未支付,1支付
     */
    public String pay_status;
    /**
     * 支付时间
     */
    public String pay_time;
    /**
     * 状态显示文字
     */
    public String order_status;
    /**
     * 订单类型
     */
    public String order_type;
    /**
     * 详情商品列表
     */
    public ArrayList<MallOrderGoods> goods_list;
    /**
     * 商铺名字(对接旧版)
     */
    public String shop_name;
    /**
     * 按钮文字
     */
    public String btn_title;
    /**
     * 按钮行为
     */
    public String btn_action;
    /**
     * 物流公司
     */
    public String express_company;
    /**
     * 订单状态 
     */
    public ArrayList<MallStatusCode> status_code;
    /**
     * 是否是宜品链订单
     */
    public String is_online_ticket;
    /**
     * 取消订单可使用的支付方式
     */
    public List<String> nopayment_type;
    /**
     * 状态样式
     */
    public String status_style;
}
