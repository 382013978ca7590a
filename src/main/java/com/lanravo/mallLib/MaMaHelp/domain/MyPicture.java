/*
 * Picture record with several image paths, a file name, and int height, width and merror.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

public class MyPicture {
    public String original;
    public String thumb;
    public String picture;
    public String file_name;
    public int height;
    public int width;
    public int merror;
}
