/*
 * Selectable reason entry with an id, a title, a sort string and a local isCheck flag.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

public class Reason implements Serializable {
    private static final long serialVersionUID = 1L;
    
    public String id;
    public String title;
    public String sort;
    public boolean isCheck;
}
