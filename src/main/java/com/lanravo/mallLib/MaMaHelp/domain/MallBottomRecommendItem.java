/*
 * One recommend entry: an id, a logo, and a jump type with its link.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

public class MallBottomRecommendItem implements Serializable
{
	/**
	 * id : 86
	 * logo : 图片地址
	 * jump_type : 3
	 * jump_link : 11742
	 */

	public String id;
	public String logo;
	public String jump_type;
	public String jump_link;
}
