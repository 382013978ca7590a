/*
 * Holds only the nested Item type, whose one field is the text shown for a brand.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 特卖的品牌筛选项
 */
public class SpecialBrands implements Serializable {

	public static class Item implements Serializable {
		public String text;
	}
}
