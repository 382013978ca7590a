/*
 * Plain holder for one video entry: ids, thumbnail, video URL, title, type, and publish and add
 * times.
 */
package com.garvotec.bean;

public class VedioBean {
    public String star_vedio_id;
    public String video_thumb;//缩图视频
    public String id;
    public String publish_time;//发布时间
    public String add_time;//创建时间
    public String video_url;//视频链接
    public String title;
    public String type;
}
