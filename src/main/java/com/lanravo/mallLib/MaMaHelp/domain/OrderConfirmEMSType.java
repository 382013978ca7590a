/*
 * Shipping option with an id, a code and a name, all stored as strings.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

public class OrderConfirmEMSType {

    public String shippingid;
    public String shippingcode;
    public String shippingname;
}
