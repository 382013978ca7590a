/*
 * Serializable holder of one goods attribute's name, value and ids.
 */
package com.garvotec;

import java.io.Serializable;

public class GoodsAttr implements Serializable{

	public String attr_name;
	public String attr_value;
	public String arrt_id;
	public String attr_value_id;
	
}
