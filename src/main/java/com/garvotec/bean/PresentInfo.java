/*
 * Serializable record of one product inside a package: ids, type, name, quantity, reference price
 * and a gift flag string.
 */
package com.garvotec.bean;

import java.io.Serializable;

public class PresentInfo implements Serializable {
    public String star_package_product_id;
    public String product_type;
    public String product_name;
    public String product_num;
    public String product_id;
    public String product_price;//参考价格
    public String is_gift;//1为是，0为否
}
