/*
 * Keeps one Matrix that every gesture edits in place. fitImage resets it to a centred fit,
 * pinching scales it about the fingers' focus point and one-finger drags translate it. The fit is
 * computed from the size given to setImageSize, not from the drawable.
 */
package com.lanravo.mallLib.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Picture view with MATRIX scaling: the picture (of the size given by setImageSize) is first
 * fitted and centred in the view, then can be zoomed with two fingers and moved with one.
 */
public class GroupChatPhotoImageView extends ImageView {
	private final Matrix mMatrix = new Matrix();
	private int mImageWidth, mImageHeight;
	private float mLastX, mLastY;
	private ScaleGestureDetector mScaleDetector;

	public GroupChatPhotoImageView(Context context) {
		this(context, null);
	}

	public GroupChatPhotoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float f = detector.getScaleFactor();
				mMatrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	public void setImageSize(int width, int height) {
		mImageWidth = width;
		mImageHeight = height;
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private void fitImage() {
		int w = getWidth(), h = getHeight();
		// Nothing is fitted until the view has a size and an image size is set, so whichever comes
		// second, onSizeChanged or setImageSize, does the fit.
		if (w <= 0 || h <= 0 || mImageWidth <= 0 || mImageHeight <= 0) {
			return;
		}
		// The smaller ratio keeps the whole picture visible: a 1000 by 500 picture in a 400 by 400
		// view gets scale 0.4, which gives 400 by 200, shifted down by 100 to centre it.
		float scale = Math.min((float) w / mImageWidth, (float) h / mImageHeight);
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((w - mImageWidth * scale) / 2, (h - mImageHeight * scale) / 2);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				setImageMatrix(mMatrix);
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When one of two fingers lifts, the drag continues from the other one, so the picture
			// does not jump on the next move.
			int up = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(up);
			mLastY = event.getY(up);
			break;
		}
		return true;
	}
}
