package com.garvotec.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class StarActive implements Serializable {
    public String type;//活动类型
    public String star_club_id;//星团id
    public String star_id;//明星id
    public String venue_name;//场馆名
    public String join_time;//加入时间
    /**
     * The no value is "2", not "0", so test for "1" when checking membership.
     */
    public String is_vip;//是否vip(1:是,2:否)
    public String club_pic;//会员卡背景图
    public String detail;//描述
    public String city_name;
    public String city_id;
    /**
     * Money fields such as price, low_money and already_money are strings; parse before
     * arithmetic.
     */
    public String price;//售价
    public String use_range;//使用范围
    public String card_end;//会员到期时间
    public String is_goods_give;
    public String package_num;//大礼包数量
    public String publish_time;//活动发布时间
    public String join;//已报名人数
    public String title;//标题
    public String card_start;//会员开始时间
    public String trip_num;
    public String low_money;//最低金额
    public String pic;//图片
    public String end_day;//剩余天数
    public String to_end;
    public String stock;//库存
    public String star_activity_id;//活动id
    public String binding_phone;
    public String activity_end;//活动结束时间
    public String activity_start;//活动开始时间
    public String background;//背景图
    public String already_money;//已支持金额
    public String activity_num;//活动期数
    public String activity_status;//活动状态
    public String club_name;//会员卡名称
    public String join_num;//购买数量
    /**
     * This list starts empty, while present below starts null.
     */
    public ArrayList<Present> presentarraylist = new ArrayList<Present>();
    public Present present;
}
