/*
 * Holder for a stored chat message, with every value kept as a string; unlike GroupChatMsg it is
 * not Serializable.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

public class GroupChatMsgDb {
	public String id;
	public String uid;
	public String sendOr;
	public String text;
	public String gid;
	public String timestamp;
	public String uname;
	public String cid;
	public String mtype;
	public String backup_context;

	/**
	 * 这个是给show使用的
	 */
	public String myJson;
	/**
	 * 这个是给看到的时间使用的
	 */
	public String nativetime;

	public String unread;

	public String face;

	public String databaseId;

	public String isFans;//是否是粉丝

}
