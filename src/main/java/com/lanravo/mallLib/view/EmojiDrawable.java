package com.lanravo.mallLib.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Inline emoji picture for Html.ImageGetter. The bitmap may arrive later through setBitmap; until
 * then nothing is drawn. It is scaled into the bounds.
 */
public class EmojiDrawable extends Drawable {
	private volatile Bitmap mBitmap;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public EmojiDrawable(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		Bitmap bitmap = mBitmap;
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, null, getBounds(), mPaint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
