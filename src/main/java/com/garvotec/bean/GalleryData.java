/*
 * Serializable pair of a thumbnail URL and a full image URL.
 */
package com.garvotec.bean;

import java.io.Serializable;

public class GalleryData implements Serializable{

    public String thumb_url;
    public String img_url;
}
