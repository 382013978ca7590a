package com.garvotec.bean;

/**
 * 接口返回的数据包装实体类
 */
public class LmbRequestResult<T> {
    public String msg;//返回的msg
    public T data;//返回的数据
    /**
     * A string, so compare codes with equals rather than ==.
     */
    public String code; //返回码
}
