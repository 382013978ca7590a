/*
 * setProgress only stores the text and asks for a redraw, and onDraw paints whatever text is
 * current on top of the spinner.
 */
package com.lanravo.mallLib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinning progress bar with a text (such as "25%") in its middle. setProgress(String) may be
 * called from any thread.
 */
public class MyProgressBar extends ProgressBar {
	private volatile String mText = "";
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyProgressBar(Context context) {
		this(context, null);
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.GRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// The size is 12 scaled pixels, so the text follows the user's font size setting.
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setProgress(String text) {
		mText = text;
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Subtracting half of ascent plus descent centres the glyphs vertically: ascent is
		// negative, so with an ascent of -11 and a descent of 3 the baseline sits 4 px below the
		// middle.
		canvas.drawText(mText, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, mPaint);
	}
}
