/*
 * Holds a goods page's data as the server sends it. Gson fills the public fields and the nested
 * classes by field name, so each name has to match its key in the reply. Sell info, service tips,
 * the warranty page and the promotions are private and are read only through their getters. Every
 * class here is Serializable, so the whole detail can be passed between screens as one object.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商城商品详情（商品页的数据，Gson 按字段名解析）
 */
public class GoodsDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	public String goods_id;
	public String goods_name;
	public String goods_brief;// 推荐理由
	public String shop_price;
	public String market_price;
	public String mod_number;// 库存
	public String sold_number;
	public String praise;// 好评率
	public String isfav;// 1 已收藏
	public String is_shipping;// 运费说明
	public String addcart_status;// 1 可选规格加入购物车
	public int sell_type;// 1 促销价
	public String content_url;// 图文详情页
	public String[] coupons;// 可领优惠券
	public Brand brand;
	public UserEvaluation user_evaluation;
	public ArrayList<GoodsDetailPicture> pictures;
	public ArrayList<GoodsDetailAttr> attr;
	public ArrayList<GoodsDetailGoodsParam> parameters;
	public ArrayList<GoodsDetailLike> similar_others;// 同类推荐
	public ArrayList<GoodsDetailLike> hot_sale;// 品牌热销
	public ArrayList<GoodsDetailOther> goodsDetailOthers;// 其它型号
	/**
	 * Gson fills these four private fields the same way as the public ones; code outside reads
	 * them only through the getters below.
	 */
	private SellInfo sell_info;
	private GoodsExtend goods_extend;
	private GoodsgWarrants goods_warrants;
	private ArrayList<PromoteItem> promote;

	public SellInfo getSell_info() {
		return sell_info;
	}

	public GoodsExtend getGoodsExtend() {
		return goods_extend;
	}

	public GoodsgWarrants getGoodsgWarrants() {
		return goods_warrants;
	}

	public ArrayList<PromoteItem> getPromoteItems() {
		return promote;
	}

	/**
	 * Each nested type implements Serializable because the outer object holds instances of it;
	 * without that, serializing a GoodsDetail would fail with NotSerializableException.
	 */
	public static class GoodsDetailPicture implements Serializable {
		public String picture;
	}

	/** 服务说明 */
	public static class GoodsExtend implements Serializable {
		public String tips;
	}

	/** 正品保障页 */
	public static class GoodsgWarrants implements Serializable {
		public String url;
	}

	/** 满减促销 */
	public static class PromoteItem implements Serializable {
		public String title;
		public String jump_type;
		public String jump_link;
	}

	/** 秒杀/促销：state 1 在售中，have_time 剩余秒数，goods_num 剩余件数 */
	public static class SellInfo implements Serializable {
		public int state;
		public int goods_num;
		public long have_time;
		public String seckill_price;
		public String promote_price;
	}

	/** 用户评价 */
	public static class UserEvaluation implements Serializable {
		public String face;
		public String nickname;
		public String content;
	}
}
