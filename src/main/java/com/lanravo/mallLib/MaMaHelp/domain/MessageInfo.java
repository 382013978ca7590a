/*
 * Message entry with an image, main and other text, and a long time value.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

public class MessageInfo implements Serializable{
    public String img;
    public String msg;
    public String othermsg;
    public long time;
}
