package com.lanravo.mallLib.MaMaMall.Seckill;

/**
 * 秒杀列表的商品详情
 */
public class SeckillListGoods {
	/** 商品id. */
	public String goods_id;
	/** 商品名称. */
	public String goods_name;
	/** 商品主图. */
	public String goods_thumb;
	public String shop_price;
	/** 市场价格. */
	public String market_price;
	/** 折扣 */
	public String discount;
	/** 商品业务类型 */
	public String business_type;
	/** 是否提醒 */
	public String is_remind;
	/** 国家标记图标 */
	public String country_img;
	/**
	 * Held as text, unlike is_sale and sold_number, which are ints.
	 */
	public String goods_num;
	/** 是否有货 */
	public int is_sale;
	public int  sold_number;
}
