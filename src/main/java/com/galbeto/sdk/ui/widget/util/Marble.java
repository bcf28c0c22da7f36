package com.galbeto.sdk.ui.widget.util;

import android.graphics.Bitmap;

/**
 * Hides a photo behind a coarse mosaic: each tile takes the mean colour of its pixels.
 */
public class Marble {

	private static final int TILES_PER_SIDE = 12;

	public static Bitmap marble(Bitmap source) {
		if (source == null) {
			return null;
		}
		int w = source.getWidth();
		int h = source.getHeight();
		int tile = Math.max(1, Math.max(w, h) / TILES_PER_SIDE);
		int[] pixels = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int top = 0; top < h; top += tile) {
			for (int left = 0; left < w; left += tile) {
				int bottom = Math.min(top + tile, h);
				int right = Math.min(left + tile, w);
				long red = 0, green = 0, blue = 0;
				for (int y = top; y < bottom; y++) {
					for (int x = left; x < right; x++) {
						int p = pixels[y * w + x];
						red += (p >> 16) & 0xff; green += (p >> 8) & 0xff; blue += p & 0xff;
					}
				}
				int count = (bottom - top) * (right - left);
				int mean = 0xff000000 | (int) (red / count) << 16 | (int) (green / count) << 8 | (int) (blue / count);
				for (int y = top; y < bottom; y++) {
					for (int x = left; x < right; x++) {
						pixels[y * w + x] = mean;
					}
				}
			}
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}
}
