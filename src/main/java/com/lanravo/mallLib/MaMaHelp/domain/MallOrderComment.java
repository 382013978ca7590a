package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商城订单评论
 */
public class MallOrderComment implements Serializable {
    public String comment_id;// 评论id
    public String comment_rank;// 星级
    public String goods_id;// 商品ID
    public String content;// 内容
    public String goods_name;// 商品名
    public String goods_thumb;// 商品缩略图
    public ArrayList<String> images;

    /**
     * Leaves every field null, including images.
     */
    public MallOrderComment() {
        super();
    }

    /**
     * 有参数构造方法
     * @param comment_id
     * @param comment_rank
     * @param goods_id
     * @param content
     * @param goods_name
     * @param goods_thumb
     * @param images
     */
    public MallOrderComment(String comment_id, String comment_rank, String goods_id, String content,
            String goods_name, String goods_thumb, ArrayList<String> images) {
        super();
        this.comment_id = comment_id;
        this.comment_rank = comment_rank;
        this.goods_id = goods_id;
        this.content = content;
        this.goods_name = goods_name;
        this.goods_thumb = goods_thumb;
        // The list is stored by reference, so later changes made by the caller are visible here.
        this.images = images;
    }

}
