package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 关键字搜索
 */
public class KeywordSearch implements Serializable {

	/**
	 * 输入框下拉数据
	 */
	public KeywordSearchBoxHot box;
	/**
	 * 输入框下拉数据
	 */
	public List<KeywordSearchBoxHot> hot;
}
