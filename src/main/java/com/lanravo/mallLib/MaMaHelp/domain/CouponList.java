/*
 * Response model for the user's coupon list: the envelope fields plus Data, which carries
 * per-status counts in Total and the coupons in Item.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券列表
 */
public class CouponList implements Serializable {
	
	public Data data;
	public String msg;
	public String ret;
	public String timestamp;

	public static class Data implements Serializable {
		
		public Total total;
		public List<Item> list;
	}
	
	/**
	 * The counts are ints, so any count never set reads as 0.
	 */
	public static class Total implements Serializable {
		/**
		 * 未使用优惠券个数
		 */
		public int unused;
		/**
		 * 已使用优惠券个数
		 */
		public int used;
		/**
		 * 过期优惠券个数
		 */
		public int expired;
	}

	/**
	 * Unlike AvailableCouponList.Item, this adds user, jump and time_text fields and has no start
	 * or create time.
	 */
	public static class Item implements Serializable {
		/**
		 * 优惠券唯一验证码
		 */
		public String code_id;
		/**
		 * 优惠券编号
		 */
		public String code_sn;
		/**
		 * 优惠券说明
		 */
		public String instr;
		/**
		 * 优惠券副标题
		 */
		public String sub_title;
		/**
		 * 优惠券金额
		 */
		public String worth;
		/**
		 * 优惠券标题
		 */
		public String title;
		/**
		 * 0:未使用，1：已使用，2：已过期
		 */
		public String status;
		/**
		 * 失效时间
		 */
		public String valid_time;
		/**
		 * 用户id
		 */
		public String user_id;
		public String end_time;
		/**
		 * 优惠券id
		 */
		public String coupon_id;
		/**
		 * 优惠券对应的订单编号
		 */
		public String order_sn;
		/**
		 * 优惠券跳转地址
		 */
		public String jump_link;
		/**
		 * 优惠券跳转类型
		 */
		public String jump_type;
		/**
		 * 优惠券时间文案
		 */
		public String time_text;
		/**
		 * 优惠券uid
		 */
		public String uid;

		/**
		 * Same rule as AvailableCouponList.Item: only code_id and code_sn count, and both must be
		 * non-null on this item. Instances of the other coupon class never match.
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
