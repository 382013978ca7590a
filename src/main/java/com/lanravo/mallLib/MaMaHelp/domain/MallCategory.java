/*
 * Summary of one goods item in a category list, with every value kept as a string. Three
 * constructors let callers fill none, five or all eight fields, and any field a constructor skips
 * stays null.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

public class MallCategory implements Serializable {
    /**
     * goods_id goods_thumb goods_name shop_price sold_number comment_number country_img (产地图片链接)
     * is_sale(是否促销) 零售价：1 折扣:2
     */
    public String goods_id;
    public String goods_thumb;
    public String goods_name;
    public String shop_price;
    public String sold_number;
    public String is_sale;
    public String comment_number;
    public String country_img;

    public MallCategory() {

    }

    /**
     * Leaves is_sale, comment_number and country_img null.
     */
    public MallCategory(String goods_id, String goods_thumb, String goods_name, String shop_price, String sold_number) {
        this.goods_id = goods_id;
        this.goods_thumb = goods_thumb;
        this.goods_name = goods_name;
        this.shop_price = shop_price;
        this.sold_number = sold_number;
    }

    /**
     * Parameter order differs from field order: is_sale comes last, after comment_number and
     * country_img, so swapped string arguments still compile.
     */
    public MallCategory(String goods_id, String goods_thumb, String goods_name, String shop_price,
            String sold_number, String comment_number, String country_img, String is_sale) {
        this.goods_id = goods_id;
        this.goods_thumb = goods_thumb;
        this.goods_name = goods_name;
        this.shop_price = shop_price;
        this.sold_number = sold_number;
        this.comment_number = comment_number;
        this.country_img = country_img;
        this.is_sale = is_sale;
    }
}
