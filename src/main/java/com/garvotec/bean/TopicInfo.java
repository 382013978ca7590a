/*
 * Serializable record of one topic post: id, title, content, author nickname, star name, picture
 * URL, time, counts and status flags, all strings.
 */
package com.garvotec.bean;

import java.io.Serializable;

/**
 * 话题bean类
 *
 */
public class TopicInfo implements Serializable {
	public String posts_id;
	public String title;
	public String isdelete;
	public String nick_name;
	public String add_time;
	public String comments;
	public String status;
	public String isshow;
	public String likes;
	public String content;
	public String star_name;
	public String pic_url;

}
