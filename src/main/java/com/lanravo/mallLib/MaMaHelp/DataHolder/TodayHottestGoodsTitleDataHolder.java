/*
 * Provides a fixed-height title row for the hottest-goods section of a list; it carries no data,
 * so nothing changes when it is rebound.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.garvotec.R;

public class TodayHottestGoodsTitleDataHolder extends DataHolder {

	public TodayHottestGoodsTitleDataHolder() {
		super(null);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		View view = LayoutInflater.from(context).inflate(R.layout.lmall_specialselling_hottest_goods_title, null);
		// The height comes from a dimension resource, and `AbsListView.LayoutParams` is used so
		// the list sizes the row to that height.
		int height = context.getResources().getDimensionPixelSize(R.dimen.lmall_specialselling_hottest_goods_title_height);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		view.setLayoutParams(lp);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {

	}

	@Override
	public int getType() {
		// Row type 13, separate from the two-image row's 12.
		return 13;
	}
}
