/*
 * Serializable share option: display name, int icon and share type.
 */
package com.lanravo.mallLib.domain;

import java.io.Serializable;

public class Share implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public int icon;
	public String type;// 分享类型
}
