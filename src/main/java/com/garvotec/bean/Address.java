package com.garvotec.bean;

import java.io.Serializable;

/**
 * 地址类
 *
 */
public class Address implements Serializable {
	/**
	 * Every field is a string, including the ids and the timestamp, so parse before numeric use.
	 */
	public String uid;// 用户id
	public String address_id;// 地址id
	public String name;// 收货人
	public String province;// 省id
	public String city;// 市id
	public String district;// 区id
	public String details;// 详细地址
	public String mobile;// 联系方式
	public String is_default;// 是否默认地址
	public String create_time;// 时间戳
}
