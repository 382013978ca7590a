/*
 * Groups cart items under one purchase limit typed as ShoppingCarLimit.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShoppingCarLists {

    /**
     * Names the JSON key explicitly, so a renamed field still maps to limit.
     */
    @SerializedName("limit")
    public ShoppingCarLimit limit;

    public ArrayList<ShoppingCarList> list;

    public String limitid;
}
