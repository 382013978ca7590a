/*
 * Wheel adapter offering each whole number from minValue to maxValue, with the top capped at 99,
 * as item text.
 */
package com.garvotec;

import android.content.Context;

import com.lanravo.view.wheelview.AbstractWheelTextAdapter;

public class CartListCountAdapter extends AbstractWheelTextAdapter {

	// 可选数量的上限。
	private static final int MAX = 99;
	private int minValue, maxValue, select;

	public CartListCountAdapter(Context context, int minValue, int maxValue,
			int select) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.maxValue = Math.min(maxValue, MAX);
		this.select = select;
	}

	@Override
	public int getItemsCount() {
		// Inclusive range: min 1 and max 150 give 99 items, "1" to "99".
		return maxValue - minValue + 1;
	}

	@Override
	public CharSequence getItemText(int index) {
		CharSequence cs = "";
		if (index >= 0 && index < getItemsCount()) {
			cs = Integer.toString(minValue + index);
		}
		return cs;
	}
}
