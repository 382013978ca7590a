/*
 * One status entry holding a code, a title and a btnClass string.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

public class MallStatusCode implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String code;
	public String title;
	public String btnClass;
}
