/*
 * Covers filling a photo slot in MainActivity. A long press on a slot opens a picker dialog, and
 * the chosen button starts a gallery or camera request. The test then hands a result back through
 * Robolectric's shadow activity and reads the bitmap the slot now shows. writeJpeg makes solid red
 * JPEGs of a chosen size to act as photos, and shown reads the slot's bitmap back. The camera
 * tests also check where the capture is sent: the temp file when storage is mounted, the content
 * provider when it is not.
 */
package com.tellerel.foto.keren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class PhotoTest extends EditorTestSupport {

	/**
	 * Closes the stream itself, so callers hand over a fresh stream they no longer use. The solid
	 * red fill lets tests check pixel colour after decoding.
	 */
	private static void writeJpeg(OutputStream out, int width, int height) throws Exception {
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/**
	 * Assumes the slot's drawable is a BitmapDrawable; any other drawable fails the cast.
	 */
	private static Bitmap shown(MainActivity activity, int slot) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(slot)).getDrawable()).getBitmap();
	}

	/** Long-presses the slot, then picks the given button of the picker; returns its request. */
	private static Intent pick(MainActivity activity, int slot, int button) {
		View view = activity.findViewById(slot);
		touch(view, MotionEvent.ACTION_DOWN, 0, 20, 20);
		// Advances the main looper past the long-press timeout, with a 100 ms margin, so the
		// posted long-press callback runs before the matching UP arrives.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		touch(view, MotionEvent.ACTION_UP, ViewConfiguration.getLongPressTimeout() + 100, 20, 20);
		// The picker is taken to be the most recent dialog, which is the one the long press
		// opened.
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		picker.findViewById(button).performClick();
		// Consumes the started request; the returned intent is the key that receiveResult later
		// matches.
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	@Test
	public void galleryPhotoIsDecodedAtMost700PxIntoTheTouchedSlot() throws Exception {
		MainActivity activity = open(2);
		Drawable other = ((ImageView) activity.findViewById(1)).getDrawable();
		Intent request = pick(activity, 2, R.id.fromgallery);
		assertEquals(Intent.ACTION_PICK, request.getAction());
		File photo = new File(activity.getCacheDir(), "picked.jpg");
		writeJpeg(new FileOutputStream(photo), 1600, 1200);

		// A cancelled result with null data must leave the slot on its earlier 100 px wide bitmap.
		shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertEquals(100, shown(activity, 2).getWidth());
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// Halved until both sides fit in 700: 1600×1200 becomes 400×300.
		assertEquals(400, shown(activity, 2).getWidth());
		assertEquals(300, shown(activity, 2).getHeight());
		// Only the touched slot changes; slot 1 keeps the very same drawable object.
		assertSame(other, ((ImageView) activity.findViewById(1)).getDrawable());
	}

	@Test
	public void cameraWritesToTheTempFileWhenStorageIsMounted() throws Exception {
		// With storage mounted, the capture request must point EXTRA_OUTPUT at
		// activity.tempImageFile.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity activity = open(2);
		Intent request = pick(activity, 1, R.id.fromcamera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(activity.tempImageFile.getPath(), output.getPath());
		// Stands in for the camera by writing to the requested path, then returns null data.
		// 640×480 already fits within 700, so it is shown unscaled.
		writeJpeg(new FileOutputStream(output.getPath()), 640, 480);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals(640, shown(activity, 1).getWidth());
	}

	@Test
	public void cameraWritesThroughTheProviderWhenStorageIsNotMounted() throws Exception {
		// The storage state is left unset here, and the request is expected to target
		// InternalStorageProvider.CONTENT_URI.
		MainActivity activity = open(2);
		Intent request = pick(activity, 2, R.id.fromcamera);
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(InternalStorageProvider.CONTENT_URI, output);
		// The photo is written through the content resolver, so the provider must hand out a
		// writable stream for that URI.
		writeJpeg(activity.getContentResolver().openOutputStream(output), 320, 240);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals(320, shown(activity, 2).getWidth());
		// JPEG is lossy, so the red channel is checked against a threshold rather than for exact
		// Color.RED.
		assertTrue(Color.red(shown(activity, 2).getPixel(10, 10)) > 240);
	}
}
