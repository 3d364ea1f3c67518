/*
 * Covers the text-layer flow. The text button starts TextDialog for a result, and enter fills that
 * dialog in as a person would, optionally picking red with the ambilwarna colour picker. The
 * result carries the text, typeface path and colour as extras. Feeding it back to MainActivity
 * adds one BitmapLayer to the static MainActivity.layers, while empty text adds none.
 */
package com.tellerel.foto.keren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import com.tellerel.foto.keren.a.BitmapLayer;

public class TextTest extends EditorTestSupport {

	/** Fills in TextDialog as a person would and returns its result. */
	private static Intent enter(Intent request, String text, boolean red) {
		// Robolectric does not launch the started activity, so TextDialog is built from the
		// captured request.
		TextDialog dialog = Robolectric.buildActivity(TextDialog.class, request).setup().get();
		((EditText) dialog.findViewById(R.id.text_input)).setText(text);
		RadioGroup fonts = dialog.findViewById(R.id.font_group);
		// Font radio buttons carry their asset path as a tag, so the serif font is found by that
		// path.
		fonts.check(fonts.findViewWithTag("fonts/DejaVuSerif.ttf").getId());
		if (red) {
			dialog.findViewById(R.id.btn_text_color).performClick();
			idle();
			AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
			// Hue 0 at the top of the hue bar; full saturation and value at the square's top right.
			View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
			View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
			hue.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 0, 0));
			square.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
					square.getMeasuredWidth(), 0, 0));
			// The positive button commits the picked colour, and the idle lets its callback reach
			// TextDialog.
			picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		}
		dialog.findViewById(R.id.btn_text_ok).performClick();
		// OK must finish TextDialog with RESULT_OK so the result can be passed on.
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		return shadowOf(dialog).getResultIntent();
	}

	@Test
	public void textFromTheDialogIsDrawnIntoANewLayer() {
		MainActivity activity = open(2);
		click(activity, R.id.btn_sticker_layout);
		click(activity, R.id.btn_text);
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(TextDialog.class.getName(), request.getComponent().getClassName());

		Intent result = enter(request, "Hello", true);
		assertEquals("Hello", result.getStringExtra("text"));
		assertEquals("fonts/DejaVuSerif.ttf", result.getStringExtra("textTypeface"));
		assertEquals(Color.RED, result.getIntExtra("textColor", 0));

		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
		// layers is a static list on MainActivity, so it is read directly rather than through a
		// view.
		assertEquals(1, MainActivity.layers.size());
		BitmapLayer layer = (BitmapLayer) MainActivity.layers.get(0);
		float x = layer.getCenterX(), y = layer.getCenterY();
		// 70 px a character: "Hello" is 350 × 150.
		assertTrue(layer.containsPoint(x + 174, y + 74));
		assertFalse(layer.containsPoint(x + 176, y));
		assertFalse(layer.containsPoint(x, y + 76));
		// A canvas twice the centre coordinates holds the whole layer at its on-screen position.
		Bitmap drawn = Bitmap.createBitmap((int) x * 2, (int) y * 2, Bitmap.Config.ARGB_8888);
		layer.draw(new Canvas(drawn));
		int red = 0;
		// Only exact Color.RED pixels count; anti-aliased edges differ, hence the threshold of
		// 100.
		for (int i = 0; i < drawn.getWidth(); i++) {
			for (int j = 0; j < drawn.getHeight(); j++) {
				red += drawn.getPixel(i, j) == Color.RED ? 1 : 0;
			}
		}
		assertTrue(red > 100);

		// A result with empty text must not add a layer, so the count stays at 1.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, enter(request, "", false));
		assertEquals(1, MainActivity.layers.size());
	}
}
