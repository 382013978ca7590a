package com.lanravo.mallLib.MaMaHelp.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Blurs a picture for header backgrounds: three rounds of a horizontal and a vertical box blur,
 * which together come close to a gaussian blur. The given bitmap is left unchanged.
 */
public class GaussianBlurUtil {

	private static final int RADIUS = 10;
	private static final int ITERATIONS = 3;

	public static Drawable BoxBlurFilter(Bitmap bmp) {
		int width = bmp.getWidth(), height = bmp.getHeight();
		int[] in = new int[width * height], out = new int[width * height];
		bmp.getPixels(in, 0, width, 0, 0, width, height);
		for (int i = 0; i < ITERATIONS; i++) {
			blur(in, out, width, height, RADIUS);
			blur(out, in, height, width, RADIUS);
		}
		return new BitmapDrawable(Bitmap.createBitmap(in, width, height, Bitmap.Config.ARGB_8888));
	}

	/** Averages each row of in over 2 * radius + 1 pixels and writes the result transposed into out. */
	private static void blur(int[] in, int[] out, int width, int height, int radius) {
		int div = 2 * radius + 1;
		for (int y = 0; y < height; y++) {
			int row = y * width, a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[row + Math.min(Math.max(i, 0), width - 1)];
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int x = 0, o = y; x < width; x++, o += height) {
				out[o] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | b / div;
				int add = in[row + Math.min(x + radius + 1, width - 1)], sub = in[row + Math.max(x - radius, 0)];
				a += (add >>> 24) - (sub >>> 24);
				r += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
				g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
				b += (add & 0xff) - (sub & 0xff);
			}
		}
	}
}
