/*
 * Renders one third-level category row with a checkbox in the goods list category chooser.
 * onCreateView inflates the child-item layout, fixes its height and hands off to onUpdateView,
 * which does all binding for new and recycled rows. The public isChoice flag selects the checkbox
 * drawable and the title color, and the row shows the category's cat_name.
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
import com.lanravo.mallLib.MaMaHelp.domain.GoodsCategory;

public class GoodsListCategoryThirdDataHolder extends DataHolder {

	/**
	 * Chooses between the checked and unchecked checkbox drawables on each bind; a change only
	 * shows once the list rebinds the row.
	 */
	public boolean isChoice;

	public GoodsListCategoryThirdDataHolder(Object data) {
		super(data);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.lmall_mall_goodslist_goodschoice_child_item, null);
		int height = context.getResources().getDimensionPixelSize(
				R.dimen.mall_goodslist_popularchoice_item_height);
		// A null inflate root leaves the row without params, so full width and the shared item
		// height are set here.
		view.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, height));
		onUpdateView(context, position, view, data);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view,
			Object data) {
		// Views are looked up on every bind because this holder stores no ViewHolder on the tag.
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		ImageView ivChoice = (ImageView) view.findViewById(R.id.ivChoice);

		GoodsCategory childCategory = (GoodsCategory) data;
		if (isChoice) {
			ivChoice.setBackgroundResource(R.drawable.lmall_shoppingcar_checkbox_choice);
			tvTitle.setTextColor(context.getResources().getColor(R.color.lmall_fense));
		} else {
			ivChoice.setBackgroundResource(R.drawable.lmall_shoppingcar_checkbox_unchoice);
			tvTitle.setTextColor(context.getResources().getColor(R.color.lmall_black));
		}

		String name = childCategory.cat_name;
		// A null or empty name shows a blank title, so a reused row does not keep the previous
		// category's text.
		if (!TextUtils.isEmpty(name)) {
			tvTitle.setText(name);
		} else {
			tvTitle.setText("");
		}
	}

}
