/*
 * Extra data attached to a dynamic notice. DynamicNotice.getRealActionData fills these fields as
 * text from a parsed map, and keys missing from the map leave their fields null.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 获取对应动态通知附加信息
 */
public class ActionData implements Serializable {

	public String tid;
	public String bid;
	public String cid;
	public String content;
	public String floor;
	public String uid;
	public String gid;
	public String desc;
	public String nickname;
	public String face;
	public String goods_name;
	public String order_sn;
	public String id;
}
