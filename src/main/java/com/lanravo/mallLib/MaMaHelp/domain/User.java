/*
 * User profile as public strings covering identity, contact, scores, birthday, gender, stage,
 * status values, money and level.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

public class User implements Serializable {

    /**
     * 用户id
     */
    public String id;
    /**
     * 用户名称
     */
    public String username;
    /**
     * 邮箱
     */
    public String email;
    public String face;

    /**
     * 美分
     */
    public String scores;
    /**
     * 生日
     */
    public String birthday;
    /**
     * 性别
     */
    public String gender;
    /**
     * 阶段
     */
    public String grow;

    /**
     * Status fields such as emailstatus, mobilestatus and pay_pwd_status are strings, not
     * booleans.
     */
    public String emailstatus;
    public String state;
    public String logintotal;
    public String mobilestatus;
    public String mobile;
    public String introduce;
    public String user_level;
    public String user_money;
    public String pay_pwd_status;
    public String nick_name;
}
