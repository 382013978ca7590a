/*
 * Plain holder of three strings set one at a time. location has a setter but no getter, so this
 * class never reads it back.
 */
package com.szy.weibo.model;

/**
 * 第三方登录（新浪、微信、QQ）取得的用户资料：昵称、所在地、头像
 */
public class SinaWeiBoData {

	private String name;
	private String location;
	private String profile_image_url;

	public String get_Name() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void set_location(String location) {
		this.location = location;
	}

	public String get_profile_image_url() {
		return profile_image_url;
	}

	public void set_profile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}
}
