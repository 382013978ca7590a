/*
 * The code also becomes the exception message, so getMessage returns the same string.
 */
package com.lanravo.mallLib.utils;

/**
 * 后台返回错误码时抛出的异常，code 为后台的错误码
 */
public class CodeException extends Exception {

	private static final long serialVersionUID = 1L;

	public String code;

	public CodeException(String code) {
		super(code);
		this.code = code;
	}
}
