/*
 * Records one selected filter on a goods list: the request key plus the chosen child id and text.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 商品列表筛选条件
 */
public class GoodsListAttrChoice implements Serializable, Cloneable {

    public String key;// 对应传递参数
    public String childId;// 当前选中的子栏目ID
    public String childText;// 当前选中的子栏目名

    public GoodsListAttrChoice(String key, String childId, String childText) {
        this.key = key;
        this.childId = childId;
        this.childText = childText;
    }

    /**
     * Shallow copy through Object.clone, so the copy shares the same three strings; the catch path
     * returns null.
     */
    @Override
    public GoodsListAttrChoice clone() {
        GoodsListAttrChoice o = null;
        try {
            o = (GoodsListAttrChoice) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
