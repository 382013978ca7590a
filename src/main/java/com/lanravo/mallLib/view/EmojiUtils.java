package com.lanravo.mallLib.view;

/**
 * Emoji in message text are written as [name]; they become &lt;img src="name"&gt; for
 * Html.fromHtml, whose ImageGetter loads the picture of that name.
 */
public class EmojiUtils {

	public static String convertTag(String str) {
		if (str == null) {
			return null;
		}
		return str.replaceAll("\\[([^\\[\\]\\s\"<>]+)\\]", "<img src=\"$1\"/>");
	}
}
