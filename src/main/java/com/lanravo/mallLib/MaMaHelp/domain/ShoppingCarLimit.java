package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * Purchase-limit record. itemCount is the only int, and every other field is a string.
 */
public class ShoppingCarLimit implements Serializable {
    public String limitid;
    public String brand_id;
    public String unit;
    public String title;
    public String maxnum;
    public String num;
    public int itemCount;
}
