/*
 * Serializable record of a recommended star: id, names, picture, flower total, attention value and
 * add time, all strings.
 */
package com.garvotec.bean;

import java.io.Serializable;

public class StarRecommend implements Serializable{
    public String total_flowers;//累计收获鲜花
    public String attention;//关注度
    public String add_time;//时间戳
    public String en_name;//英文名
    public String cn_name;//中文名
    public String id;
    public String pic;
}
