/*
 * Filter options for the goods list. data holds categories; each has a request key, a shown name,
 * and its items, each with an id and a display text.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品筛选条件：每类一个 key（请求参数名），list 为可选项
 */
public class MallSearchFilterList implements Serializable {

	public ArrayList<Category> data;

	public static class Category implements Serializable {
		public String key;
		public String name;
		public List<Item> list;
	}

	public static class Item implements Serializable {
		public String id;
		public String text;
	}
}
