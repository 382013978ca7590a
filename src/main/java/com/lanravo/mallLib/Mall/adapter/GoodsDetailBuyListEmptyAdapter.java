/*
 * Provides a placeholder view for an empty purchase list. Its height fills the screen minus the
 * title item height and the bottom bar height. It has no data, so updating it does nothing.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

/**
 * 商品详情购买列表为空时的占位视图
 */
public class GoodsDetailBuyListEmptyAdapter extends DataHolder {

	public GoodsDetailBuyListEmptyAdapter() {
		// The holder is created with null data.
		super(null);
	}

	@Override
	public void onUpdateView(Context context, int index, View convertView, Object data) {

	}

	@Override
	public View onCreateView(Context context, int index, Object data) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.lmall_goodsdetail_buy_list_empty, null);
		int screenH = Tools.getScreenSize(context).y;
		// For example, a screen 1920 pixels high minus dimensions of 100 and 150 gives a height of
		// 1670 pixels.
		int h = screenH - context.getResources().getDimensionPixelOffset(R.dimen.lmall_goodsdetail_title_item_height) - context.getResources().getDimensionPixelOffset(R.dimen.lmall_goodsdetail_bottom_height);
		convertView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, h));

		return convertView;
	}
}
