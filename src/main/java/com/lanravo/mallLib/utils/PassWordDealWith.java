/*
 * Turns a password into a digest by hashing, reversing and hashing again, and scores password
 * strength by character classes.
 */
package com.lanravo.mallLib.utils;

import com.lanravo.mallLib.MaMaHelp.utils.MD5;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 密码加密处理
 */
public class PassWordDealWith {
	/**
	 * 按照特定加密规则加密
	 */
	public static String dealwithString(String str) {
		// Hashes with MD5.md5, upper-cases, reverses, then hashes the first 32 characters and
		// returns the result in lower case. substring(0, 32) throws if fewer than 32 characters
		// remain.
		String strmd5 = new String(MD5.md5(str));
		strmd5 = reverse1(strmd5.toUpperCase());
		return MD5.md5(strmd5.substring(0, 32)).toLowerCase();
	}

	/**
	 * 奇偶 前后颠倒算法
	 */
	public static String reverse1(String str) {
		// Recursively swapping the halves reverses the whole string; for example, "abcd" becomes
		// reverse1("cd") + reverse1("ab"), which is "dcba".
		int len = str.length();
		if (len > 1) {
			String str1 = str.substring(0, len / 2);
			String str2 = str.substring(len / 2, len);
			str = reverse1(str2) + reverse1(str1);

		}
		return str;
	}

	/**
	 * 检测分数
	 */
	public static int getPasswordSecurityLevel(final String pw) {
		// Adds one point each for a digit, a Latin letter and a listed punctuation mark, so the
		// result ranges from 0 to 3. For example, "abc123" scores 2 and "abc123!" scores 3.
		int score = 0;
		Pattern p = Pattern.compile("[0-9]");
		Matcher m = p.matcher(pw);
		if (m.find())
			score++;

		p = Pattern.compile("[a-zA-Z]");
		m = p.matcher(pw);
		if (m.find())
			score++;

		// 含有特殊字符
		String regEx = "[-\\[\\]~`!@#$%^&*()_+=|\\}\\{:;'/?<>,.\"\\\\]";
		p = Pattern.compile(regEx);
		m = p.matcher(pw);
		if (m.find())
			score++;

		return score;
	}
}
