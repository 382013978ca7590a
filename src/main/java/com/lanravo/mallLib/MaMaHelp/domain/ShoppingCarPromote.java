/*
 * Holds cart promotion data: two PromotionInfo lists, promotion and promotion_no, plus the meet
 * flag, the count and the total discount, all as strings.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class ShoppingCarPromote implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both lists share the PromotionInfo shape, and nothing in this class moves entries between
     * them.
     */
    public ArrayList<PromotionInfo> promotion;
    public ArrayList<PromotionInfo> promotion_no;
    /**
     * 0|未达到满折的折扣条件   1|达到满折的折扣条件
     */
    public String is_meet;
    /**
     * 优惠活动的总数量
     */
    public String count;
    /**
     * 总共可以优惠的多少钱或总共折扣率
     */
    public String all_discount;

    /**
     * Inner class, so instances need an enclosing ShoppingCarPromote. Every value is a string
     * except the local isAble flag.
     */
    public class PromotionInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * 活动优惠id
         */
        public String discount_id;
        /**
         * 优惠大标题
         */
        public String title;
        /**
         * 优惠留存信息
         */
        public String desc;
        /**
         * 0|不能参加优惠活动 1|能参加优惠活动的
         */
        public String condition;
        /**
         * 0|无跳转 1|跳到商品详情页 2|跳到商品列表 3|跳到网页
         */
        public String jump_type;
        /**
         * 当 $jump_type 为 1|2|3 时需要 $jump_link 分别为 商品id|分类id|网址
         */
        public String jump_link;
        /**
         * 1|能参加的折扣 计算后的折扣 否则是直接相减的金额
         */
        public String agio;
        /**
         * Stored as a string like agio.
         */
        public String best_discount;
        /**
         * 当前优惠券是否可点击
         */
        public boolean isAble;
    }
}
