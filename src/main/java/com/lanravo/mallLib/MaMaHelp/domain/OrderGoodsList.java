package com.lanravo.mallLib.MaMaHelp.domain;

import java.util.List;

public class OrderGoodsList {

    /**
     * Groups cart lines under a title. total_price is a string as received.
     */
    public String title;
    public String total_price;
    public List<ShoppingCarList> list;

}
