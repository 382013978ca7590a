/*
 * Plain serializable brand record with no logic. Every field, including the activity rate and
 * category id, is stored as text.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

public class Brand implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 品牌id
	 */
	public String brand_id;
	/**
	 * 品牌名字
	 */
	public String brand_name;
	/**
	 * 品牌logo
	 */
	public String brand_logo;
	/**
	 * 品牌下活跃度
	 */
	public String rate;
	/**
	 * 品牌类别id
	 */
	public String cat_id;
	/**
	 * 品牌首字母key
	 */
	public String key;

}
