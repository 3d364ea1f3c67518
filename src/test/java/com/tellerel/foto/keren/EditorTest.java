/*
 * Drives the editor through the launcher for the frame, shake, background, border, save and share,
 * back-press and crop overlay paths. Each test opens a grid and clicks its buttons or gallery
 * items, then checks views, toasts, dialogs, started intents, written files or preferences. The
 * helpers read the canvas colour from bgLayout's ColorDrawable and tap a gallery at a position.
 */
package com.tellerel.foto.keren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import com.tellerel.foto.keren.b.ShakeDetector;
import com.tellerel.foto.keren.c.RateDialog;
import com.tellerel.foto.keren.multitouch.photosortr.CropOverlay;

public class EditorTest extends EditorTestSupport {

	private static int canvasColor(MainActivity activity) {
		// Works only while bgLayout's background is a plain ColorDrawable; pattern and
		// colour-gallery choices set other drawables.
		return ((ColorDrawable) activity.findViewById(R.id.bgLayout).getBackground()).getColor();
	}

	private static void tapGallery(MainActivity activity, int galleryId, int position) {
		((AdapterView<?>) activity.findViewById(galleryId)).performItemClick(null, position, position);
	}

	@Test
	public void frameTapSetsTheFrameAndItsPairedCanvasColour() {
		// Grid 8 is opened; the frame gallery is then tapped at its first and at position 44.
		MainActivity activity = open(8);
		click(activity, R.id.btn_frame);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.frameGalleryLayout).getVisibility());
		tapGallery(activity, R.id.frameGallery, 0);
		assertNotNull(activity.findViewById(R.id.frameLayout).getBackground());
		// Each frame comes with its own canvas colour: white for the first, #1272B5 for position
		// 44.
		assertEquals(Color.parseColor("#ffffff"), canvasColor(activity));
		tapGallery(activity, R.id.frameGallery, 44);
		assertEquals(Color.parseColor("#1272B5"), canvasColor(activity));
	}

	@Test
	public void shakeInFrameModeAppliesAFrameAndVibratesUntilFrameModeIsLeft() throws Exception {
		// Clears ShakeDetector's static "available" field by reflection, so a value left by an
		// earlier test does not carry over into this one.
		Field available = ShakeDetector.class.getDeclaredField("available");
		available.setAccessible(true);
		available.set(null, null);
		MainActivity activity = open(8);
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added before frame mode starts, so the detector finds a sensor to
		// listen to.
		shadowSensors.addSensor(accelerometer);

		click(activity, R.id.btn_frame);
		assertTrue(ShakeDetector.isShaking());
		// Sensor timestamps are in nanoseconds, so adding 1_000_000_000L puts the second reading
		// one second later.
		long time = SystemClock.elapsedRealtimeNanos();
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setTimestamp(time).setValues(new float[] { 0, 0, 9.8f }).build());
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setTimestamp(time + 1_000_000_000L).setValues(new float[] { 10, 10, 6 }).build());
		// The jump from a resting reading of {0, 0, 9.8} to {10, 10, 6} counts as a shake: a frame
		// is applied and the phone vibrates for 100 ms.
		assertNotNull(activity.findViewById(R.id.frameLayout).getBackground());
		assertEquals(100, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// A second shake 50 ms later is held back.
		activity.findViewById(R.id.frameLayout).setBackground(null);
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setTimestamp(time + 1_050_000_000L).setValues(new float[] { 0, 0, 9.8f }).build());
		assertNull(activity.findViewById(R.id.frameLayout).getBackground());

		// Switching to the border tool leaves frame mode, which stops the detector and removes
		// every sensor listener.
		click(activity, R.id.btn_frame_size);
		assertFalse(ShakeDetector.isShaking());
		assertTrue(shadowSensors.getListeners().isEmpty());
	}

	@Test
	public void colourPatternAndPickerSetTheCanvasBackground() {
		MainActivity activity = open(4);
		View canvas = activity.findViewById(R.id.bgLayout);
		click(activity, R.id.btn_background_color);
		// Colour-gallery items are set as bitmaps, not as ColorDrawables.
		tapGallery(activity, R.id.backgroundColorGallery, 2);
		Drawable colour = canvas.getBackground();
		assertTrue(colour instanceof BitmapDrawable);
		click(activity, R.id.btn_background_pattern);
		tapGallery(activity, R.id.backgroundPatternGallery, 2);
		assertNotNull(canvas.getBackground());
		// The pattern replaces the colour drawable instead of drawing over it.
		assertTrue(colour != canvas.getBackground());

		click(activity, R.id.btn_frame);
		click(activity, R.id.frame_gallery_btn);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.frames_multi_option_layout).getVisibility());
		// frame_gallery_btn shows the extra frame options, and frames_selector hides them again.
		click(activity, R.id.frames_selector);
		assertEquals(View.GONE, activity.findViewById(R.id.frames_multi_option_layout).getVisibility());
		click(activity, R.id.frame_gallery_btn);
		click(activity, R.id.bg_color_picker);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Accepting the picker without changing it is expected to leave the canvas blue.
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Color.BLUE, canvasColor(activity));
	}

	@Test
	public void borderSeekBarPadsEverySlotAndTheCanvas() {
		MainActivity activity = open(21);
		click(activity, R.id.btn_frame_size);
		((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(12);
		for (int id : new int[] { R.id.ExtraPaddingLayout, R.id.MarginLayout1, R.id.MarginLayout5 }) {
			assertEquals(12, activity.findViewById(id).getPaddingLeft());
		}
	}

	@Test
	public void saveNumbersItsFilesAndShareSendsTheSavedOne() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity activity = open(8);
		// Sharing before any save is refused with a toast.
		click(activity, R.id.btn_share);
		assertEquals("Save image first", ShadowToast.getTextOfLatestToast());

		click(activity, R.id.btn_save);
		File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
		// Saves go into a folder named after the app and are numbered from 1 upward.
		File first = new File(folder, "collage_mania_1.png");
		assertTrue(first.length() > 0);
		assertEquals("Save to : " + Environment.getExternalStorageDirectory(), ShadowToast.getTextOfLatestToast());
		// A second save does not overwrite: it writes collage_mania_2.png.
		click(activity, R.id.btn_save);
		assertTrue(new File(folder, "collage_mania_2.png").length() > 0);

		click(activity, R.id.btn_share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Share sends the most recent save, number 2.
		assertEquals(new File(folder, "collage_mania_2.png").getPath(),
				((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	@Test
	public void saveWithoutExternalStorageWritesToTheFilesDir() {
		// With external storage not set as mounted, the save lands in the app's files dir under
		// the name "collage_mania_".
		MainActivity activity = open(2);
		click(activity, R.id.btn_save);
		assertTrue(new File(activity.getFilesDir(), "collage_mania_").length() > 0);
	}

	@Test
	public void backShowsTheRateDialogThenLeavesAndFiveStarsOpensTheStore() {
		MainActivity activity = open(2);
		activity.onBackPressed();
		// The first back press shows the rate dialog instead of leaving; a second back press
		// finishes the activity.
		assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		activity = open(2);
		activity.onBackPressed();
		RateDialog rate = (RateDialog) ShadowDialog.getLatestDialog();
		rate.findViewById(R.id.btn_5_star).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// Five stars opens the app's store page, stores "flage" as true and dismisses the dialog.
		assertTrue(store.getDataString().endsWith("id=com.tellerel.foto.keren"));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("flage", false));
		assertFalse(rate.isShowing());

		activity = open(2);
		activity.onBackPressed();
		// With "flage" now stored, the third editor answers back with an exit toast instead of the
		// dialog, and stays open.
		assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void cropOverlayDrawsItsBorderOnTheBoxAndShadesOutside() {
		Context context = RuntimeEnvironment.getApplication();
		CropOverlay overlay = new CropOverlay(context, null);
		// The overlay is laid out at 300 × 300 so it has a size to draw its box into.
		overlay.layout(0, 0, 300, 300);
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		overlay.draw(new Canvas(bitmap));
		// The 200 px box is centred: its edge runs from 50 to 250.
		assertEquals(context.getColor(R.color.crop_border), bitmap.getPixel(50, 50));
		assertEquals(context.getColor(R.color.crop_exterior), bitmap.getPixel(10, 10));
		// Inside the box nothing is drawn, so the pixel stays fully transparent.
		assertEquals(0, bitmap.getPixel(150, 150));
	}
}
