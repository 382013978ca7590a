package com.garvotec.bean;

import java.io.Serializable;

public class StarTrip implements Serializable {
    public String star_trip_id;//行程id
    public String city_name;//城市名称
    public String activity_start;//活动开始时间
    public String place;//地点
    public String title;//标题
    /**
     * Temperature arrives as plain text; no unit is fixed here.
     */
    public String temps;//温度
}
