/*
 * Shows toasts in the lmall_lamabang_toast layout instead of the platform look. The static
 * makeText overloads hide those of android.widget.Toast, so calls made through this class go to
 * makeText_3 for resource ids and makeText_2 for text.
 */
package com.lanravo.mallLib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garvotec.R;

public class Toast extends android.widget.Toast{

	public static android.widget.Toast makeText(Context context,
			int resId, int duration) throws Resources.NotFoundException {
		return makeText_3(context, resId, duration);
	}
	public static android.widget.Toast makeText(Context context,
			CharSequence text, int duration) {
		return makeText_2(context, text, duration);
	}
	
	public Toast(Context context) {
		super(context);
	}
	
	@SuppressLint("ShowToast")
	public static Toast makeText_2(Context context, CharSequence text,
			int duration) {
		Toast result = new Toast(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.lmall_lamabang_toast, null);
		// The inflated layout's root must itself be a TextView, otherwise this cast throws
		// ClassCastException.
		TextView tv = (TextView) v;
		tv.setText(text);

		result.setView(v);
		result.setDuration(duration);

		return result;
	}
	
	@SuppressLint("ShowToast")
	public static Toast makeText_3(Context context, int resId, int duration)
			throws Resources.NotFoundException {
		// This works like makeText_2, but the text comes from resId, and an unknown id throws
		// Resources.NotFoundException in setText.
		Toast result = new Toast(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.lmall_lamabang_toast, null);
		TextView tv = (TextView) v;
		tv.setText(resId);

		result.setView(v);
		result.setDuration(duration);

		return result;
	}
	

	
}
