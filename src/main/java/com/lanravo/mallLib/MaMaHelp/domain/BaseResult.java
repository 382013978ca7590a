/*
 * Generic reply envelope whose data stays an untyped Object. getParams reads one top-level value
 * out of it by key.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResult implements Serializable {

	public String ret;
	public String msg;
	public String timestamp;
	public Object data;

	/**
	 * Serializes data with Gson and re-reads the text with org.json. The result is null when data
	 * is null, when it is not a JSON object (the JSONException is only logged), or when the key is
	 * absent.
	 */
	public String getParams(String key) {
		String ret = null;
		
		Gson gson = new Gson();
		if(data != null){
			String strData = gson.toJson(data);
			if(!TextUtils.isEmpty(strData)){
				JSONObject json;
				try {
					json = new JSONObject(strData);
					if(json.has(key)){
						ret = json.getString(key);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
		
		return ret;
	}

}
