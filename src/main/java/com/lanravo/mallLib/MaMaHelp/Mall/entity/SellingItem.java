/*
 * Model for one special-sale list entry. type picks one of the three TYPE_ constants, and list
 * lets an entry carry nested child entries. equals identifies an entry by type plus spec_id.
 */
package com.lanravo.mallLib.MaMaHelp.Mall.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 特卖item
 */
public class SellingItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int TYPE_SPECIAL = 0;
	public static final int TYPE_SECOND = 1;
	// 顶部专场
	public static final int TYPE_TOP = 2;
	/**
	 * Defaults to TYPE_SPECIAL. Both isSecond and equals read it.
	 */
	public int type = TYPE_SPECIAL;
	public String banner;
	public String spec_id;
	public String spec_name;
	public String discount;
	public String typeid;

	public String notice;
	public String hits;
	public boolean is_hits;
	public String ad_link;
	public boolean is_start;
	public boolean is_remind;
	
	public String sold_total_nums;

	public List<SellingItem> list;
	// 标示秒杀结束并加了标签
	public boolean is_fin = false;

	public boolean isSecond() {
		return type == TYPE_SECOND;
	}

	/**
	 * Two entries match only when this spec_id is non-null and both type and spec_id agree. The
	 * same spec_id under two types stays distinct, and an entry whose spec_id is null equals
	 * nothing.
	 */
	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if(o != null && o instanceof SellingItem){
			SellingItem item = (SellingItem) o;
			if(spec_id != null && item.type == type && spec_id.equals(item.spec_id)){
				ret = true;
			}
		}
		return ret;
	}
	
	
}
