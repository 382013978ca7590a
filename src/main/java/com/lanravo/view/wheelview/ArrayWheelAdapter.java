/*
 * Serves an array's elements as wheel text. CharSequence elements are used as they are and others
 * go through String.valueOf, so a null element reads "null".
 */
package com.lanravo.view.wheelview;

import android.content.Context;

/**
 * Wheel items taken from an array, shown with their toString.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < items.length) {
			T item = items[index];
			return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
		}
		// An index out of range gives null.
		return null;
	}
}
