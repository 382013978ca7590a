/*
 * Holds one return case: order and return numbers, reason, amount, status with status codes,
 * pictures, express options, the return address, goods and trace entries, and a countdown. Express
 * and Address are inner classes, so they are built from an existing RefundReturnDetail.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class RefundReturnDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    public class Express implements Serializable {
        private static final long serialVersionUID = 1L;

        public String id;
        public String name;
    }

    public class Address implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name;
        public String phone;
        public String detail;
    }

    public String order_sn;
    public String return_sn;
    public String applyType;
    public String reason;
    public String return_amount;
    public String status;
    public ArrayList<MallStatusCode> status_code;
    public String desc;
    public ArrayList<String> picture;
    public String fillExpress_no;

    public ArrayList<Express> express;
    public Address address;
    public ArrayList<MallOrderGoods> order_goods;

    public ArrayList<MallOrderExpress> return_trace;
    /**
     * Starts false, and nothing in this class sets it.
     */
    public boolean isExpand;

    public String return_express_name;
    public String return_express_no;
    
    public String is_modify;

    public String web_time;
    /**
     * A long, while web_time is kept as a String.
     */
    public long countdown;
}
