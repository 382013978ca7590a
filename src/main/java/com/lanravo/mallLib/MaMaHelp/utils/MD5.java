package com.lanravo.mallLib.MaMaHelp.utils;

import java.security.MessageDigest;

public class MD5 {

	/** MD5 of the UTF-8 bytes of str, as 32 lowercase hex digits. */
	public static String md5(String str) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
