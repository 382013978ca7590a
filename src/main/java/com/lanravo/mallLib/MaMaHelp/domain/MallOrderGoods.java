/*
 * Holds one ordered item as a public-field bean: goods identity and display data, order and return
 * numbers, status with its status codes, and optional review content. The fixed serialVersionUID
 * keeps serialized forms matching across builds.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MallOrderGoods implements Serializable {
    private static final long serialVersionUID = 1L;
    public String goods_id;
    public String goods_number;
    public String goods_name;
    public String goods_thumb;
    public String goods_attr;
    public String order_sn;
    public String return_sn;
    public String order_id;
    public String status;
    public ArrayList<MallStatusCode> status_code;
    public String apply_return_msg;
    public String product_sn;
    public String rec_id;
    public String return_price;
    public String curNum;
    public String country;
    public String country_img;
    public boolean hideLine;
    public String goods_price;

    public String comment_content;
    public List<Images> comment_pic;
    public String rating_num;
    public List<MyPicture> thumb;

    /**
     * Fills only id, name and thumbnail, so every other field stays null or false.
     */
    public MallOrderGoods(String mId, String mName, String mPic) {
        this.goods_id = mId;
        this.goods_name = mName;
        this.goods_thumb = mPic;
    }

    /**
     * Adds the review fields on top of the three basic ones. The lists are stored as the same
     * references that were passed in.
     */
    public MallOrderGoods(String mId, String mName, String mPic, String content, List<Images> pics, String rating, List<MyPicture> thumb) {
        this.goods_id = mId;
        this.goods_name = mName;
        this.goods_thumb = mPic;

        this.comment_content = content;
        this.comment_pic = pics;
        this.rating_num = rating;
        this.thumb = thumb;
    }

    /**
     * Leaves every field at its default, so callers set the public fields directly.
     */
    public MallOrderGoods() {
    }
}
