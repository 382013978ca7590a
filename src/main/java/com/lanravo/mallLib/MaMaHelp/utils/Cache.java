package com.lanravo.mallLib.MaMaHelp.utils;

import java.util.HashMap;

/**
 * In-memory cache of objects shared between screens for the life of the process.
 */
public class Cache {

	private static final HashMap<String, Object> cache = new HashMap<String, Object>();

	public static synchronized void put(String key, Object value) {
		cache.put(key, value);
	}

	public static synchronized Object getCache(String key) {
		return cache.get(key);
	}

	public static synchronized void clear() {
		cache.clear();
	}
}
