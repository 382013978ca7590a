package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * The thumbnail of a picked picture (Images.thumbnails).
 */
public class Thumbnails implements Serializable {
	private static final long serialVersionUID = 1L;
}
