/*
 * Serializable record of one video: URL, title, thumbnails, related star, type, source, counts,
 * duration text and status flags as strings, and a like flag.
 */
package com.garvotec.bean;

import java.io.Serializable;

/**
 * 单个视频对象
 *
 */
public class VedioInfo implements Serializable {
	public String star_video_id;
	public String video_url;//flv的播放链接
	public String title;//标题
	public String isshow;
	public String isdelete;
	public String keywords;
	public String relate_star_id;
	public String likes;//点赞数
	public String relate_star_name;//星名称
	public String type;
	public String thumb_url;
	public String source;// 来源
	public String comments;//评论数
	public String publish_time;//发布时间
	public String video_time;//  02:03
	public String status;
	public String video_type_id;
	public String video_type_name;
	public String video_thumb;//  缩略图
	/**
	 * islike reads as false when not set, while the string fields read as null.
	 */
	public boolean islike;
}
