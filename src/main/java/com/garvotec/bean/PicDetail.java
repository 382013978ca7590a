/*
 * Serializable record of one picture's detail: id, thumbnail, original and image URLs, like and
 * comment counts, description and status.
 */
package com.garvotec.bean;

import java.io.Serializable;

/**
 * 图片详情数据bean
 *
 */
public class PicDetail implements Serializable {
	public String id;// 图集ID
	public String thumb_url;
	public String original_url;
	public String likes;
	public String comments;
	public String img_url;
	public String desc;// 图集介绍
	public String status;// 1 是显示 0 是不显示
}
