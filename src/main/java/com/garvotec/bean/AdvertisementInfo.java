package com.garvotec.bean;

/**
 * 大促广告
 */
public class AdvertisementInfo {
	public String ad_id;
	public String ad_pid;
	public String ad_source;
	public String description;
	public String grouponid;
	public String malltype;
	public String pic;

	/**
	 * Sizes arrive as text; parse both before scaling, e.g. "300" and "600" give a 1:2 ratio.
	 */
	public String pic_height;
	public String pic_width;
	public String tid;
	public int time;
	public String type;
	public String typeid;
	/**
	 * tid为品牌馆id<br/>
	 * grouponid为星团id<br/>
	 * 经验值typevalue取值范围：<br/>
	 * 1 签到<br/>
	 * 2 会员权益<br/>
	 * 3 秒杀专场<br/>
	 * 4 新品推荐<br/>
	 * 5 团购<br/>
	 * 6 我的签到 <br/>
	 * 7 我的会员卡 <br/>
	 * 8 我的购物车 <br/>
	 * 9 购物车 <br/>
	 * 10 商品详情<br/>
	 */
	public String typevalue;
	public String url;
	/**
	 * 1 高 2 宽
	 */
	public int preg_type;
}
