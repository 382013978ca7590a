package com.garvotec.bean;

import java.io.Serializable;

public class LikeCount implements Serializable {
	public String video_count;//视频的点赞数
	public String news_count;//新闻的点赞数
	public String pic_count;//美图的点赞数
	public String posts_count;//感兴趣话题的点赞数
	public String show;//1为显示，0为不显示 字符串数字格式
	/**
	 * Numeric string: "3" means three rounds; parse before arithmetic.
	 */
	public String round;//需要点赞的轮次,字符串数字格式
}
