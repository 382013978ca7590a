/*
 * Aggregate model for the special-sale page: one instance holds every section the page shows, from
 * hot goods and sale items to the seckill block, banners, ads, bars, tops, entrances, country
 * tiles and the member level. Each section type is a non-static inner class, so every instance
 * keeps a hidden reference to an enclosing SpecialSelling and needs one to be created. Serializing
 * a section therefore also serializes that outer object.
 */
package com.lanravo.mallLib.MaMaHelp.Mall.entity;

import com.lanravo.mallLib.MaMaHelp.domain.MemberLevel;

import java.io.Serializable;
import java.util.ArrayList;

public class SpecialSelling implements Serializable {

	private static final long serialVersionUID = 1L;

	public ArrayList<TodayHotGoods> hotGoodses;
	public ArrayList<SellingItem> sellingItems;
	public Seckill seckill;
	public ArrayList<SpecialSellingAd> banners;
	public ArrayList<SpecialSellingAd> ads;
	public ArrayList<AnnouncementBar> bars;
	public ArrayList<SpecialSellingTop> tops;
	public ArrayList<SpecialSellingEntrance> entrance;
	public ArrayList<Country> country;
	public ArrayList<SeckillGoods> seckillGoods;
	public MemberLevel level;

	/**
	 * One hot-goods tile. mod_number is private and is read only as an int through getModNumber.
	 */
	public class TodayHotGoods implements Serializable {

		private static final long serialVersionUID = 1L;

		public String goods_id;
		public String goods_name;
		public String goods_thumb;
		public String market_price;
		public String shop_price;
		public String sold_number;
		private String mod_number;
		public String is_less;
		public String is_down;
		public String praise;

		/**
		 * Parses mod_number with Integer.valueOf. Any exception is swallowed, so the result is 0
		 * for null, blank, fractional or out-of-range text. For example "12" gives 12, while
		 * "1.5", "" and "99999999999" all give 0.
		 */
		public int getModNumber() {
			int ret = 0;

			try {
				ret = Integer.valueOf(mod_number);
			} catch (Exception e) {
			}

			return ret;
		}
	}

	/**
	 * One session header listed in Seckill.info. is_now is kept as the server's text, not a
	 * boolean.
	 */
	public class SeckillInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		public String start_time;
		public String seckill_name;
		public String seckill_id;
		public String is_now;
	}

	/**
	 * Seckill block: goods lists its items and info its sessions. status and is_fin stay text,
	 * while have_time and whichTab are primitives that default to 0 when unset.
	 */
	public class Seckill implements Serializable {
		private static final long serialVersionUID = 1L;

		public String picture;
		public String seckill_id;
		public String seckill_name;
		public String status;
		public String title;
		public ArrayList<SeckillGoods> goods;
		public ArrayList<SeckillInfo> info;

		public String start_time;
		public String end_time;
		public String is_fin;
		public long have_time;
		public int whichTab;
	}

	/**
	 * Unlike RecommendItem, is_sale here is text rather than a boolean.
	 */
	public class SeckillGoods implements Serializable {
		private static final long serialVersionUID = 1L;

		public String business_type;
		public String country_img;
		public String discount;
		public String goods_id;
		public String goods_name;
		public String goods_num;
		public String goods_thumb;
		public String is_sale;
		public String market_price;
		public String shop_price;
		public String sold_number;

	}

	/**
	 * Shared by both the banners and ads lists. A tap target is carried by jump_type with
	 * jump_value and jump_page.
	 */
	public class SpecialSellingAd implements Serializable {
		private static final long serialVersionUID = 1L;

		public String ad_id;
		public String ad_name;
		public String ad_img;
		public String ad_new_img;
		public String jump_type;
		public String jump_value;
		public String jump_page;
		public String ad_link;
		public String ad_type;
		public String typeid;

	}

	public class AnnouncementBar implements Serializable {

		private static final long serialVersionUID = 1L;
		public String title;
		public String jump_type;
		public String url;
		public String content;

	}

	public class SpecialSellingTop implements Serializable {

		private static final long serialVersionUID = 1L;
		public String top_id;
		public String top_name;
		public String jump_type;
		public String jump_link;
		public String banner;
		public String location;

	}

	public class Country implements Serializable {

		private static final long serialVersionUID = 1L;
		public String jump_type;
		public String jump_page;
		public String jump_value;
		public String ad_img;
		public String ad_name;
	}

}
