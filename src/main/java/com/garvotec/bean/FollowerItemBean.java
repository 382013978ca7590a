/*
 * Serializable record of one followed post: text fields as strings, an int type and publish
 * status, a like flag and a list of PicBean images.
 */
package com.garvotec.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的关注点内容项bean
 *
 */
public class FollowerItemBean implements Serializable {
	public String posts_id;
	public String fan_wall_id;
	public String user_name;
	public String belong;
	public String title;
	public String likes;
	public String comments;
	public String user_pic;
	public String star_name;
	public String star_pic;
	public String add_time;
	/**
	 * Initialized to an empty list rather than null, so pictures can be added or iterated without
	 * a null check.
	 */
	public ArrayList<PicBean> arrayList = new ArrayList<PicBean>();
	public int type;
	public String content;
	public boolean islike;
	//0未发布，1发布成功，2发布失败
	public int status;
	public String star_id;
}
