/*
 * Decodes an image file at a power-of-two reduced size so that neither side stays above 700
 * pixels.
 */
package com.tellerel.foto.keren.c;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapLoader
{


	public static Bitmap decodeSampled(String imagePath) {


		int maxSize = 700;


		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image's dimensions, without decoding pixels.
		options.inJustDecodeBounds = true;
		Bitmap bm = BitmapFactory.decodeFile(imagePath, options);
		int w = options.outWidth;
		int h = options.outHeight;
		int factor = 1;


		// Halves until both sides fit: 3000x2000 goes to 1500x1000, then 750x500, then 375x250, so
		// factor ends at 8.
		while (w > maxSize || h > maxSize) {
			w /= 2;
			h /= 2;
			factor *= 2;
		}

		options = new BitmapFactory.Options();
		options.inSampleSize = factor;


		
		bm = BitmapFactory.decodeFile(imagePath , options);
		return bm;
	}


}
