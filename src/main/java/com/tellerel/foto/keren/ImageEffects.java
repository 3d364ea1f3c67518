package com.tellerel.foto.keren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.Random;

/**
 * The photo filters. Each one returns a new ARGB_8888 bitmap and leaves its source untouched.
 */
public class ImageEffects {

	/** Maps one pixel's channels to a new colour. */
	private interface PixelRule {
		int apply(int alpha, int red, int green, int blue);
	}

	private static Bitmap map(Bitmap src, PixelRule rule) {
		int width = src.getWidth(), height = src.getHeight();
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			pixels[i] = rule.apply(Color.alpha(p), Color.red(p), Color.green(p), Color.blue(p));
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * A 3×3 convolution; neighbours past the edge repeat the edge pixel. Alpha stays.
	 */
	private static Bitmap convolve(Bitmap src, int[] kernel, double factor, int offset) {
		int width = src.getWidth(), height = src.getHeight();
		int[] pixels = new int[width * height], result = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				double red = 0, green = 0, blue = 0;
				for (int k = 0; k < 9; k++) {
					int nx = Math.min(width - 1, Math.max(0, x + k % 3 - 1));
					int ny = Math.min(height - 1, Math.max(0, y + k / 3 - 1));
					int p = pixels[ny * width + nx];
					red += Color.red(p) * kernel[k];
					green += Color.green(p) * kernel[k];
					blue += Color.blue(p) * kernel[k];
				}
				result[y * width + x] = Color.argb(Color.alpha(pixels[y * width + x]), clamp(red * factor + offset),
						clamp(green * factor + offset), clamp(blue * factor + offset));
			}
		}
		return Bitmap.createBitmap(result, width, height, Bitmap.Config.ARGB_8888);
	}

	private static int clamp(double value) {
		return (int) Math.max(0, Math.min(255, Math.round(value)));
	}

	private static double luminance(int red, int green, int blue) {
		return 0.299 * red + 0.587 * green + 0.114 * blue;
	}

	public Bitmap grayscale(Bitmap src) {
		return map(src, (a, r, g, b) -> {
			int grey = clamp(luminance(r, g, b));
			return Color.argb(a, grey, grey, grey);
		});
	}

	public Bitmap invert(Bitmap src) {
		return map(src, (a, r, g, b) -> Color.argb(a, 255 - r, 255 - g, 255 - b));
	}

	/** Black below mid-grey, white from it up. */
	public Bitmap black(Bitmap src) {
		return map(src, (a, r, g, b) -> luminance(r, g, b) < 128 ? Color.argb(a, 0, 0, 0) : Color.argb(a, 255, 255, 255));
	}

	public Bitmap brightness(Bitmap src) {
		return map(src, (a, r, g, b) -> Color.argb(a, clamp(r + 60), clamp(g + 60), clamp(b + 60)));
	}

	public Bitmap contrast(Bitmap src) {
		return map(src, (a, r, g, b) -> Color.argb(a, clamp((r - 128) * 1.5 + 128), clamp((g - 128) * 1.5 + 128),
				clamp((b - 128) * 1.5 + 128)));
	}

	/** Gamma 1.8, which lifts the mid-tones. */
	public Bitmap gamma(Bitmap src) {
		int[] table = new int[256];
		for (int i = 0; i < 256; i++) {
			table[i] = clamp(255 * Math.pow(i / 255.0, 1 / 1.8));
		}
		return map(src, (a, r, g, b) -> Color.argb(a, table[r], table[g], table[b]));
	}

	/** Pushes each channel 1.5 times further from the pixel's grey. */
	public Bitmap saturation(Bitmap src) {
		return map(src, (a, r, g, b) -> {
			double grey = luminance(r, g, b);
			return Color.argb(a, clamp(grey + (r - grey) * 1.5), clamp(grey + (g - grey) * 1.5),
					clamp(grey + (b - grey) * 1.5));
		});
	}

	/** Turns the hue by 60 degrees about the grey axis. */
	public Bitmap tint(Bitmap src) {
		double cos = Math.cos(Math.toRadians(60)), sin = Math.sin(Math.toRadians(60));
		double same = cos + (1 - cos) / 3, plus = (1 - cos) / 3 + Math.sqrt(1 / 3.0) * sin,
				minus = (1 - cos) / 3 - Math.sqrt(1 / 3.0) * sin;
		return map(src, (a, r, g, b) -> Color.argb(a, clamp(r * same + g * minus + b * plus),
				clamp(r * plus + g * same + b * minus), clamp(r * minus + g * plus + b * same)));
	}

	public Bitmap colorDepth32(Bitmap src) {
		return map(src, (a, r, g, b) -> Color.argb(a, r / 32 * 32, g / 32 * 32, b / 32 * 32));
	}

	/** Scales each channel by the colour's own: YELLOW keeps red and green and drops blue. */
	public Bitmap shade(Bitmap src, int color) {
		return map(src, (a, r, g, b) -> Color.argb(a, r * Color.red(color) / 255, g * Color.green(color) / 255,
				b * Color.blue(color) / 255));
	}

	/** The pixel's grey times each factor: 1.5, 0.6 and 0.12 give sepia. */
	public Bitmap tone(Bitmap src, double red, double green, double blue) {
		return map(src, (a, r, g, b) -> {
			double grey = luminance(r, g, b);
			return Color.argb(a, clamp(grey * red), clamp(grey * green), clamp(grey * blue));
		});
	}

	/** White specks over about one pixel in fifty. */
	public Bitmap flea(Bitmap src) {
		Random random = new Random();
		return map(src, (a, r, g, b) -> random.nextInt(50) == 0 ? Color.argb(a, 255, 255, 255) : Color.argb(a, r, g, b));
	}

	public Bitmap emboss(Bitmap src) {
		return convolve(src, new int[] { -2, -1, 0, -1, 1, 1, 0, 1, 2 }, 1, 0);
	}

	public Bitmap engrave(Bitmap src) {
		return convolve(src, new int[] { -2, 0, 0, 0, 2, 0, 0, 0, 0 }, 1, 95);
	}

	/** Sharpens: the pixel against the mean of its neighbours. */
	public Bitmap meanRemove(Bitmap src) {
		return convolve(src, new int[] { -1, -1, -1, -1, 9, -1, -1, -1, -1 }, 1, 0);
	}

	/** Blurs with the mean of the 3×3 neighbourhood. */
	public Bitmap smooth(Bitmap src) {
		return convolve(src, new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1 }, 1 / 9.0, 0);
	}

	/** Cuts the corners round, to transparent, with a radius of a sixth of the shorter side. */
	public Bitmap roundCorner(Bitmap src) {
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float radius = Math.min(src.getWidth(), src.getHeight()) / 6.0F;
		canvas.drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, 0, 0, paint);
		return result;
	}
}
