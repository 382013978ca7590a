/*
 * Coupon entry with code, worth, is_get and condition strings.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

public class SpecialCoupons {

    public String code;
    public String worth;
    public String is_get;
    public String condition;
}
