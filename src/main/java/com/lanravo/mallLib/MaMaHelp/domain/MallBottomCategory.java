/*
 * Top-level data for a mall bottom section: grouped normal entries, each group a title with its
 * items, and a flat list of recommend entries.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.List;

public class MallBottomCategory implements Serializable{
	/**
	 * normal : [{"title":"精选分类","list":[{"bid":"16","logo":"...",
	 * "name":"超值囤货","jump_type":"1","jump_link":"527"},{"bid":"1","logo":"...",
	 * "name":"家居用品","jump_type":"1","jump_link":"82"}]},{"title":"打折专区","list":[{"bid":"14","logo":"...",
	 * "name":"打折专区","jump_type":"1","jump_link":"523"},{"bid":"15","logo":"...","name":"积分好礼",
	 * "jump_type":"1","jump_link":"525"}]}]
	 * recommend : [{"id":"86","logo":"...","jump_type":"3","jump_link":"11742"},
	 * {"id":"70","logo":"...","jump_type":"1","jump_link":"111"},
	 * {"id":"42","logo":"","jump_type":"3","jump_link":"11326"},
	 * {"id":"86","logo":"...","jump_type":"3","jump_link":"11742"},
	 * {"id":"70","logo":"...","jump_type":"1","jump_link":"111"}]
	 */

	public List<MallBottomItem> normal;
	/**
	 * Both lists stay null until filled; the sample above shows that the same recommend id can
	 * appear more than once.
	 */
	public List<MallBottomRecommendItem> recommend;

}
