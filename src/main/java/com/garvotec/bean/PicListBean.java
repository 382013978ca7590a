/*
 * Serializable list entry for one picture set: group id, title, cover URL, two preview picture
 * URLs and a picture count.
 */
package com.garvotec.bean;

import java.io.Serializable;

/**
 * 图集列表项数据bean
 *
 */
public class PicListBean implements Serializable {
	public String star_gallery_group_id;
	public String title;
	public String cover_url;// 封面url
	public String pic_three;// 首图url
	public String pic_two;// 第二张图url
	public String pic_num;// 图片总数
}
