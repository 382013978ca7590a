package cn.lmbang.ui.adapterview;

import android.view.View;

/**
 * Holds the views of one row, read back by index in the order they were passed.
 */
public class ViewHolder {
	private View[] mParams;

	public ViewHolder(View... params) {
		mParams = params;
	}

	public View[] getParams() {
		return mParams;
	}
}
