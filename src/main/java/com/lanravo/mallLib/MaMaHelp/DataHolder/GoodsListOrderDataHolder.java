/*
 * Renders one option row of a choice list: the data is the title string, and the public isChoice
 * flag picks checked or unchecked styling. onCreateView sizes the row and then delegates to
 * onUpdateView, so new and recycled rows are styled by the same code.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.garvotec.R;

public class GoodsListOrderDataHolder extends DataHolder {

	/**
	 * Read only in onUpdateView, so a change takes effect the next time the row is bound.
	 */
	public boolean isChoice;

	public GoodsListOrderDataHolder(Object data) {
		super(data);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		View view = LayoutInflater.from(context).inflate(R.layout.lmall_mall_goodslist_popularchoice_item, null);
		int height = context.getResources().getDimensionPixelSize(R.dimen.mall_goodslist_popularchoice_item_height);
		// AbsListView.LayoutParams with a fixed height from a dimension resource.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		onUpdateView(context, position, view, data);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View convertView, Object data) {
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		ImageView ivChoice = (ImageView) convertView.findViewById(R.id.ivChoice);
		// Both branches set icon and text color, so a reused row never keeps the previous state.
		if(isChoice){
			ivChoice.setBackgroundResource(R.drawable.lmall_shoppingcar_checkbox_choice);
			tvTitle.setTextColor(context.getResources().getColor(R.color.lmall_fense));
		} else {
			ivChoice.setBackgroundResource(R.drawable.lmall_shoppingcar_checkbox_unchoice);
			tvTitle.setTextColor(context.getResources().getColor(R.color.lmall_black));
		}
		tvTitle.setText((String)data);
	}
}
