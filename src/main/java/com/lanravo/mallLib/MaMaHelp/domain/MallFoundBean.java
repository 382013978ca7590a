/*
 * Models a found-goods post with its linked goods, and builds a list of such posts from a JSON
 * string. parseData reads the top-level "data" array, copies each object's fields into a new bean,
 * then fills that bean's nested goods list.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我发现数据bean
 */
public class MallFoundBean implements Serializable{

	public String id;//id
	public String uid;
	public String title;
	public String visible;
	public String dateline;
	public String picture;
	public double width;
	public double height;
	public String face;
	public String content;
	public ArrayList<GoodsInfo> goods_gallery;
	
	/**
	 * 相关商品信息bean
	 */
	public class GoodsInfo implements Serializable{
		
		public String goods_id;//商品ID
		public String thumb;//商品缩略图
		public String goods_name;//商品名称
		public String shop_price;//商品价格
		public String is_promote;//是否进行促销,0没有促销,1促销
		public String promote_type;//促销类型,1拼团 2发现好货 3,采买指南 4发现小店
		
	}
	
	
	public static ArrayList<MallFoundBean> parseData(String result){
		ArrayList<MallFoundBean> contentlist = new ArrayList<MallFoundBean>();
		// An empty result returns the new empty list, so callers never receive null from this
		// method.
		if(StringUtils.isEmpty(result)){
			return contentlist;
		}
		JSONObject json;
		try {
			json = new JSONObject(result);
			// Invalid JSON or a missing "data" array throws into the outer catch. So does a "data"
			// entry that is not an object, and in that case the method returns the items already
			// added.
			JSONArray data = json.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				MallFoundBean items = new MallFoundBean();
				JSONObject jsonItems = data.getJSONObject(i);
				// optString gives "" for a missing key, and optDouble gives NaN for a missing or
				// non-numeric width or height.
				items.id = jsonItems.optString("id");
				items.uid = jsonItems.optString("uid");
				items.title = jsonItems.optString("title");
				items.visible = jsonItems.optString("visible");
				items.dateline = jsonItems.optString("dateline");
				items.picture = jsonItems.optString("picture");
				items.face = jsonItems.optString("face");
				items.content = jsonItems.optString("content");
				items.width = jsonItems.optDouble("width");
				items.height = jsonItems.optDouble("height");
				// A missing goods_gallery gives an empty goods list for that item, and parsing
				// continues with the next one.
				JSONArray goodsGallaryList = jsonItems.optJSONArray("goods_gallery");
				ArrayList<GoodsInfo> goodsList = new ArrayList<GoodsInfo>();
				for (int j = 0; goodsGallaryList != null && j < goodsGallaryList.length(); j++) {
					// GoodsInfo is an inner class, so each one is created through its parent bean.
					GoodsInfo goodsInfo = items.new GoodsInfo();
					// A goods entry that is not an object is skipped here without stopping the
					// rest of the list.
					try {
						JSONObject goodsJson = goodsGallaryList.getJSONObject(j);
						goodsInfo.goods_id = goodsJson.optString("goods_id");
						goodsInfo.thumb = goodsJson.optString("thumb");
						goodsInfo.goods_name = goodsJson.optString("goods_name");
						goodsInfo.shop_price = goodsJson.optString("shop_price");
						goodsInfo.is_promote = goodsJson.optString("is_promote");
						goodsInfo.promote_type = goodsJson.optString("promote_type");
						goodsList.add(goodsInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				items.goods_gallery = goodsList;
				contentlist.add(items);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contentlist;
	}
}
