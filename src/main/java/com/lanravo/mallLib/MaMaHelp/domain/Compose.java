/*
 * Reply whose data arrives untyped. getData converts it into a ComposeData tree of groups, price
 * lists and cart lines, and setLimit stores a typed tree back into data.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class Compose implements Serializable{
	public String ret;
	public String msg;
	public Object data;
	
	/**
	 * Works by serializing data to JSON and reading it back, so each call builds a new tree and
	 * edits to it do not reach data. Returns null when data is null or the conversion throws; the
	 * exception is only logged.
	 */
	public ComposeData getData(){
		if(data!=null){
			Gson gson = new Gson();
			String result = gson.toJson(data);
			if(!TextUtils.isEmpty(result)){
				try {
					return gson.fromJson(result, new TypeToken<ComposeData>(){
					}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * Stores the object directly. A later getData returns an equal copy, not this instance.
	 */
	public void setLimit(ComposeData composeData){
		data=composeData;
	}
	
	public class ComposeData implements Serializable{
		public int count;
		public String data;
		public List<ComposeItem> list;
	}
	public class ComposeItem implements Serializable{
		public String type;
		public List<ComposeItemList> list;
	}
	public class ComposeItemList implements Serializable{
		public String total_price;
		public int total_num;
		public String discount_price;
		public String promote_tag;
		public String discount_tag;
		public List<ComposeItemChildList> list;
	}
	public class ComposeItemChildList implements Serializable{
		public String cart_id;
		public String p_id;
		public String goods_id;
		public String goods_number;
		public String goods_thumb;
		
	}
}
