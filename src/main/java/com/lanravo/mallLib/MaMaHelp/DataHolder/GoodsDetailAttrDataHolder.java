/*
 * Renders one selectable attribute value on the goods detail page as a single TextView whose text,
 * colour and background follow the value's status. onCreateView inflates the TextView, fixes its
 * height and then reuses onUpdateView for the styling, so new and recycled items are styled by the
 * same code.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailAttr;

public class GoodsDetailAttrDataHolder extends DataHolder {

	public GoodsDetailAttrDataHolder(Object data) {
		super(data);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		// The data must be a GoodsDetailAttr.AttrValue; any other object fails the cast.
		GoodsDetailAttr.AttrValue attr = (GoodsDetailAttr.AttrValue) data;
		TextView tvTitle = (TextView) LayoutInflater.from(context).inflate(
				R.layout.lmall_goodsdetail_attr_item, null);
		tvTitle.setText(attr.attr_value);
		int h = context.getResources().getDimensionPixelSize(
				R.dimen.lmall_goodsdetail_attr_item_height);
		// The height comes from a dimension resource, so every item is the same height.
		tvTitle.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
		// Sets the text again and applies the status colours, which onCreateView does not do by
		// itself.
		onUpdateView(context, position, tvTitle, data);
		return tvTitle;
	}

	@Override
	public void onUpdateView(Context context, int position, View view,
			Object data) {
		GoodsDetailAttr.AttrValue attr = (GoodsDetailAttr.AttrValue) data;
		TextView tvTitle = (TextView) view;
		tvTitle.setText(attr.attr_value);
		// Only status 0 and 1 get their own styling; every other value, such as 2 or -1, takes the
		// last branch.
		if (attr.status == 0) {
			// 未选中
			tvTitle.setTextColor(context.getResources().getColor(
					R.color.lmall_midBlack));
			tvTitle.setBackgroundResource(R.drawable.lmall_goodsdetail_arr_bg);
		} else if (attr.status == 1) {
			// 选中
			tvTitle.setTextColor(context.getResources().getColor(
					R.color.lmall_white));
			tvTitle.setBackgroundResource(R.drawable.lmall_seckill_top_red_background);
		} else {
			// 无法选择
			tvTitle.setBackgroundResource(R.drawable.lmall_goodsdetail_arr_bg_no_choice);
			tvTitle.setTextColor(context.getResources().getColor(
					R.color.lmall_goodsdetail_attr_no_choice_text_color));

		}
	}

}
