/*
 * One name and value pair from a goods detail's parameter table, kept as plain strings.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 商品详情参数
 */
public class GoodsDetailGoodsParam implements Serializable{
    private static final long serialVersionUID = 1L;
    public String attr_value;// 属性值
    public String attr_name;// 属性名
}
