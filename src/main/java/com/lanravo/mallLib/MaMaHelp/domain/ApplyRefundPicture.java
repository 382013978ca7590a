/*
 * One slot in the refund picture grid. isAdd marks the add-picture placeholder; otherwise icon
 * holds the picture.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

public class ApplyRefundPicture implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public boolean isAdd;
	public String icon;
	 
}
