/*
 * Renders one style option of a goods detail as a fixed-height TextView whose colors follow the
 * option's status. onCreateView inflates the text view, sets its name and height, and then calls
 * onUpdateView. onUpdateView sets the name again and applies the colors for the current status.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailData;

public class GoodsdetailStyleDataHolder extends DataHolder {

	public GoodsdetailStyleDataHolder(Object data) {
		super(data);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		GoodsDetailData.Style style = (GoodsDetailData.Style) data;
		// The layout's root must be a TextView, since it is cast directly.
		TextView tvTitle = (TextView) LayoutInflater.from(context).inflate(R.layout.lmall_goodsdetail_attr_item, null);
		tvTitle.setText(style.sname);
		int h = context.getResources().getDimensionPixelSize(R.dimen.lmall_goodsdetail_attr_item_height);
		tvTitle.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
		onUpdateView(context, position, tvTitle, data);
		return tvTitle;
	}

	@Override
	public void onUpdateView(Context context, int position, View convertView, Object data) {
		GoodsDetailData.Style attr = (GoodsDetailData.Style) data;
		TextView tvTitle = (TextView) convertView;
		tvTitle.setText(attr.sname);
		// status 0 gets the normal attribute text color and background, and 1 gets white text on
		// the red background. Any other value, for example 2, gets the normal background with the
		// no-choice text color. Every branch sets both color and background, so reused views lose
		// their previous look.
		if(attr.status == 0){
			tvTitle.setTextColor(context.getResources().getColor(R.color.lmall_sizegridviewitem));
			tvTitle.setBackgroundResource(R.drawable.lmall_goodsdetail_arr_bg);
		} else if(attr.status == 1){
			tvTitle.setTextColor(context.getResources().getColor(R.color.lmall_white));
			tvTitle.setBackgroundResource(R.drawable.lmall_seckill_top_red_background);
		} else {
			tvTitle.setBackgroundResource(R.drawable.lmall_goodsdetail_arr_bg);
			tvTitle.setTextColor(context.getResources().getColor(R.color.lmall_goodsdetail_attr_no_choice_text_color));
		}
	}

}
