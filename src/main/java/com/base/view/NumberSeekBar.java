/*
 * Draws a horizontal progress bar with a max of 100, then paints a rounded bubble above the
 * progress point holding the whole-number percentage. The bubble's x follows the progress but is
 * clamped to stay inside the padded width. Its y sits just above the top padding, which
 * setMyPadding enlarges by 1.6 text heights. The size, color and offset setters only change paints
 * or fields and invalidate.
 */
package com.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar with its percentage shown in a bubble above the current progress. The
 * bubble is offset by the image padding and the text inside it by the text padding; setMyPadding
 * sets the view padding that leaves room for the bubble.
 */
public class NumberSeekBar extends ProgressBar {
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBubble = new RectF();
	private int mImageLeft, mImageTop, mTextLeft, mTextTop;

	public NumberSeekBar(Context context) {
		this(context, null);
	}

	public NumberSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setIndeterminate(false);
		setMax(100);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mBubblePaint.setColor(Color.WHITE);
	}

	public void setTextSize(int size) {
		mTextPaint.setTextSize(size);
		invalidate();
	}

	public void setTextColor(int color) {
		mTextPaint.setColor(color);
		// The bubble takes the text color at alpha 40 of 255, giving a faint tint behind the text.
		mBubblePaint.setColor(Color.argb(40, Color.red(color), Color.green(color), Color.blue(color)));
		invalidate();
	}

	public void setTextPadding(int left, int top) {
		mTextLeft = left;
		mTextTop = top;
		invalidate();
	}

	public void setImagePadding(int left, int top) {
		mImageLeft = left;
		mImageTop = top;
		invalidate();
	}

	public void setMyPadding(int left, int top, int right, int bottom) {
		// Reads the text size at call time, so call setTextSize first. With size 20 the top
		// padding grows by 32, room for the 28-high bubble.
		setPadding(left, top + (int) (mTextPaint.getTextSize() * 1.6f), right, bottom);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer division truncates: progress 37 of max 200 gives 3700 / 200 = 18%. The max is
		// floored at 1, so a zero max does not divide by zero.
		String text = getProgress() * 100 / Math.max(getMax(), 1) + "%";
		int barWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float x = getPaddingLeft() + barWidth * Math.min(getProgress(), getMax()) / (float) Math.max(getMax(), 1);
		float textWidth = mTextPaint.measureText(text);
		float textHeight = mTextPaint.getTextSize();
		// Half the bubble width: half the text width plus a margin of a quarter text height on
		// each side.
		float half = textWidth / 2 + textHeight / 4;
		// Clamps the bubble inside the padded edges. With width 300, paddings of 20 and half 20, x
		// stays within 40 to 260.
		x = Math.max(getPaddingLeft() + half, Math.min(x, getWidth() - getPaddingRight() - half));
		// With top padding 42, text height 20 and no image offset, bottom is 40 and the bubble
		// spans y 12 to 40.
		float bottom = getPaddingTop() - textHeight * 0.1f + mImageTop;
		mBubble.set(x - half + mImageLeft, bottom - textHeight * 1.4f, x + half + mImageLeft, bottom);
		canvas.drawRoundRect(mBubble, textHeight / 3, textHeight / 3, mBubblePaint);
		// The baseline sits 0.4 text height above the bubble bottom, which roughly centres the
		// glyphs in the 1.4-high bubble.
		canvas.drawText(text, mBubble.centerX() + mTextLeft, mBubble.bottom - textHeight * 0.4f + mTextTop, mTextPaint);
	}
}
