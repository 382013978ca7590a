/*
 * One buyer comment on a goods detail page. Its pictures are in img_list, and the seller reply is
 * held untyped in reply. getReply converts that reply into a GoodsDetailCommentReply on request.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsDetailComment  implements Serializable{

	/**
	 * Pre-created empty, so the pictures can be iterated without a null check unless the field is
	 * replaced.
	 */
	public ArrayList<GoodsDetailComentPicture> img_list = new ArrayList<GoodsDetailComentPicture>();
	
	public class GoodsDetailComentPicture implements Serializable {
		private static final long serialVersionUID = 1L;
		public String img_url;    // 原图
		public String thumb_url;  //缩略图
	}
	
	private static final long serialVersionUID = 1L;
	public String comment_append; //附加评论回复信息
	public String create_time; // 评价时间
	public String ip;    //评论IP
	public String is_show; 
	public String sort_order;
	public String lv;   //  会员等级 
	public String is_top;
	public String face;   // 用户头像
	public String goods_id;
	public String has_img;  //评论有图
	public String sex;      //用户性别
	public String uid;
	public String comment_rank;   // 评论分值：1-5
	public String content;  //评论内容
	public String nickname;
	public String order_sn;
	public String has_append;
	public String format_create_time;
	public String comment_id;
	
	/**
	 * Private and untyped, so it is read only through getReply.
	 */
	private Object reply;      // :卖家回复评价信息
	
	
	/**
	 * 获取回复信息
	 */
	public GoodsDetailCommentReply getReply(){
		// Serializes reply to JSON and parses it back, so each call builds a new object. Returns
		// null when there is no reply or it does not fit the class, e.g. a JSON array, and that
		// failure is only logged.
		GoodsDetailCommentReply ret = null;
		
		Gson gson = new Gson();
		if(reply != null){
			String strReply = gson.toJson(reply);
			if(!TextUtils.isEmpty(strReply)){
				try {
					ret = gson.fromJson(strReply, new TypeToken<GoodsDetailCommentReply>(){}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}
		
		return ret;
	}
}
