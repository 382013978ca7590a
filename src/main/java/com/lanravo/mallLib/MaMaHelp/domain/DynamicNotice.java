/*
 * One entry in the dynamic-notice feed: the triggering user, target uid, action type and text, a
 * time stamp, and a loosely typed act_data payload. getRealActionData turns act_data, which Gson
 * yields as a LinkedTreeMap when it reads a JSON object into an Object field, into an ActionData
 * with text fields. getDateline formats the stored time through Tools.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import com.google.gson.internal.LinkedTreeMap;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;

public class DynamicNotice implements Serializable{

	/**
	 * The page-type codes are the strings "1" to "6", compared as text.
	 */
	public static final String  LMBECPageTypeMainPage = "1";//主页(大促)
    public static final String LMBECPageTypeSubjectPage = "2";//专题
    public static final String LMBECPageTypeCategoryPage = "3";//分类（介绍品牌类别）
    public static final String LMBECPageTypeGoodsDetailPage = "4";//商品详情
    public static final String LMBECPageTypeSpecialOfferPage = "5";//特卖
    public static final String LMBECPageTypeSeckillDetailPage = "6";//闪购详情页
	public static final long serialVersionUID = 1L;
	
	public User user;   // 被触发用户的信息
	public String touid;
	public String act_text;
	public String  act_type;
	public Object act_data;
	/**
	 * Raw time stamp. Its formatted text comes from getDateline.
	 */
	public long dateline;
	public long notify_id;
	
	/**
	 * Returns null unless act_data is a LinkedTreeMap. Otherwise it copies each recognised key
	 * into the matching ActionData field as text, skipping unknown keys and null values, so any
	 * missing key leaves its field null.
	 */
	public ActionData getRealActionData(){
		ActionData ret = null;
		if(act_data != null && act_data instanceof LinkedTreeMap<?, ?>){
			ActionData data = new ActionData();
			
			// The cast is unchecked. Values may really be Double, Boolean or nested maps, which is
			// why each one is taken as Object and converted with String.valueOf.
			LinkedTreeMap<String, String> map = (LinkedTreeMap<String, String>) act_data;
			Iterator<Map.Entry<String, String>> iter =  map.entrySet().iterator();
	        while (iter.hasNext()) {
	            Map.Entry entry = iter.next();
	            // Gson reads JSON numbers held as Object as Double; whole numbers are turned back
	            // into plain text, so an id of 123 gives "123", not "123.0".
	            String key = String.valueOf(entry.getKey());
	            Object value = entry.getValue();
	            // Only whole numbers are rewritten, so 12.5 stays a Double and reads "12.5". Large
	            // ids print in full, e.g. 1.0E10 becomes "10000000000" rather than "1.0E10".
	            if(value instanceof Double && (Double) value % 1 == 0){
	            	value = new BigDecimal((Double) value).toPlainString();
	            }
	            
	            // A JSON null leaves the field null rather than setting it to the text "null".
	            if(value != null){
		            if("tid".equals(key)){
		            	data.tid = String.valueOf(value);  // 帖子ID
		            }
		            else if("bid".equals(key)){
		            	data.bid = String.valueOf(value);
		            }
		            else if("cid".equals(key)){
		            	data.cid = String.valueOf(value);
		            }
		            else if("content".equals(key)){
		            	data.content = String.valueOf(value);
		            }
		            else if("floor".equals(key)){
		            	data.floor = String.valueOf(value);
		            }
		            else if("uid".equals(key)){
		            	data.uid = String.valueOf(value);
		            }
		            else if("gid".equals(key)){
		            	data.gid = String.valueOf(value);
		            }
		            else if("desc".equals(key)){
		            	data.desc = String.valueOf(value);
		            }
		            else if("nickname".equals(key)){
		            	data.nickname = String.valueOf(value);
		            }
		            else if("face".equals(key)){
		            	data.face = String.valueOf(value);
		            }
		            else if("goods_name".equals(key)){
		            	data.goods_name = String.valueOf(value);
		            }
		            else if("order_sn".equals(key)){
		            	data.order_sn = String.valueOf(value);
		            }
		            else if("id".equals(key)){
		            	data.id = String.valueOf(value);
		            }
	            }
	        }
			
	        // An empty map still yields an ActionData, with all fields null.
	        ret = data;
		}
		return ret;
	}

	/**
	 * Returns the text Tools.getDiffByTimeStampString builds from the stored value, not the raw
	 * long. The setter takes the raw value.
	 */
	public String getDateline() {
		return Tools.getDiffByTimeStampString(dateline);
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}
}
