/*
 * Serializable list entry for one news item: id, titles, image, publish and modify times, and
 * status and visibility flag strings.
 */
package com.garvotec.bean;

import java.io.Serializable;

public class StarNewsBean implements Serializable {
    public String smalltitle;
    public String id;
    public String status;
    public String publish_time;
    public String isdelete;
    public String title;
    public String isshow;
    public String modifytime;
    public String image;
}
