/*
 * Renders one attribute-group row in a goods list filter. onCreateView inflates the row, sets the
 * group name, applies the selected or unselected style from the public isChoice flag and fixes the
 * row height. It then caches the name view and the divider line in a ViewHolder on the view's tag.
 * onUpdateView takes those two views back by index and reapplies the style and the name, so a
 * recycled row reflects the current item and selection. The selected style is a distinct
 * background color with the divider hidden.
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
import cn.lmbang.ui.adapterview.ViewHolder;

import com.garvotec.R;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsListCondition;

public class GoodsListAttrParentDataHolder extends DataHolder {

	/**
	 * Read on each bind: true gives the choice background color and hides the divider line, false
	 * gives the unchoice color and shows the line.
	 */
	public boolean isChoice;

	public GoodsListAttrParentDataHolder(Object data) {
		super(data);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		GoodsListCondition.GoodsListAttrCondition pAttr = (GoodsListCondition.GoodsListAttrCondition) data;
		View view = LayoutInflater.from(context).inflate(
				R.layout.lmall_mall_goodslist_categorychoice_parent_item, null);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		ImageView line = (ImageView) view.findViewById(R.id.line);

		String name = pAttr.name;
		if (!TextUtils.isEmpty(name)) {
			tvName.setText(name);
		} else {
			tvName.setText("");
		}

		// 控制背景颜色
		if (isChoice) {
			view.setBackgroundColor(context.getResources().getColor( R.color.lmall_mall_category_parent_item_choice_color));
			// INVISIBLE rather than GONE keeps the line's space, so the row's layout does not
			// shift when the selection changes.
			line.setVisibility(View.INVISIBLE);
		} else {
			view.setBackgroundColor(context.getResources().getColor( R.color.lmall_mall_category_parent_item_unchoice_color));
			line.setVisibility(View.VISIBLE);
		}

		int height = context.getResources().getDimensionPixelSize(
				R.dimen.mall_goodslist_popularchoice_item_height);
		// With a null inflate root the row has no params of its own; these give it full width and
		// the shared item height.
		view.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, height));

		// Index 0 is the name and index 1 is the line; onUpdateView depends on this order.
		ViewHolder viewHolder = new ViewHolder(tvName, line);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view,
			Object data) {
		GoodsListCondition.GoodsListAttrCondition pAttr = (GoodsListCondition.GoodsListAttrCondition) data;
		// The view must come from onCreateView, since only those views carry this two-view holder.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		View[] params = viewHolder.getParams();
		TextView tvName = (TextView) params[0];
		ImageView line = (ImageView) params[1];

		// 控制背景颜色
		if (isChoice) {
			view.setBackgroundColor(context.getResources().getColor( R.color.lmall_mall_category_parent_item_choice_color));
			line.setVisibility(View.INVISIBLE);
		} else {
			view.setBackgroundColor(context.getResources().getColor( R.color.lmall_mall_category_parent_item_unchoice_color));
			line.setVisibility(View.VISIBLE);
		}

		String name = pAttr.name;
		// A null or empty name shows blank, so the previous row's name does not linger on a
		// recycled view.
		if (!TextUtils.isEmpty(name)) {
			tvName.setText(name);
		} else {
			tvName.setText("");
		}
	}

}
