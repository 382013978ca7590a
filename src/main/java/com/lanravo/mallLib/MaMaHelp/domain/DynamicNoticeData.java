/*
 * One page of dynamic notices: the notices in list and the overall count in total.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicNoticeData implements Serializable{

	public static final long serialVersionUID = 1L;

	public ArrayList<DynamicNotice> list;  
	public int total;

 
}
