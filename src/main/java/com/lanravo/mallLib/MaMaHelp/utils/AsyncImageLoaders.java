/*
 * Decodes local image files into thumbnails on two worker threads, keeps each one in a
 * soft-referenced map keyed by path, and hands it to a CallbackImpl on the main thread. A cache
 * hit returns at once and no callback runs; a miss returns null, and the callback comes later,
 * with null if the file could not be decoded.
 */
package com.lanravo.mallLib.MaMaHelp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads thumbnails of local pictures (file paths) in the background, with a memory cache.
 */
public class AsyncImageLoaders {

	private static final int THUMB_SIZE = 200;

	private final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Returns the cached thumbnail of path, or null and then loads it and hands it to callback. */
	public Bitmap loadDrawable(final String path, final CallbackImpl callback) {
		// The map is locked because workers write to it while the main thread reads.
		synchronized (cache) {
			SoftReference<Bitmap> ref = cache.get(path);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Bounds-only pass: fills outWidth and outHeight without decoding pixels.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, opts);
				opts.inSampleSize = Tools.getFitSample(opts.outWidth, opts.outHeight, THUMB_SIZE, THUMB_SIZE);
				opts.inJustDecodeBounds = false;
				final Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
				if (bitmap != null) {
					synchronized (cache) {
						cache.put(path, new SoftReference<Bitmap>(bitmap));
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(bitmap);
					}
				});
			}
		});
		return null;
	}
}
