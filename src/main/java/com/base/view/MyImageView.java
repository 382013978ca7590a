package com.base.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * Picture view whose natural size is that of its picture (width x height); the layout params may
 * still stretch it, and the picture is then fitted and centred.
 */
public class MyImageView extends ImageView {
	private int mImageWidth, mImageHeight;

	public MyImageView(Context context, int width, int height) {
		super(context);
		mImageWidth = width;
		mImageHeight = height;
		setScaleType(ScaleType.FIT_CENTER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(mImageWidth, widthMeasureSpec), resolveSize(mImageHeight, heightMeasureSpec));
	}
}
