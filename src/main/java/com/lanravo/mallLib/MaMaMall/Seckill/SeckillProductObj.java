/*
 * Holds one page of flash-sale goods plus the session header data describing it.
 */
package com.lanravo.mallLib.MaMaMall.Seckill;

import java.io.Serializable;
import java.util.List;

public class SeckillProductObj implements Serializable{
	public static final long serialVersionUID = 1L;
	
	/** 商品列表 */
	public List<SeckillListGoods> goods;
	public SeckillTop seckill;
}
