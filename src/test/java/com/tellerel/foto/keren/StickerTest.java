/*
 * Drives sticker editing on PhotoSortrView with synthetic touch events. Picking gallery item 0
 * adds one BitmapLayer, which is then dragged, pinched and turned. The D-pad centre key switches
 * to the mode that scales each axis on its own, and a double tap deletes the layer. After each
 * gesture the layer's centre, scale and angle are checked. Back returns to the main buttons and
 * leaves the sorter ignoring touches until a new sticker is added.
 */
package com.tellerel.foto.keren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import com.tellerel.foto.keren.a.BitmapLayer;
import com.tellerel.foto.keren.a.Layer;
import com.tellerel.foto.keren.a.MultiTouchTracker;
import com.tellerel.foto.keren.multitouch.photosortr.PhotoSortrView;

public class StickerTest extends EditorTestSupport {

	/**
	 * The second finger goes down: ACTION_POINTER_DOWN with pointer index 1 in the index bits.
	 */
	private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

	@Test
	public void stickerIsAddedMovedScaledTurnedAndDeleted() {
		MainActivity activity = open(2);
		click(activity, R.id.btn_sticker_layout);
		click(activity, R.id.btn_sticker);
		((AdapterView<?>) activity.findViewById(R.id.stickerGallery)).performItemClick(null, 0, 0);
		PhotoSortrView sorter = activity.findViewById(R.id.photoSorter);
		assertEquals(1, sorter.items.size());
		Layer layer = sorter.items.get(0);
		assertTrue(layer instanceof BitmapLayer);
		float x = layer.getCenterX(), y = layer.getCenterY();

		// One finger drags it by the drag.
		touch(sorter, MotionEvent.ACTION_DOWN, 0, x, y);
		touch(sorter, MotionEvent.ACTION_MOVE, 10, x + 40, y + 30);
		touch(sorter, MotionEvent.ACTION_UP, 20, x + 40, y + 30);
		// Keeps x and y on the layer's centre for the gestures that follow.
		x += 40;
		y += 30;
		assertEquals(x, layer.getCenterX(), 0.01);
		assertEquals(y, layer.getCenterY(), 0.01);

		// Two fingers spread to twice their spacing and turned a quarter turn.
		touch(sorter, MotionEvent.ACTION_DOWN, 0, x - 10, y);
		// The fingers start 20 px apart horizontally and move to 40 px apart vertically. Doubled
		// spacing gives scale 2, the swing from horizontal to vertical gives 90°, and the
		// unchanged midpoint leaves the centre in place.
		touch(sorter, SECOND_DOWN, 10, x - 10, y, x + 10, y);
		touch(sorter, MotionEvent.ACTION_MOVE, 20, x, y - 20, x, y + 20);
		touch(sorter, MotionEvent.ACTION_UP, 30, x, y - 20);
		assertEquals(2, layer.getScaleX(), 0.01);
		assertEquals(90, layer.getAngle(), 0.01);
		assertEquals(x, layer.getCenterX(), 0.01);

		// Mode 2: no rotation, each axis scales on its own.
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		// The span goes from 60×40 to 120×60, ×2 on x and ×1.5 on y, which turns scales of 2 into
		// 4 and 3 while the angle stays 90.
		touch(sorter, MotionEvent.ACTION_DOWN, 0, x - 30, y - 20);
		touch(sorter, SECOND_DOWN, 10, x - 30, y - 20, x + 30, y + 20);
		touch(sorter, MotionEvent.ACTION_MOVE, 20, x - 60, y - 30, x + 60, y + 30);
		touch(sorter, MotionEvent.ACTION_UP, 30, x - 60, y - 30);
		assertEquals(4, layer.getScaleX(), 0.01);
		assertEquals(3, layer.getScaleY(), 0.01);
		assertEquals(90, layer.getAngle(), 0.01);

		MultiTouchTracker.PointerEvent huge = new MultiTouchTracker.PointerEvent();
		huge.set(x, y, true, 100, false, 1, 1, false, 0);
		// setPosition refuses this event, returning false and leaving the scale at 4.
		assertFalse(((BitmapLayer) layer).setPosition(huge));
		assertEquals(4, layer.getScaleX(), 0.01);

		// A double tap on it asks to delete it.
		touch(sorter, MotionEvent.ACTION_DOWN, 0, x, y);
		touch(sorter, MotionEvent.ACTION_UP, 50, x, y);
		// The second tap lands 150 ms after the first, close enough to count as a double tap.
		touch(sorter, MotionEvent.ACTION_DOWN, 150, x, y);
		touch(sorter, MotionEvent.ACTION_UP, 200, x, y);
		// Confirming the delete dialog posts the removal, so the looper is idled before the list
		// is checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(sorter.items.isEmpty());

		activity.onBackPressed();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mainbtnLayout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.stickerbtnLayout).getVisibility());
		// Once back has been pressed, the sorter no longer handles touches.
		assertFalse(sorter.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0)));

		// A sticker added after that shows again.
		click(activity, R.id.btn_sticker_layout);
		click(activity, R.id.btn_sticker);
		((AdapterView<?>) activity.findViewById(R.id.stickerGallery)).performItemClick(null, 0, 0);
		// Adding a sticker must make the sorter visible and enabled again.
		assertEquals(View.VISIBLE, sorter.getVisibility());
		assertTrue(sorter.isEnabled());
	}
}
