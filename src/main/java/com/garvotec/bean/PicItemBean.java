/*
 * Serializable record of one picture within a set: id, thumbnail URL, like and comment counts,
 * description and status.
 */
package com.garvotec.bean;

import java.io.Serializable;

/**
 * 图片内的具体图片数据bean
 *
 */
public class PicItemBean implements Serializable {
	public String id;// 图片ID
	public String thumb_url;
	public String likes;
	public String comments;
	public String desc;// 图片介绍
	public String status;// 1是显示 0 是不显示
}
