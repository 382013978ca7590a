package com.garvotec.bean;

/**
 * 快递类型
 */
public class OrderConfirmEMSType {
    /**
     * Not Serializable, unlike most beans in this package.
     */
    public String shippingid;//id
    public String shippingcode;//编号
    public String shippingname;//快递名称
}
