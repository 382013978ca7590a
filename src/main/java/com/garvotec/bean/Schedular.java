/*
 * Serializable record of one show session: ids, picture, times, stock, shipping and through-ticket
 * fields as strings, plus an int status.
 */
package com.garvotec.bean;

import java.io.Serializable;

/**
 * 门票列表bean
 *
 */
public class Schedular implements Serializable {
    public String custom_show_time;//自定义演出时间
    public String show_id;//演出id
    public String pic;//图片
    public String venue_id;//场馆id
    public String shipping;

    public String is_through_ticket;
    public String id;//场次id
    public String stock;
    public String show_time;//演出时间
    public String city_id;
    public String schedular_name;//场次名称
    /**
     * status is an int while the other fields are strings, and it reads as zero when no value is
     * set.
     */
    public int status;//状态
}
