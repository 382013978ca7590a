/*
 * Holds a goods detail response: status fields, the base product, three lists of style options,
 * and the SKU combinations that tie two option ids to stock and price. The lists start empty, so
 * reading them needs no null check unless a parser sets them to null.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import com.garvotec.bean.ProductBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品详情整体数据结构
 */
public class GoodsDetailData implements Serializable {
    public String ret;// 错误码
    public String msg;// 错误消息
    public String type;// 商品类型，2是正常商品，5是优惠券类型
    public ProductBean productbean;// 当前商品基本信息
    public ArrayList<Style> stylelist1 = new ArrayList<GoodsDetailData.Style>();// 颜色数据
    public ArrayList<Style> stylelist2 = new ArrayList<GoodsDetailData.Style>();// 尺寸数据
    public ArrayList<Style> stylelist3 = new ArrayList<GoodsDetailData.Style>();// 其他数据
    public ArrayList<ProductSkuCombin> sku_list = new ArrayList<GoodsDetailData.ProductSkuCombin>();// A和B的组合数据

    /**
     * Style and ProductSkuCombin are inner classes, not static ones, so each instance needs an
     * enclosing GoodsDetailData.
     */
    public class Style implements Serializable {
        public String sid;// 样式ID
        public String sname;// 样式名字，如“白色”
        public String pid;// 场景ID
        public String cname;// 场景名
        public String cid;// 正在选择的子项ID
        public int status;// 是否锁定
    }

    public class ProductSkuCombin implements Serializable {
        public String product_id;// 组合数据公用ID
        public String product_sku_id;// skuid
        public String relate_sku_id;// 关联id 颜色
        public String relate_sku_sub_id;// 关联子id 尺寸
        public String stock;// 库存
        public String price;// 价格
    }
}
