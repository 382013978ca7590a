/*
 * One page of goods comments: comment_number as text, and a list that starts empty rather than
 * null.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsDetailCommentsInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String comment_number;  
	public ArrayList<GoodsDetailComment> list = new ArrayList<GoodsDetailComment>();
}
