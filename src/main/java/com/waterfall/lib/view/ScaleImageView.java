package com.waterfall.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that takes the width it is given and a height keeping the aspect ratio of the image
 * size set with setImageWidth/setImageHeight; until both are set it measures as a plain ImageView.
 */
public class ScaleImageView extends ImageView {

	private int imageWidth, imageHeight;

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageWidth(int w) {
		imageWidth = w;
		requestLayout();
	}

	public void setImageHeight(int h) {
		imageHeight = h;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (imageWidth <= 0 || imageHeight <= 0 || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(width, (int) ((long) width * imageHeight / imageWidth));
	}
}
