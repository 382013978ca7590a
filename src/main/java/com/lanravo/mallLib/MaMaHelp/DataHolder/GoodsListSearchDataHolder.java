/*
 * Builds a plain single-line TextView for each search string without a layout file. onCreateView
 * sets gravity, padding, color and height once and then calls onUpdateView, which only sets the
 * text, so recycled views keep their styling.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.garvotec.R;

public class GoodsListSearchDataHolder extends DataHolder {

	public GoodsListSearchDataHolder(Object data) {
		super(data);
	}

	@Override
	public void onUpdateView(Context context, int position, View convertView, Object data) {
		// convertView must be the TextView built in onCreateView; any other view type fails this
		// cast.
		TextView tv = (TextView) convertView;
		tv.setText((String) data);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setSingleLine(true);
		int padding = context.getResources().getDimensionPixelSize(R.dimen.goodslist_search_item_padding);
		// Only the left padding is replaced; the other three sides keep their current values.
		tv.setPadding(padding, tv.getPaddingTop(), tv.getPaddingRight(), tv.getPaddingBottom());
		tv.setTextColor(context.getResources().getColor(R.color.lmall_midBlack));
		int height = context.getResources().getDimensionPixelSize(R.dimen.goodslist_search_item_height);
		tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		onUpdateView(context, position, tv, data);
		return tv;
	}

}
