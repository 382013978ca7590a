package com.garvotec;

/**
 * 购物车（旧首页的入口），即 ShoppingCarActivity。
 */
public class CartActivity extends ShoppingCarActivity {
}
