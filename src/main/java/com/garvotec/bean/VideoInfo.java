/*
 * Plain holder for one video's data: thumbnail, link, title, intro, category id and counters, plus
 * nextid and lastid strings.
 */
package com.garvotec.bean;

/**
 * 视频信息实体类
 */
public class VideoInfo {
    public String thumb;

    public String nextid;

    public String lastid;

    public String id;

    public String isfav;

    public String link;

    public String title;

    public String intro;

    public String today;

    public String week;

    public String catid;

    public String days;

    public String maxTitle;
}
