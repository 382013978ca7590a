/*
 * Response with ret and msg strings and a nested Data that holds notpay_num.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

public class OrderRequestMsg implements Serializable {
    public String msg;
    public String ret;
    public Data data;

    public class Data implements Serializable {
        public String notpay_num;
    }
}
