/*
 * Node in the goods category tree. child holds nested categories and parentId with parentCatName
 * point upward, alongside optional ad fields. Apart from isVirtualGoods and child, every field is
 * text.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsCategory implements Serializable{
	
	public String cat_id;
	
	public String ad_pic; 
	
	public boolean isVirtualGoods;
	
	public ArrayList<GoodsCategory> child;

	public String cat_name;
	
	public String childId;
	
	public String parentId;
	
	public String parentCatName; 
	
	public String level;
	
	public String cat_img;
	
	public String ad_link;
	
	public String ad_enabled; 
	 
	public String typeid;
	
	public String ad_name;

}
