/*
 * Cart data model: CarData holds a list of CarGoodsList groups, and each group pairs GoodsInfo
 * activity entries with CarGoods rows. Discount describes one discount scheme and is not
 * Serializable, unlike the three other types.
 */
package com.garvotec.bean;

import com.garvotec.GoodsAttr;
import com.garvotec.GoodsInfo;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 购物车商品数组数据bean
 */
public class CarGoodsList implements Serializable {
	/**
	 * Java serialization of this class also needs GoodsInfo, GoodsAttr and ProductSkuCombin to be
	 * serializable, or it fails at runtime.
	 */
	public ArrayList<GoodsInfo> activityInfo;
	public ArrayList<CarGoods> goodsList;

	/**
	 * 购物车商品列表数据bean
	 */
	public static class CarData implements Serializable {
		public ArrayList<CarGoodsList> cartGoodsList;
	}

	/**
	 * 购物车中优惠方案的信息
	 * 
	 */
	public static class Discount {
		public String id;
		public String activity_id;
		public String conditions;
		public String discount;
	}

	/**
	 * 购物车商品bean
	 * 
	 */
	public static class CarGoods implements Serializable {
		public String goods_id;// 商品id
		public String attr_id;
		public String cart_id;
		public String cat_id;// 商品分类id
		public String brand_id;// 品牌
		public String goods_name;// 商品名称
		public String attr_img;// sku 小图
		public ArrayList<GoodsAttr> attr_value;// 规格
		public String attr_value_format;
		/**
		 * Prices and quantities are held as strings, so they must be parsed before any arithmetic.
		 */
		public String sale_price;
		public String market_price;// 市场价格
		public String goods_number;
		/**
		 * Defaults to true, so a newly created row counts as selected until code or parsed data
		 * sets it otherwise.
		 */
		public boolean selected = true;
		public String style;// 父商品id
		public String goods_thumb;
		public String sku_id;
		public String product_id;
		public ArrayList<String> gift;
		public String mod_number;
		public GoodsDetailData.ProductSkuCombin combin;
	}

}
