/*
 * Serializable record of a star linked to a show: id, Chinese and English names, and trip_num.
 */
package com.garvotec.bean;

import java.io.Serializable;

/**
 * 演出明星详情bean类
 *
 */
public class PerformInStarBean implements Serializable {
    public String id;
    public String cn_name;//中文名称
    public String trip_num;//时间戳
    public String en_name;//英文名
}
