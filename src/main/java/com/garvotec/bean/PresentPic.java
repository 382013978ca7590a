/*
 * Serializable link from one product picture to its package product id.
 */
package com.garvotec.bean;

import java.io.Serializable;

public class PresentPic implements Serializable{
    public String product_pic;//64-128张<br/>
    public String star_package_product_id;
}
