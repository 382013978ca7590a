/*
 * Represents one favorited product, with prices as strings and a loosely typed promotion value
 * that getPromote converts into a Promote when asked.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

public class MallProductFavorite implements Serializable {
    private static final long serialVersionUID = 1L;

    public String favorite_id;
    public String goods_id;
    public String goods_name;
    public String goods_sub_name;
    public String goods_thumb;
    public String shop_price;
    public String market_price;
    public String title;

    /**
     * Typed as Object, so its shape is not fixed here; read it through getPromote.
     */
    private Object promote;

    /**
     * Round-trips promote through Gson: it writes the value to JSON, then parses that text as
     * Promote. It returns null when promote is null or parsing throws. A new Gson is built on
     * every call.
     */
    public MallProductFavorite.Promote getPromote() {
        Gson gson = new Gson();
        if (promote != null) {
            String json = gson.toJson(promote);
            if (!TextUtils.isEmpty(json)) {
                try {
                    return gson.fromJson(json, new TypeToken<Promote>() {}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public class Promote implements Serializable{
        private static final long serialVersionUID = 1L;
        public String discount_id;
        public String title;
    }
}
