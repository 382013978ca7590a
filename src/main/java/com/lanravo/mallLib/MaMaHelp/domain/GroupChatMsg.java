/*
 * Plain holder for one group chat message's fields, covering text, image sizes, audio, address and
 * sender details; it has no logic and every field is public.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

public class GroupChatMsg implements Serializable {
	public String id;
	public String type;
	public String from;
	public String t;
	public String gid;
	public String uid;
	public String text;
	public String data;
	public String nickname;
	public String tid;
	public String databaseId;
	public String userIcon;
	public String sendOr;
	public String unread;
	public String dateline;
	public int theight, twidth;
	public String pic;
	public String messageType;
	public int floor;
	public String cid;
	public String audioUrl;
	public String audioTime;
	public String address;
	/**
	 * width and height are doubles, while theight and twidth above are ints; the two pairs are
	 * separate fields.
	 */
	public double width;
	public double height;
	public String la;
	public String lo;
	public String cityName;
	public String dbId;
	public String title;
	public String desc;
	public String roomId;
	public String isFans;
	public String imageUrl;

}
