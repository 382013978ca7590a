/*
 * Carries one discussion topic shown on a goods detail page; the post time is stored as a raw
 * number and exposed only through a formatted getter.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.io.Serializable;

/**
 * 商品详情美妈讨论话题
 */
public class GoodsDetailTopic implements Serializable{
    private static final long serialVersionUID = 1L;

    // 发帖id号
    public String id;
    // 发帖人id号
    public String uid;
    // 昵称
    public String nickname;
    // 发贴人头像
    public String face;
    // 宝宝生日
    public String bbbirthday;
    // 宝宝类型，0是宝宝未出生，1是已出生
    public String bbtype;
    // 话题标题
    public String title;
    // 话题内容
    public String content;
    // 话题图片
    public String picture;
    
    private long dateline;
    /**
     * A zero stamp, which is also the unset default, gives an empty string instead of the text
     * from Tools.getDiffByTimeStampString.
     */
    public String getDateline() {
        return dateline != 0 ? Tools.getDiffByTimeStampString(dateline) : "";
    }
    
    // 评论总数
    public String comments;
}
