/*
 * One titled section of order goods with its total price and cart items.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.List;

public class OrderGoodsList implements Serializable {

    public String title;
    public String total_price;
    public List<ShoppingCarList> list;

}
