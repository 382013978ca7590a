/*
 * Filter conditions for special sales, read from data.attr. Each attribute has a request key, a
 * shown name, its items with id and text, and an int selection index.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 特卖筛选条件（/api-special/getCondition）
 */
public class SpecialCondition implements Serializable {

	public Data data;

	public static class Data implements Serializable {
		public List<Attr> attr;
	}

	public static class Attr implements Serializable {
		public String key;
		public String name;
		public List<Item> list;
		public int selection;// 已选项，-1 无

		public static class Item implements Serializable {
			public String id;
			public String text;
		}
	}
}
