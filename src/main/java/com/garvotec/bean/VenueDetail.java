package com.garvotec.bean;

import java.io.Serializable;

public class VenueDetail implements Serializable {

    /**
     * Coordinate is one string, not two numbers.
     */
    public String coordinate;//坐标
    public String id;

    public String name;//名称
    public String tel;//手机号
    public String type_new;//交通方式
    public String pic;//图片
    public String detail;
    public String address;//地址
    public String bus;//公交来源
}
