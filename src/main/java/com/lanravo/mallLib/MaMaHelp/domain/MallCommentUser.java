/*
 * Profile data of a commenting user; doyen holds a list of tag icon strings and stays null until
 * filled.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class MallCommentUser implements Serializable{
    private static final long serialVersionUID = 1L;

    public String uid;// id
    public String nickname;// 昵称
    public String lv;// 级别
    public String lvicon;// 级别图标
    public String face200;// 头像
    public String bbbirthday;// 宝宝生日
    public String bbtype;// 宝宝类型
    public String bbage;// 宝宝年龄
    public ArrayList<String> doyen;// 达人标签图标

}
