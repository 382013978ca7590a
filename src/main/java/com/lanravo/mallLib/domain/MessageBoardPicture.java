/*
 * Serializable holder for one message picture's address and size, all strings.
 */
package com.lanravo.mallLib.domain;

import java.io.Serializable;

/**
 * 留言图片对象
 * 
 */
@SuppressWarnings("serial")
public class MessageBoardPicture implements Serializable{
	public String picture;
	public String width;
	public String height;
}
