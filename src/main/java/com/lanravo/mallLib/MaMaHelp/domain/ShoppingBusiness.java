package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.List;

/**
 * One merchant block in the cart: a title, its item list, its parent group and two selection
 * flags.
 */
public class ShoppingBusiness implements Serializable {
    public String title;
    public List<ShoppingCarList> list;
    public ShoppingGroup shoppingGroup;

    public boolean isChecked;
    public boolean isCheckedDel = false;//商家中每一个item 的选中状态
}
