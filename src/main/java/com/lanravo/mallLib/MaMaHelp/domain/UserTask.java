package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * 用户任务
 */
public class UserTask implements Serializable {
    public String task_id;
    /**
     * 任务title
     */
    public String title;
    /**
     * 任务描述
     */
    public String desc;
    /**
     * 增加积分
     */
    public String addcoin;
    /**
     * 按钮文案
     */
    public String but_text;
    /**
     * 0 => 无跳转, 1 => 个人信息, 2 => 特卖首页, 3 => 全部美肤, 4 => 三方网页
     */
    public String but_goto;
    /**
     * 跳转参数，任务类型为 4 时为 URL，其他为种类 ID
     */
    public String but_param;
    /**
     * 用来控制按钮是否置灰 0为置灰 , 1为可跳转
     */
    public String but_disabled;
    //任务总数
    public String limit_num;
    //完成任务数
    public String done_num;
    // 1新增任务 0或不是 不是新

    public int new_sign;
}
