package com.garvotec.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PerformDetail implements Serializable {
    public String venue_name;//场馆名称
    public String sell_status;//出售状态
    public String venue_id;//场馆id
    public String pic;//图片
    public String type;//产品类型
    public String e_ticket;
    public String schedular_desc;//详情
    public String id;//场次id
    public String schedular_name;//名称
    public String city_id;
    public String tips;//演出提示
    public String city_name;
    public String show_time;//演出时间
    public String high_price;//最高价格
    public String low_price;//最低价格
    /**
     * Comma-separated: "3,7" splits into two ids.
     */
    public String relate_star_id;//相关的外国人Id 逗号分开
    public String show_id;//演出id
    /**
     * Starts empty; nothing here fills it from relate_star_id.
     */
    public ArrayList<PerformInStarBean> star_info_list = new ArrayList<PerformInStarBean>();
}
