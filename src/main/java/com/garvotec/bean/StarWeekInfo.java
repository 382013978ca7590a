/*
 * Serializable weekly ranking entry for one star: year and week, rank id, star id, name, picture,
 * flower total and a send-flower flag.
 */
package com.garvotec.bean;

import java.io.Serializable;

/**
 * 明星周榜信息bean类
 *
 */
public class StarWeekInfo implements Serializable {
	public String cur_year;// 当前年
	public String star_rank_id;
	public String week_of_year;// 当前第几周
	public String star_id;
	public String total_flowers;
	public String issendflower;
	public String star_pic;
	public String star_name;
}
