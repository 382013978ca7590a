/*
 * Serializable holder for a seckill event's name, status, banner, remaining milliseconds, finish
 * flag, notice and title.
 */
package com.lanravo.mallLib.MaMaMall.Seckill;

import java.io.Serializable;

/**
 * 秒杀活动
 */
public class SeckillTop implements Serializable{
	public String seckill_name;
	public String status;
	public String banner;
	public long have_time;//距离结束的时间(ms)
	public String is_fin;//是否结束 0未结束 1已结束
	public String notice;
	public String title;
}
