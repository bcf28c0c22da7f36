package com.galbeto.sdk.ui.widget.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * Box blur (one horizontal and one vertical pass) of a bitmap. Safe off the main thread: the view
 * is not touched.
 */
public class Blur {

	public static Bitmap blur(Context context, Bitmap source, View view, int radius) {
		if (source == null) {
			return null;
		}
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pixels = new int[w * h];
		int[] pass = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		int r = Math.max(1, radius);
		boxPass(pixels, pass, w, h, r, true);
		boxPass(pass, pixels, w, h, r, false);
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	/**
	 * Each output pixel is the mean of the 2r+1 pixels around it on its row (or column); edges
	 * repeat the border pixel.
	 */
	private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int length = horizontal ? w : h;
		int window = 2 * r + 1;
		for (int line = 0; line < lines; line++) {
			int a = 0, red = 0, green = 0, blue = 0;
			for (int i = -r; i <= r; i++) {
				int p = in[index(line, clamp(i, length), w, horizontal)];
				a += p >>> 24; red += (p >> 16) & 0xff; green += (p >> 8) & 0xff; blue += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				out[index(line, i, w, horizontal)] = ((a / window) << 24) | ((red / window) << 16) | ((green / window) << 8) | (blue / window);
				int gone = in[index(line, clamp(i - r, length), w, horizontal)];
				int come = in[index(line, clamp(i + r + 1, length), w, horizontal)];
				a += (come >>> 24) - (gone >>> 24);
				red += ((come >> 16) & 0xff) - ((gone >> 16) & 0xff);
				green += ((come >> 8) & 0xff) - ((gone >> 8) & 0xff);
				blue += (come & 0xff) - (gone & 0xff);
			}
		}
	}

	private static int index(int line, int i, int w, boolean horizontal) {
		return horizontal ? line * w + i : i * w + line;
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}
}
