/*
 * Plain holder of one goods promotion: its type, title, time window, activity link and id,
 * discount price and a list of discount entries.
 */
package com.garvotec;

import com.garvotec.bean.CarGoodsList;

import java.util.ArrayList;

public class GoodsInfo {
	public String currentRuleStr;
	public String type;
	public String title;
	public String promotion;
	public String start_time;
	public String end_time;
	public String activityShowUrlApp;
	public String activity_id;
	public int    discount_price;
	public ArrayList<CarGoodsList.Discount> discount;
}
