/*
 * Response model for the available-coupon call: the reply envelope's ret, msg and timestamp, plus
 * a list of coupon items whose fields carry their own comments.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 可用优惠券列表
 */
public class AvailableCouponList implements Serializable {

	public List<Item> data;
	public String msg;
	public String ret;
	public String timestamp;
	
	public static class Item implements Serializable {

		/**
		 * 优惠券id
		 */
		public String coupon_id;
		/**
		 * 优惠券编号
		 */
		public String code_id;
		/**
		 * 优惠券唯一验证码
		 */
		public String code_sn;
		/**
		 * 生效时间
		 */
		public String start_time;
		/**
		 * 有效时长
		 */
		public String valid_time;
		/**
		 * 失效时间
		 */
		public String end_time;
		/**
		 * 创建时间
		 */
		public String create_time;
		/**
		 * 0:未使用，1：已使用，2：已过期
		 */
		public String status;
		/**
		 * 优惠券金额
		 */
		public String worth;
		/**
		 * 优惠券标题
		 */
		public String title;
		/**
		 * 优惠券副标题
		 */
		public String sub_title;
		/**
		 * 优惠券说明
		 */
		public String instr;
		/**
		 * 使用时间
		 */
		public String use_time;
		/**
		 * 领取时间
		 */
		public String get_time;
		/**
		 * 优惠券底图
		 */
		public String bg;
		/**
		 * 优惠卷小标签
		 */
		public String small_bg;
		/**
		 * 优惠券对应的订单编号
		 */
		public String order_sn;
		
		/**
		 * Only code_id and code_sn are compared; status, times and worth are ignored, so a lookup
		 * by equals still finds a coupon whose state has changed. An item with either of those
		 * fields null equals nothing.
		 */
		@Override
		public boolean equals(Object o) {
			boolean ret  =false;
			if(o != null && o instanceof Item){
				Item item = (Item) o;
				if(code_id != null && code_sn != null && code_sn.equals(item.code_sn) && code_id.equals(item.code_id)){
					ret = true;
				}
			}
			return ret;
		}

	}
}
