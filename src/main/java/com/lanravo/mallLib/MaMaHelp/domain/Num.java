/*
 * Loads native library wz on class initialization; getNum is implemented natively.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

public class Num {
    static{
        System.loadLibrary("wz");
    }
    public native String getNum();
}
