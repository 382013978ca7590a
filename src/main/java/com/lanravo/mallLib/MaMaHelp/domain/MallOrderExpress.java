/*
 * One trace step of a shipment, with the server fields as strings plus two booleans that start
 * false.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

public class MallOrderExpress implements Serializable {

    /**
     * serialVersionUID增加序列化的兼容性，反序列化不必须。
     */
    private static final long serialVersionUID = 1L;

    public String OperateId;// 操作ID
    public String FormCode; // 起始地代码
    public String Operator;// 操作人
    public String Status;// 快件状态
    public String WaybillNo;// 物流单号
    public String DeliverCode;// 物流代码
    public String desc;// 时间(2007-06-13 17:15:48)
    public String shipping_name;// 物流名
    public String invoice_no;// 物流单号
    /**
     * isFirst and hideLine default to false, and nothing in this class sets them.
     */
    public boolean isFirst;// 是否是第一个
    public boolean hideLine;
    public String dateline;
}
