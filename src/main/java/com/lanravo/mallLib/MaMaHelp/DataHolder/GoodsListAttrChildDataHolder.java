/*
 * Renders one selectable attribute-value row in a goods list filter. onCreateView inflates the
 * row, fixes its height from a dimension resource and hands off to onUpdateView. onUpdateView
 * looks up the title and the check image, styles them from the public isChoice flag and shows the
 * value's text. Keeping all binding in onUpdateView means new and recycled rows go through the
 * same path, at the cost of two findViewById calls per bind.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsListCondition;

public class GoodsListAttrChildDataHolder extends DataHolder {

	/**
	 * This flag is read on every bind, so whoever changes it must refresh the list for the
	 * selected look to appear.
	 */
	public boolean isChoice;

	public GoodsListAttrChildDataHolder(Object data) {
		super(data);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.lmall_mall_goodslist_goodschoice_child_item, null);
		int height = context.getResources().getDimensionPixelSize(
				R.dimen.mall_goodslist_popularchoice_item_height);
		// The row is inflated with a null root and so has no layout params; AbsListView params
		// give it full width and the fixed item height.
		view.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, height));
		onUpdateView(context, position, view, data);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view,
			Object data) {
		GoodsListCondition.AttrConditionList cAttr = (GoodsListCondition.AttrConditionList) data;
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		ImageView ivChoice = (ImageView) view.findViewById(R.id.ivChoice);
		// When true, the check image uses the choice background and the title turns to the
		// lmall_fense color; otherwise both get their normal black style.
		if (isChoice) {
			ivChoice.setBackgroundResource(R.drawable.lmall_choice_bg);
			tvTitle.setTextColor(context.getResources().getColor(R.color.lmall_fense));
		} else {
			ivChoice.setBackgroundResource(R.drawable.lmall_choose_flag_normal);
			tvTitle.setTextColor(context.getResources().getColor(R.color.lmall_black));
		}

		// setValue
		String name = cAttr.text;
		// A null or empty text shows a blank title, so a recycled row does not keep the old value.
		if (!TextUtils.isEmpty(name)) {
			tvTitle.setText(name);
		} else {
			tvTitle.setText("");
		}
	}

}
