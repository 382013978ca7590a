/*
 * Serializable record of one system message: id, type, content, send time, URL, and show and
 * delete flag strings.
 */
package com.garvotec.bean;

import java.io.Serializable;

/**
 * 系统消息的bean
 *
 */
public class SystemMessage implements Serializable {
    public String system_message_id;
    public String isshow;
    public String isdelete;
    public String type;
    public String content;//消息内容
    public String send_time;
    public String url;
}
