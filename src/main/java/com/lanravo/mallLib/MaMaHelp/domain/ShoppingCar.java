/*
 * One cart row's picture, name and price as strings, plus its stock flag.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 购物车一行：isEmpty 为缺货
 */
public class ShoppingCar implements Serializable {

	public boolean isEmpty;
	public String icon;
	public String name;
	public String price;
}
