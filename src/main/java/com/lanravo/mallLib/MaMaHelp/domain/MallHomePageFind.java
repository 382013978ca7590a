/*
 * A comment entry with like state, the users who liked it and an extra image; it inherits every
 * comment field and getReply.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 买家秀实体类
 */
public class MallHomePageFind extends MallHomePageComment implements Serializable{
    /**
     * serialVersionUID增加序列化的兼容性，反序列化不必须。
     */
    private static final long serialVersionUID = 1L;

    public int is_like;// 是否点过赞
    public List<MallCommentUser> like_user;// 点赞用户信息
    public String config_image;// 如果本条是内容，那么此字段的图片要放大显示

}
