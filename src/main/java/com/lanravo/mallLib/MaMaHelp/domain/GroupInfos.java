package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

public class GroupInfos implements Serializable{
	/**
	 * title : 独家热销
	 * type : NORMAL/RECOMMEND  //NORMAL表示点击进入商品黑板报或周刊 ；RECOMMEND表示点击进入推荐商品列表
	 * jump_type : 1  //jump_type=1，表示进入商品黑板报或商品周刊 ;jump_type=2，表示进入推荐商品列表
	 * jump_link ：277     //如果jump_type=1，jump_link参数表示商品黑板报/商品周刊id ;如果jump_type=2，jump_link参数为空
	 */
	public String title;
	public String type;

	/**
	 * Compare against "1" or "2" as text. jump_link has meaning only when this is "1".
	 */
	public String jump_type;
	public String jump_link;
}
