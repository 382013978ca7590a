/*
 * One titled group of bottom entries, like the sample above; its list stays null until filled.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.List;

public class MallBottomItem implements Serializable{
	/**
	 * title : 精选分类
	 * list : [{"bid":"16","logo":"...","name":"超值囤货","jump_type":"1","jump_link":"527"},
	 * {"bid":"1","logo":"...","name":"家居用品","jump_type":"1","jump_link":"82"}]
	 */

	public List<MallBottomNormalItem> list;
	public String title;

}
