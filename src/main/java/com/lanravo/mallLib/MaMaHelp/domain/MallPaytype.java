/*
 * Describes one selectable payment method. Every attribute, including the fee and the flags such
 * as is_cod, is kept as a String.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

public class MallPaytype {
    public String pay_id;
    public String pay_code;
    public String pay_name;
    public String pay_fee;
    public String pay_desc;
    public String pay_order;
    public String pay_config;
    public String pay_icon;
    public String is_cod;
    public String is_online;
    public String is_enabled;

}
