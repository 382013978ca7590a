package com.lanravo.view.wheelview;

import android.content.Context;

/**
 * Wheel items for the numbers minValue to maxValue. A format containing a % pattern (such as
 * "%02d") formats each number; any other format shows the plain number.
 */
public class MyNumericWheelAdapter extends AbstractWheelTextAdapter {
	private int minValue, maxValue;
	private String format;

	public MyNumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			return format != null && format.contains("%") ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}
}
