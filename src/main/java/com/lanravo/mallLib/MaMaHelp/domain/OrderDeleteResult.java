/*
 * Order deletion response with code, message and timestamp, all strings.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

public class OrderDeleteResult implements Serializable {
	
	public String code;
	public String msg;
    public String timestamp;
}
