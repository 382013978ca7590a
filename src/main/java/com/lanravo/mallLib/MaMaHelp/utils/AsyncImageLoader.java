package com.lanravo.mallLib.MaMaHelp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.lanravo.mallLib.MaMaHelp.Define;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads pictures and emoji from the network in the background, keeping them in a memory cache
 * keyed by url. Callbacks run on the main thread.
 */
public class AsyncImageLoader {

	public interface ImageCallback11 {
		void imageLoaded(Bitmap bitmap, String tag, String url);
	}

	private final Context context;
	private final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS,
			new LinkedBlockingQueue<Runnable>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AsyncImageLoader(Context context) {
		this.context = context;
	}

	private synchronized Bitmap cached(String url) {
		SoftReference<Bitmap> ref = cache.get(url);
		return ref != null ? ref.get() : null;
	}

	private synchronized void keep(String url, Bitmap bitmap) {
		if (bitmap != null) {
			cache.put(url, new SoftReference<Bitmap>(bitmap));
		}
	}

	private static Bitmap download(String url) throws Exception {
		InputStream in = new URL(Define.toServer(url)).openStream();
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Returns the cached bitmap of url, or null and then loads it and calls back with (bitmap or
	 * null, tag, url). With refresh the cache is skipped.
	 */
	public Bitmap loadDrawable(final String url, final String tag, final ImageCallback11 callback, boolean refresh) {
		if (url == null || url.length() == 0) {
			return null;
		}
		Bitmap bitmap = refresh ? null : cached(url);
		if (bitmap != null) {
			return bitmap;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap loaded = null;
				try {
					loaded = download(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				keep(url, loaded);
				final Bitmap result = loaded;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(result, tag, url);
					}
				});
			}
		});
		return null;
	}

	/** The emoji of url from the file it was saved to. */
	public Bitmap loadEmojiFromFile(String url, String fullName, String tag) {
		Bitmap bitmap = cached(url);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(fullName);
			keep(url, bitmap);
		}
		return bitmap;
	}

	/** Downloads the emoji of url and saves it under the emoji directory as fileName. */
	public Bitmap loadEmojiFromUrl(String url, String fileName, String tag) {
		Bitmap bitmap = cached(url);
		if (bitmap != null) {
			return bitmap;
		}
		try {
			bitmap = download(url);
			if (bitmap != null) {
				File file = new File(FileUtils.getDataDirPATH() + Define.emoji_path + fileName);
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		keep(url, bitmap);
		return bitmap;
	}

	/** Drops the loads still waiting in the queue. */
	public void cleanQueen() {
		executor.getQueue().clear();
	}
}
