/*
 * Groups a VideoInfo, a VideoOther and a list of AdvertisementInfo ads with countdown and ad-count
 * strings.
 */
package com.garvotec.bean;

import java.util.List;

public class VideoPlayerMode {
    public String countDown; // 广告倒计时

    public VideoOther near; // 视频辅助信息

    public VideoInfo info; // 视频信息

    public String adCount; // 返回广告条数

    public List<AdvertisementInfo> ad; // 广告

}
