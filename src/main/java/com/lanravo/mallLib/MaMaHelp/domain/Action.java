package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Which page to open (type) and the values it needs, passed between screens as an intent extra.
 * The values put in must be Serializable too.
 */
public class Action implements Serializable {
	private static final long serialVersionUID = 1L;

	public String type;
	private HashMap<String, Object> params = new HashMap<String, Object>();

	public void put(String key, Object value) {
		params.put(key, value);
	}

	/** The value stored under key, or null when there is none. */
	public Object get(String key) {
		return params.get(key);
	}
}
