package com.garvotec.bean;

import java.io.Serializable;

/**
 * 演出bean类
 *
 */
public class PerformBean implements Serializable {
    public String sell_status;//1：售卖中
    public String city_id;//城市id
    /**
     * Prices are strings; parse both before forming a range such as 180 to 680.
     */
    public String low_price;//最低
    public String high_price;//最高价格
    public String show_time;//演出时间
    public String schedular_name;//场次名称
    public String id;//演出场次id
    public String pic;//图片
    public String venue_id;//场馆id
    public String venue_name;//场馆名称
    public String show_id;//演出id
    public String coordinate;//场馆坐标
    public String city_name;//城市名称
    public String e_ticket;//电子票类型
    /**
     * isdelete and isshow are string flags.
     */
    public String isdelete;
    public String isshow;
}
