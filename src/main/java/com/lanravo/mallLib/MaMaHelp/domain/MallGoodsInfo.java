/*
 * The goods a comment belongs to, with its id, name, thumbnail, brand and category, each kept as a
 * string.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 评论所属商品的信息
 */
public class MallGoodsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String goods_id;
	public String goods_name;
	public String goods_thumb;
	public String brand_name;
	public String cat_id;
	public String cat_name;
}
