package com.lanravo.mallLib.MaMaMall.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText with a clear button at its right end, shown while it has focus and text. With
 * showType set, text left in it is checked on losing focus: as a mobile number when showMobileType
 * is set, otherwise as a phone number; a mismatch is shown as the field's error.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
	public boolean showType;
	public boolean showMobileType;
	private Drawable mClear;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
		mClear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		int size = (int) (getTextSize() * 1.2f);
		mClear.setBounds(0, 0, size, size);
		setClearVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	private void setClearVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], visible ? mClear : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		setClearVisible(hasFocus && length() > 0);
		if (!hasFocus && showType && length() > 0) {
			String text = getText().toString().trim();
			if (showMobileType ? !text.matches("1\\d{10}") : !text.matches("[0-9-]{7,}")) {
				setError(showMobileType ? "请输入正确的手机号码" : "请输入正确的电话号码");
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (hasFocus()) {
			setClearVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
