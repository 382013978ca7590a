package com.lanravo.mallLib.MaMaHelp.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows network pictures in ImageViews through the image loader.
 */
public class FinalBitmap {

	private static FinalBitmap instance;

	public static synchronized FinalBitmap create(Context context) {
		if (instance == null) {
			instance = new FinalBitmap();
		}
		return instance;
	}

	public static void display(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	/** Shows loadingRes while loading and failRes when the picture cannot be had. */
	public void display(ImageView imageView, String url, int loadingRes, int failRes) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingRes)
				.showImageForEmptyUri(failRes).showImageOnFail(failRes).cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
