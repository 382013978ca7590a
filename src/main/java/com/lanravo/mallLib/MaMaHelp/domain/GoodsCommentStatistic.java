/*
 * Display counters for one goods comment, keyed by commentId and goodsId. The counts are plain
 * ints that start at 0.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

public class GoodsCommentStatistic  implements Serializable{

	public static final long serialVersionUID = 1L;
	
	public int headTime;     // 头像展示次数
	public int picTime;  	 // 图片展示次数 
	public int showTime; 	 // 曝光次数
	public String commentId; 
	public String goodsId;
}
