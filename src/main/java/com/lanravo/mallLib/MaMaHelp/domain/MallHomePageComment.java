/*
 * A buyer comment on a goods item with its user, goods and gallery data; the reply is kept as an
 * untyped object and converted on demand.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 专家建议实体类
 */
public class MallHomePageComment implements Serializable {
    private static final long serialVersionUID = 1L;

    public String comment_id;// 评论id（通过id去评论的点赞列表中查询人数）
    public String goods_id;// 商品id
    public String user_id;// 完善信息的用户id
    public MallCommentUser user_info;
    public MallGoodsInfo goods_info;// 购买商品信息
    public String comment_rank;// 评论
    public String content;// 评论内容
    public ArrayList<HashMap<String, String>> comment_gallery;// 评论相册
    public String add_time;// 评论添加时间
    private Object reply;

    public GoodsDetailCommentReply getReply() {
        // Serialises reply back to JSON and parses that into GoodsDetailCommentReply, so whatever
        // shape reply holds is reread as the typed class; a new Gson is built on each call.
        Gson gson = new Gson();
        if (reply != null) {
            String replyJson = gson.toJson(reply);
            if (!TextUtils.isEmpty(replyJson)) {
                try {
                    return gson.fromJson(replyJson, new TypeToken<GoodsDetailCommentReply>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when reply is unset or the conversion fails.
        return null;
    }
}
