/*
 * Serializable bean holding one seckill session's id and tab title, exposed read-only through
 * getters.
 */
package com.lanravo.mallLib.MaMaMall.Seckill;

import java.io.Serializable;

/**
 * 秒杀场次（头部tab）
 */
public class SeckillScreenings implements Serializable {
	private String seckill_id;
	private String title;

	public String getSeckill_id() {
		return seckill_id;
	}

	public String getTitle() {
		return title;
	}
}
