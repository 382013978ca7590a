package com.garvotec.bean;

import java.io.Serializable;

/**
 * All fields, birthday and expire_time included, are raw strings; parse before comparing dates.
 */
public class CardInfo implements Serializable {

    public String card_num;//会员卡号
    public String mobile;//手机号
    public String nick_name;//昵称
    public String star_id;//商家id
    public String card_name;//会员卡名称
    public String gender;//性别
    public String birthday;//生日
    public String expire_time;//过期时间
    public String email;//邮箱
}
