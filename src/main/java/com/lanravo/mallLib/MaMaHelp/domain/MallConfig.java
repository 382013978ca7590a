/*
 * Mall settings: an integer display flag and a last-modified value.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 商城配置项
 */
public class MallConfig implements Serializable {

	public int isShowMySpicyBeans;
	public String last_modify;

}
