/*
 * Produces a blank full-width spacer row whose height comes from a dimension resource. It carries
 * no data, so onUpdateView has nothing to bind.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.garvotec.R;

/**
 * 分割的空白区域
 *
 */
public class SpecialSellingGapDataHolder extends DataHolder {

	public SpecialSellingGapDataHolder(Object object) {
		super(object);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		View view = new View(context);
		int height = context.getResources().getDimensionPixelSize(R.dimen.lmall_specialselling_gap_height);
		// Without these params the bare View would have no set height inside the list.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
	}

	@Override
	public int getType() {
		return 8;
	}

	@Override
	public boolean getNoClear() {
		return true;
	}

}
