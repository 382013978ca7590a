/*
 * One promotion option for a goods item, with a title, type, tag and id, plus a local isSelect
 * flag.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

public class ShoppingPromote implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public String type;
    /**
     * 1｜可以参加促销活动 0｜不可参加促销活动
     */
    public String tag;
    /**
     * 商品的促销活动id
     */
    public String id;

    public boolean isSelect;


}
