/*
 * Mutable, serializable record of one banner entry: text fields kept as strings, an integer
 * adPosition, and a list of exposure URLs next to the single exposureurl.
 */
package com.garvotec.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Banner implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized Banner objects readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	public String adtype;
	public String color;
	public String brushurl;
	public String grouponid;
	public String id;
	public String lineone;
	public String linethree;
	public String linetwo;
	public String pic;
	public String showtime;
	public String tid;
	public String title;
	public String type;
	public String url;
	public int adPosition;
	public String exposureurl;
	public ArrayList<String> exposureurls;
}
