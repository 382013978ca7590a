package com.garvotec.bean;

import java.io.Serializable;

/**
 * 余额详情bean类
 *
 */
public class MoneyBean implements Serializable {
    public String change_type;//变更类型(0:支出,1:充值,2:退款)
    public String change_time;//变更时间
    public String change_type_name;//变更类型名称
    public String type;//(0:支出,1:充值,2:退款)
    /**
     * Amount arrives as text; parse it before summing or comparing entries.
     */
    public String user_money;//变更金额
    public String change_desc;//描述
    public String change_reason_name;//变更原因名称（摇钱树，悬赏）
    public String change_reason;//变更原因
}
