package com.garvotec.bean;

import java.io.Serializable;

/**
 * 回复对象实体类
 *
 */
public class ReplyBean implements Serializable {
    public String content;//回复内容
    /**
     * createtime is text; parse before sorting replies.
     */
    public String createtime;//创建时间
    public String reply_user_id;//被回复人Id
    public String reply_nick_name;//被回复人昵称
    public String id;//Id
    /**
     * Text code; only "1" is documented.
     */
    public String class_id;//回复类型 1为星说的评论
    public String father_id;//父评论Id
    public String user_id;//用户Id
    public String photo;//头像
    public String nick_name;//用户昵称
}
