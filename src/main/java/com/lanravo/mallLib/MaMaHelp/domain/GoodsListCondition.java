/*
 * Holds the filter options for a goods list: a two-level category tree, attribute groups with
 * their choices, and an only-show option. getParentId walks the category tree to map a child id
 * back to its parent.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品列表筛选条件类
 */
public class GoodsListCondition implements Serializable {
    /**
     * serialVersionUID增加序列化的兼容性，反序列化不必须。
     */
    private static final long serialVersionUID = 1L;

    public ArrayList<GoodsCategory> cate;// 分类数据
    /**
     * 属性筛选条件：<br/>
     * 分类数据
     */
    public ArrayList<GoodsListAttrCondition> attr;
    /**
     * 仅看PR值
     */
    public OnlyObject only;

    /**
     * 根据子id获得父id和子分类名
     * @param id
     * @return 0 父ID 1 子分类名
     */
    public String[] getParentId(String id) {
        // Stays null when cate is null or empty or no child matches, so callers must check before
        // indexing.
        String[] ids = null;
        if (cate != null && !cate.isEmpty()) {
            // The labelled break ends both loops at the first match. With cate [{cat_id "1", child
            // [{cat_id "5", cat_name "A"}]}] and id "5", the result is {"1", "A"}. A null id or
            // child list throws.
            OUT: for (GoodsCategory goodsCategory : cate) {
                for (GoodsCategory goodsCategory2 : goodsCategory.child) {
                    if (id.equals(goodsCategory2.cat_id)) {
                        ids = new String[] { goodsCategory.cat_id, goodsCategory2.cat_name };
                        break OUT;
                    }
                }
            }  
        }
        return ids;
    }

    /**
     * 商品列表属性数据
     */
    public static class GoodsListAttrCondition implements Serializable {
        public String name;// 分类名
        public String key;// 请求关键字（传递使用）
        public String childId;// 子栏目ID
        public String childText;// 子栏目text
        public ArrayList<AttrConditionList> list;
    }

    public class AttrConditionList implements Serializable {
        public String id;// id
        public String text;// 名字
        public GoodsListAttrCondition parent;// 父节点
    }

    public class OnlyObject implements Serializable {
        public String value;
        public String name;
    }
}
