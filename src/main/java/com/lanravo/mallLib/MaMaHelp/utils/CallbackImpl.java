package com.lanravo.mallLib.MaMaHelp.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Puts a picture loaded by AsyncImageLoaders into its ImageView.
 */
public class CallbackImpl {

	private final ImageView imageView;

	public CallbackImpl(ImageView imageView) {
		this.imageView = imageView;
	}

	public void imageLoaded(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
