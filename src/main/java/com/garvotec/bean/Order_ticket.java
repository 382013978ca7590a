/*
 * Serializable summary of a ticket order: product, city, venue, schedule, show time, count and
 * price fields, all stored as strings.
 */
package com.garvotec.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Order_ticket implements Serializable {
    public String product_type;
    public String city_name;
    public String pic;
    public String ticket_name;

    public String ticket_price;
    public String ticket_num;//'购票份数'
    public String price_z_total;//'总票价'

    public String show_time;
    public String venue_id;//'场馆id'
    public String venue_name;//'场馆名称'
    public String schedular_id;

    /**
     * Starts empty rather than null, so seat labels can be appended directly.
     */
    public ArrayList<String> seat = new ArrayList<String>();
}
