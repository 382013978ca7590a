/*
 * Per-item cart state held in primitives: limit id, selected count, choice and price.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

public class ShoppingCarItemStu {

    //该条数据的限购标志 如果为0表示不是限购商品
    public int limitId;
    //当前商品的选择的个数
    public int num;
    public int choice;
    //商品的价格
    public double price;
}
