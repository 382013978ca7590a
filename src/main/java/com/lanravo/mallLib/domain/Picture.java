/*
 * Serializable picture with size, like and comment data; isAdd marks the slot for adding a
 * picture.
 */
package com.lanravo.mallLib.domain;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Picture implements Serializable {
	public String pics;
	public String thumb;
	public int pic_id;
	public int width;
	public int height;
	public String like_num;
	public int is_like;//0未赞,1已赞
	public String comment_num;
	public String mPicturepic;
	public boolean isAdd;//是否是 添加图片
}
