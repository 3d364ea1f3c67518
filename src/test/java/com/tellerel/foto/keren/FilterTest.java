/*
 * Checks filter mode in the editor and the pixel rules of ImageEffects. The first test runs
 * AsyncTasks inline so the preview strip is filled straight away, then selects a slot by touch and
 * applies invert. The second builds a 24 × 24 bitmap whose left half is (200, 120, 40) and right
 * half is (10, 90, 250), and checks each effect on it pixel by pixel.
 */
package com.tellerel.foto.keren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.tellerel.foto.keren.c.SecondHelpDialog;

public class FilterTest extends EditorTestSupport {

	private static int helpsShown() {
		int count = 0;
		for (Object dialog : ShadowDialog.getShownDialogs()) {
			count += dialog instanceof SecondHelpDialog ? 1 : 0;
		}
		return count;
	}

	private static int shownPixel(MainActivity activity, int slot) {
		// Slot views have the ids 1 and 2; the pixel at (5, 5) of the shown bitmap is read.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(slot)).getDrawable()).getBitmap().getPixel(5, 5);
	}

	@Test
	public void filterModeShowsPreviewsAndAppliesTheClickedEffectToTheTouchedSlot() {
		// Background tasks run on the calling thread, so the previews exist as soon as the click
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		MainActivity activity = open(2);
		click(activity, R.id.btn_filter);
		ViewGroup previews = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.filter_Layout)).getChildAt(0);
		// One preview per effect, 21 in all, each with a drawable.
		assertEquals(21, previews.getChildCount());
		for (int i = 0; i < previews.getChildCount(); i++) {
			assertNotNull(((ImageView) previews.getChildAt(i)).getDrawable());
		}
		click(activity, R.id.btn_filter);
		click(activity, R.id.btn_filter);
		// Turning filter mode off and on again brings the help dialog up a second time, two in
		// all.
		assertEquals(2, helpsShown());

		int original = shownPixel(activity, 2);
		// Color.rgb gives alpha 255, so the comparison expects an opaque shown pixel.
		int inverted = Color.rgb(255 - Color.red(original), 255 - Color.green(original), 255 - Color.blue(original));
		for (int round = 0; round < 2; round++) {
			// A down and an up at (5, 5), 10 ms apart, select slot 2 as the target of the effect.
			touch(activity.findViewById(2), MotionEvent.ACTION_DOWN, 0, 5, 5);
			touch(activity.findViewById(2), MotionEvent.ACTION_UP, 10, 5, 5);
			activity.findViewById(R.id.effect_invert).performClick();
			idle();
			// The stored photo stays, so inverting again starts from it, not from the shown result.
			assertEquals(inverted, shownPixel(activity, 2));
		}
		// Slot 1 was never touched, so its pixel is unchanged.
		assertEquals(original, shownPixel(activity, 1));
	}

	private static Bitmap twoTone() {
		Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 120, 40));
		for (int y = 0; y < 24; y++) {
			for (int x = 12; x < 24; x++) {
				bitmap.setPixel(x, y, Color.rgb(10, 90, 250));
			}
		}
		return bitmap;
	}

	/**
	 * Compares pixel by pixel over a's size, so b must be at least as large.
	 */
	private static boolean same(Bitmap a, Bitmap b) {
		for (int y = 0; y < a.getHeight(); y++) {
			for (int x = 0; x < a.getWidth(); x++) {
				if (a.getPixel(x, y) != b.getPixel(x, y)) {
					return false;
				}
			}
		}
		return true;
	}

	@Test
	public void effectRules() {
		ImageEffects effects = new ImageEffects();
		Bitmap source = twoTone(), untouched = twoTone();
		// Inverting twice gives back every channel, since 255 - (255 - v) = v.
		assertTrue(same(source, effects.invert(effects.invert(source))));

		int grey = effects.grayscale(source).getPixel(16, 3);
		assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
		int depth = effects.colorDepth32(source).getPixel(1, 1);
		// Pixel (1, 1) is (200, 120, 40), which becomes (192, 96, 32); ORed together that is 224,
		// a multiple of 32.
		assertEquals(0, (Color.red(depth) | Color.green(depth) | Color.blue(depth)) % 32);
		// Yellow has no blue, so the right-half pixel (10, 90, 250) becomes (10, 90, 0).
		assertEquals(Color.rgb(10, 90, 0), effects.shade(source, Color.YELLOW).getPixel(16, 8));

		Bitmap round = effects.roundCorner(source);
		// With 24 px sides the radius is 4, so the corner pixel falls outside the rounded shape
		// while the centre stays opaque.
		assertEquals(0, Color.alpha(round.getPixel(0, 0)));
		assertEquals(255, Color.alpha(round.getPixel(12, 12)));

		Bitmap smooth = effects.smooth(source);
		// Every neighbour of (1, 1) has the same colour, so the mean is unchanged.
		assertEquals(source.getPixel(1, 1), smooth.getPixel(1, 1));
		// (11, 5) has three right-half neighbours; its red becomes (6 × 200 + 3 × 10) / 9 ≈ 137.
		assertNotEquals(source.getPixel(11, 5), smooth.getPixel(11, 5));
		assertNotEquals(source.getPixel(12, 5), smooth.getPixel(12, 5));

		for (Bitmap result : new Bitmap[] { effects.black(source), effects.brightness(source), effects.contrast(source),
				effects.emboss(source), effects.engrave(source), effects.flea(source), effects.gamma(source),
				effects.meanRemove(source), effects.saturation(source), effects.tint(source),
				effects.tone(source, 1.5, 0.6, 0.12) }) {
			assertFalse(result == source);
			// flea is random, but with 576 pixels each turned white with a chance of one in fifty,
			// a result equal to the source is very unlikely.
			assertFalse(same(result, source));
		}
		// No effect wrote into its source bitmap.
		assertTrue(same(source, untouched));
	}
}
