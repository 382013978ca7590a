package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 关键字搜索数据
 */
public class KeywordSearchBoxHot implements Serializable {

	/**
	 * 传递参数
	 */
	public String value;
	/**
	 * 名字
	 */
	public String word;
	/**
	 * 跳转页面 1：关键字搜索列表 2：精品进入具体页面3 4 7
	 */
	public String typeid;
}
