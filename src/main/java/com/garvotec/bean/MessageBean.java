package com.garvotec.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息列表项的bean
 *
 */
public class MessageBean implements Serializable {
	public String action_user_id;//关注人id
	public String photo;
	public String action_type;// （1 点赞  2 评论 3 关注 ）
	public String user_id;
	public String nick_name;//昵称
	public String comment;//评论信息
	public String action_time;//时间戳
	public String object_id;//对象ID
	public String user_message_id;// 用户动态列表id 
	public String object_type;// (1 话题 2 评论)）
	public String isdelete;
	public String isshow;
	/**
	 * Starts null; only arrayList below is created up front.
	 */
	public TopicInfo topicInfo;
	/**
	 * Starts empty, so iterating a fresh instance needs no null check.
	 */
	public ArrayList<TopicInfo> arrayList = new ArrayList<TopicInfo>();
}
