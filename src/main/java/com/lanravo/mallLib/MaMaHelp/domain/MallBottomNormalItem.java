package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

public class MallBottomNormalItem implements Serializable{
	/**
	 * bid : 16
	 * logo : 图片地址
	 * name : 超值囤货
	 * jump_type : 1
	 * jump_link : 527
	 */

	public String bid;
	public String logo;
	public String name;
	/**
	 * Text values; compare them as strings, e.g. "1".
	 */
	public String jump_type;
	public String jump_link;
}
