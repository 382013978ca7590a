/*
 * Member level record. Every field is a String, isShow included, not a boolean.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

public class MemberLevel implements Serializable{
	public String level_id;
	public String level_name;
	public String level_url;
	public String level_picture;
	public String isShow;
}
