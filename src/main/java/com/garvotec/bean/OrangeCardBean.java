package com.garvotec.bean;

import java.io.Serializable;

/**
 * 橙卡bean类
 *
 */
public class OrangeCardBean implements Serializable {
    public String id;//id
    /**
     * money and amount are both strings; parse before comparing one with the other.
     */
    public String money;//金额
    public String amount;//实际金额
    public String card_id;//卡号
    public String city;//城市id
    public String cat;//类型
    public String range;//适用范围
    public String sale_time;//售卖时间
    public String expires;//截止时间
}
