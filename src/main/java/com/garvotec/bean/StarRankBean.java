package com.garvotec.bean;

import java.io.Serializable;

/**
 * Ranks 1 to 4 each use star_id_n, star_pic_n and topn; keep the suffixes aligned when adding a
 * rank.
 */
public class StarRankBean implements Serializable{
    public String cur_year;//当前年
    public String top4;//第四名鲜花数量
    public String star_rank_history_id;
    public String star_id_1;//第一名明星id
    public String week_of_year;//当前星期
    public String start_time;//开始时间（本周首周）
    public String end_time;//结束时间

    public String top1;//第一名鲜花数量
    public String top3;//第三名鲜花数量
    public String star_pic_2;//第二名图片
    public String star_id_2;//第二名明星id


    public String top2;//第二名鲜花数量
    public String star_id_3;//第三名明星id
    public String star_pic_3;//第三名图片

    public String star_pic_1;//第一名图片
    public String area_id;//区域

    public String star_pic_4;//第四名图片
    public String star_id_4;//第四名id
}
