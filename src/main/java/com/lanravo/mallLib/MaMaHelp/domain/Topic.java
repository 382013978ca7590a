/*
 * Post record with title, content, uid, nickname, face, comments, dateline, picture, bbtype and
 * bbbirthday, all strings.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

public class Topic implements Serializable {
    public String title;
    public String content;
    public String bbbirthday;
    public String uid;
    public String dateline;
    public String nickname;
    public String comments;
    public String id;
    public String face;
    public String bbtype;
    public String picture;
}
