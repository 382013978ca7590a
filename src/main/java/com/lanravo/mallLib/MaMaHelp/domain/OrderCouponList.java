/*
 * One coupon choice: id, title and worth, with a local isCheck flag.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

public class OrderCouponList implements Serializable {

    public String coupon_id;
    public String coupon_title;
    public String coupon_worth;
    public boolean isCheck;

    /**
     * Builds a bracketed text of all four fields. Null fields print as null.
     */
    @Override
    public String toString() {
        return "OrderCouponList [coupon_id=" + coupon_id + ", coupon_title="
                + coupon_title + ", coupon_worth=" + coupon_worth
                + ", isCheck=" + isCheck + "]";
    }

}
