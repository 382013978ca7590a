/*
 * Groups a list of Banner entries with an ad type, a count and launch-picture fields (hash and
 * timeout).
 */
package com.garvotec.bean;

import java.util.ArrayList;

public class BannerLists {
    public ArrayList<Banner> ad;
    public int adtype;
    public String launchd_pic;
    public String launchd_pic_hash;
    public int launchd_pic_timeout;
    public int count;
}
