/*
 * One buyer's purchase entry for a goods detail page, with every value kept as a string.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 商品详情买家说内容
 */
public class GoodsDetailsBuyList implements Serializable{public String nickname;// 购买人昵称
    // 购买时间 2016-01-02 14：24
    public String pay_time;
    public String bbbirthday;// 宝宝生日
    public String goods_number;// 购买数量
    public String goods_attr;// 规格
}
