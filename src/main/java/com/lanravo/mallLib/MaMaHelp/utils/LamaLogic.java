/*
 * Two lookups over the same status codes: one converts to the edit-form code, the other writes a
 * status label to a TextView, both by exact string compare.
 */
package com.lanravo.mallLib.MaMaHelp.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * 宝宝状态。bbtype：1 备孕中，2 怀孕，3 有宝宝，4 未婚，0 其他；
 * 修改资料时的 type：2 备孕中，1 怀孕（带预产期 edo），0 有宝宝（带生日 birth），3 未婚，9 其他。
 */
public class LamaLogic {

	/** bbtype 转成修改资料用的 type；未知的返回 "" */
	public static String bbtype2Type(String bbtype) {
		if ("1".equals(bbtype)) {
			return "2";
		} else if ("2".equals(bbtype)) {
			return "1";
		} else if ("3".equals(bbtype)) {
			return "0";
		} else if ("4".equals(bbtype)) {
			return "3";
		} else if ("0".equals(bbtype)) {
			return "9";
		}
		// Null, blank or any other code gives "", so "5" gives "".
		return "";
	}

	/** 显示宝宝状态，如“宝宝1岁2个月”“怀孕12周”“备孕中”；bbbirthday 为秒 */
	public static void setBbtypeTextView(Context context, String bbtype, String bbbirthday, TextView tv) {
		long birth = 0;
		try {
			// A missing or non-numeric birthday leaves birth at 0, so the label falls back to the
			// bare word.
			birth = Long.parseLong(bbbirthday);
		} catch (Exception e) {
		}
		if ("3".equals(bbtype)) {
			tv.setText(birth > 0 ? "宝宝" + Tools.formatBaoBaoStampString(context, birth, false) : "宝宝");
		} else if ("2".equals(bbtype)) {
			tv.setText(birth > 0 ? "怀孕" + Tools.formatBaoBaoStampString(context, birth, false) : "怀孕");
		} else if ("1".equals(bbtype)) {
			tv.setText("备孕中");
		} else if ("4".equals(bbtype)) {
			tv.setText("未婚");
		} else {
			// Any unmatched bbtype, null included, shows 其他.
			tv.setText("其他");
		}
	}
}
