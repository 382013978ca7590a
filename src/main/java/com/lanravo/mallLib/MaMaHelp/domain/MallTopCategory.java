/*
 * One category entry with an image, id and name, plus a jump type with its link.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

public class MallTopCategory implements Serializable{

	public String cat_img;
	public String cat_id;
	public String jump_link;
	public String jump_type;
	public String cat_name;
}
