/*
 * User summary with face, nickname, coin, buy_doyen_lv and a nested MemberLevel.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

public class MallUserInfo  implements Serializable{
	public String face;
	public String nickname;
	public String coin;
	public String buy_doyen_lv;
	public MemberLevel level;
}
