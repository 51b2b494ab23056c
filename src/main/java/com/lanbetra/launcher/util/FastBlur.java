package com.lanbetra.launcher.util;

import android.graphics.Bitmap;

/**
 * Blurs with two box blur passes in each direction, which weighs the neighbours like a triangle.
 */
public class FastBlur {

	/**
	 * Blurs the pixels within radius of each pixel, in the given bitmap when it may be reused
	 * (it must be mutable then), else in a copy.
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1)
			return bitmap;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] transposed = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 2; pass++) {
			blurRows(pixels, transposed, w, h, radius);
			blurRows(transposed, pixels, h, w, radius);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each row of in (w x h) over 2 * radius + 1 pixels, the edge pixels repeated, and
	 * writes the result transposed (h x w) to out, so that a second call blurs the columns.
	 */
	private static void blurRows(int[] in, int[] out, int w, int h, int radius) {
		int div = radius * 2 + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int c = in[row + Math.min(Math.max(i, 0), w - 1)];
				a += c >>> 24;
				r += (c >> 16) & 0xff;
				g += (c >> 8) & 0xff;
				b += c & 0xff;
			}
			for (int x = 0; x < w; x++) {
				out[x * h + y] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | b / div;
				int add = in[row + Math.min(x + radius + 1, w - 1)];
				int sub = in[row + Math.max(x - radius, 0)];
				a += (add >>> 24) - (sub >>> 24);
				r += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
				g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
				b += (add & 0xff) - (sub & 0xff);
			}
		}
	}
}
