package com.garvotec.bean;

import java.io.Serializable;

public class TravelBean implements Serializable {
    public String star_trip_type_id;//类型id
    public String star_trip_id;//行程id
    public String place;//地点
    public String activity_start;//活动开始时间
    /**
     * Start and end times are strings; parse both before checking a range.
     */
    public String activity_end;//活动结束时间
    public String url;
    public String redirect_type;//跳转类型
    public String city_name;//城市
    public String title;//标题
    public String type_name;//类型名称
}
