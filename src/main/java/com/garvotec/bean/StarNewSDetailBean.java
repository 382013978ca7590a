/*
 * Holds one news article's detail as strings: title, content, image, keywords, source, times,
 * status, and like and comment counts.
 */
package com.garvotec.bean;

/**
 * bean信息
 */
public class StarNewSDetailBean {
	public String modifytime;
	public String createtime;
	public String copyfrom;
	public String keywords;
	public String content;
	public String title;
	public String publish_time;
	public String image;
	public String comments;
	public String status;
	public String likes;
}
