/*
 * Held by VideoPlayerMode as its near field, and carries the last_id and next_id strings.
 */
package com.garvotec.bean;

/**
 * 视频辅助信息实体类
 */
public class VideoOther {
    public String last_id;

    public String next_id;
}
