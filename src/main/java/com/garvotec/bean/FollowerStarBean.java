package com.garvotec.bean;

import java.io.Serializable;

/**
 * 关注的星
 *
 */
public class FollowerStarBean implements Serializable {
	/**
	 * Every field is text, including the numeric ids and the status flag.
	 */
	public String fan_wall_id;//粉丝墙id
	public String type;//1 明星 2 用户
	public String star_id;//明星id
	public String star_pic;//明星封面图
	public String star_name;//明星名
	public String area_id;//地区id
	public String gender;//性别
	public String background;//明星墙背景
	public String status;//粉丝墙状态是否显示
}
