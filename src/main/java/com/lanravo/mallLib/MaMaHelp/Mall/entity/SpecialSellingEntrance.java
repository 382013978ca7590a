/*
 * One entrance shortcut listed in SpecialSelling.entrance. Its sort_order is kept as text, not a
 * number.
 */
package com.lanravo.mallLib.MaMaHelp.Mall.entity;

import java.io.Serializable;

public class SpecialSellingEntrance implements Serializable{

	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String logo;
	public String jump_link;
	public String jump_type;
	public String sort_order;
}
