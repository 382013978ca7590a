/*
 * Parses a JSON response into a list of goods summaries, each with id, name, thumbnail, shop price
 * and country image. parseString always returns a list and never null.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSold implements Serializable {

    public String goods_id;
    public String goods_name;
    public String goods_thumb;
    public String shop_price;
    public String country_img;

    /**
     * Returns an empty list when StringUtils.isEmpty reports the input empty or the outer JSON is
     * malformed. On a JSONException inside the loop, the items parsed so far are kept. Example: a
     * data array of three entries whose second lacks country_img gives a one-item list.
     */
    public static ArrayList<NewSold> parseString(String result) {
        ArrayList<NewSold> newSoldList = new ArrayList<NewSold>();
        try {
            if ((!StringUtils.isEmpty(result))) {
                JSONObject sobj = new JSONObject(result);
                // "ret" and "msg" are required; a missing key aborts parsing
                sobj.getString("ret");
                sobj.getString("msg");
                // getJSONArray throws when data is missing or is not an array, which also ends
                // with an empty list.
                JSONArray list = sobj.getJSONArray("data");
                if (list != null && list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject zobj = list.getJSONObject(i);
                        NewSold item = new NewSold();
                        item.goods_id = zobj.getString("goods_id");
                        item.goods_name = zobj.getString("goods_name");
                        item.goods_thumb = zobj.getString("goods_thumb");
                        item.shop_price = zobj.getString("shop_price");
                        item.country_img = zobj.getString("country_img");
                        newSoldList.add(item);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newSoldList;
    }

}
