/*
 * Typed reply envelope: T fixes the type of data, unlike the Object used by BaseResult and
 * Compose.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

public class GeneralResult <T> {
	public String ret;
	public String msg;
	public T data;
}
