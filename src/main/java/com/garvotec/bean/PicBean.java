/*
 * Serializable pair of a post picture id and its picture URL.
 */
package com.garvotec.bean;

import java.io.Serializable;

/**
 * 图片项数据bean
 */
public class PicBean implements Serializable {
	public String posts_pic_id;
	public String pic_url;
}
