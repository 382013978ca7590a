/*
 * Groups an order's express summary with its list of trace entries; trace starts empty, while
 * expressInfo stays null until assigned.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 物流信息
 */
public class LogisticsInfo implements Serializable {
    /**
     * serialVersionUID增加序列化的兼容性，反序列化不必须。
     */
    private static final long serialVersionUID = 1L;
    public ExpressInfo expressInfo;
    public ArrayList<MallOrderExpress> trace = new ArrayList<MallOrderExpress>();

    /**
     * An inner class, not a static one, so it needs an enclosing instance.
     */
    public class ExpressInfo implements Serializable {
        public String order_sn;// 订单号
        public String express_company;// 物流公司
        public String shipping_status;// 物流状态
    }
}
