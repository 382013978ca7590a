/*
 * One selectable goods attribute with its list of values. Each AttrValue's status marks whether
 * that value can currently be chosen.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsDetailAttr  implements Serializable{
	
	public String attr_id;
	public String attr_name;
	public String is_main;
	public String default_attr_id;
	/**
	 * Starts as an empty list, so it is not null unless replaced.
	 */
	public ArrayList<AttrValue> attr_value_list = new ArrayList<AttrValue>();
	
	public class AttrValue implements Serializable {
		public String attr_value_id;
		public String attr_value;	    // 颜色或者型号
		public int status ;	    		//状态：1为可选状态，0为不可选状态
		public String typeName;
	}
	
}
