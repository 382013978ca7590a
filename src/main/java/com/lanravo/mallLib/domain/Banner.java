/*
 * Plain data holder for one banner entry, with every field a public String, including width,
 * height and sort. The type code chooses how url is read, as listed beside it.
 */
package com.lanravo.mallLib.domain;

@SuppressWarnings("serial")
public class Banner {
	public String id;
	public String is_juooo;
	public String type;// 0、系统（活动，url=活动地址）；1、日记（url=日记id）；2、团（url=团id）；3、圈子（url=圈子id）；4、产品（url=产品id）；5、标签（含有品牌等，url=标签id）；6、临时优惠日记（url=日记id）；7、品牌（url=品牌id）；8、外部链接（url=外部直接无需修改）；9、ttg活动（url=ttg活动信息的id）
	public String grouponid;
	public String url;
	public String pic;
	public String width;// 图片宽
	public String title;// 标题
	public String height;// 图片高
	public String sort;
	public String desc;// 描述
	public String tid;// tag表id
	public String brushurl;
}
