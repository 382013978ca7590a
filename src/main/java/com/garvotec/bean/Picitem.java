package com.garvotec.bean;

import java.io.Serializable;

/**
 * 大图图片数据
 *
 */
public class Picitem implements Serializable {
    public String id;
    public String title;//标题
    public String desc;//描述
    public String status;//1是显示 0 是不显示
    public String pic_num;//图集中图片的总数
    public String cover_url;//封面图
    public String star_gallery_group_id;// 图集ID
    public String star_id;
    public String isshow;
    public String isdelete;
    public String created;//创建时间
    /**
     * up holds likes and down holds comments, per their notes; both are numeric strings.
     */
    public String up;//点赞数
    public String down;//评论数
    public String img_url;//大图
    public String original_url;//原图
    public String thumb_url;//缩略图
}
