package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Result of an operation on a return: ret and msg strings, order, product and return numbers,
 * status, the goods involved and their status codes.
 */
public class OperateRefundReturnResult implements Serializable {
	
	private static final long serialVersionUID = 1L;


    public String ret;
    public String msg;

    public String order_sn;
    public String product_sn;
    public String return_sn;
	public String status;
	
	public ArrayList<MallOrderGoods> goods;
    public ArrayList<MallStatusCode> status_code;
}
