/*
 * True for null or a zero-length string; whitespace counts as text.
 */
package com.szy.weibo.util;

public class TextUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
