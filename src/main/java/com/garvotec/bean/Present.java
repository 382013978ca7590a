/*
 * Serializable package record: join count, support range and total, stock and detail text, plus
 * two lists, PresentPic pictures and PresentInfo items.
 */
package com.garvotec.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 潮品
 */
public class Present implements Serializable {
    public String package_name;
    public String star_package_id;
    public String join_num;//参与度
    public String support_max;//支持额最大值
    public String support_min;//支持额最小值
    public String detail;
    public String total;//支持总额
    public String stock;//库存
    /**
     * Both lists start empty rather than null, so readers can iterate over them without null
     * checks.
     */
    public ArrayList<PresentPic> pic_list = new ArrayList<PresentPic>();
    public ArrayList<PresentInfo> present_list=new ArrayList<PresentInfo>();
}
