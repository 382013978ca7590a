/*
 * An order discount entry with its code, count and price as strings, plus a boolean selection flag
 * that starts false.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 订单优惠信息
 */
public class MallOrderFavorableInfo implements Serializable {
    /**
     * 优惠ID
     */
    public String id;

    /**
     * 使用张数
     */
    public String count;

    /**
     * 每张优惠券的优惠代码
     */
    public String code;
    /** 价格(币) */
    public String price;
    /** 标题 */
    public String title;
    /** 副标题 */
    public String subtitle; // 描述信息
    /** 可显示，不可用优惠券 */
    public String is_show;
    /** 是否选中 */
    public boolean isCheck;

    /**
     * Lists every field in declaration order as name=value pairs inside brackets; null fields
     * print as null.
     */
    @Override
    public String toString() {
        return "MallOrderFavorableInfo [id=" + id + ", count=" + count + ", code=" + code + ", price=" + price + ", title="
                + title + ", subtitle=" + subtitle + ", is_show=" + is_show + ", isCheck=" + isCheck + "]";
    }

}
