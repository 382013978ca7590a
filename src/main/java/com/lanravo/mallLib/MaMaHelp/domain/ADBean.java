package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * The splash ad: its picture, what a tap opens (type 1-8) and the id that goes with it (a URL for type 8).
 */
public class ADBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String type;
	public String picture;
}
