/*
 * One region node, linked upward by parentid, with is_city kept as text.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

public class Cityinfo implements Serializable {

	public String id;
	public String parentid;
	public String city_name;
	public String is_city;

}
