package com.garvotec.bean;

import java.io.Serializable;

/**
 * 会员卡
 */
public class MemberShipCard implements Serializable {
    /**
     * Serializable record of one membership card: card identifiers, name, picture, expiry time and
     * an expiry status string.
     */
    public String star_card_num_id;
    public String card_name;
    public String star_id;
    public String pic;
    public String card_num;
    public String expire_time;
    public String expire_status;//0未过期 1已过期
}
