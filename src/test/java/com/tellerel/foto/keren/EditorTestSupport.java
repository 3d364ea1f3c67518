/*
 * Shared set-up for the Robolectric editor tests. Before each test the static MainActivity.layers
 * list is emptied so items from one test do not leak into the next. open starts the launcher, taps
 * the grid and feeds the intent it started to a new MainActivity. click and open both drain the
 * main looper afterwards, and touch builds multi-pointer MotionEvents.
 */
package com.tellerel.foto.keren;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opens the editor as the app does (from the launcher) and drives touches. */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTestSupport {

	@Before
	public void clearLayers() {
		MainActivity.layers.clear();
	}

	static MainActivity open(int grid) {
		GridSelectorActivity launcher = Robolectric.buildActivity(GridSelectorActivity.class).setup().get();
		AdapterView<?> grids = launcher.findViewById(R.id.gridList);
		// The launcher adds 1 to the tapped position, so grid n is tapped at position n - 1.
		grids.performItemClick(null, grid - 1, grid - 1);
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Runs queued main-thread work, such as posted layout steps, before the activity is handed
		// back.
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Sends a touch with one pointer per x, y pair; returns what the view answered. */
	static boolean touch(View view, int action, long time, float... xy) {
		int count = xy.length / 2;
		// An odd trailing coordinate is dropped: five floats give two pointers.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Pointer ids are 0, 1, … in argument order; pressure is 1 for each pointer.
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
		}
		long now = SystemClock.uptimeMillis();
		// The down time is now and the event time is time ms later. The remaining arguments are
		// meta and button state 0, x and y precision 1, and zero device, edge flags, source and
		// flags.
		MotionEvent event = MotionEvent.obtain(now, now + time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		boolean handled = view.dispatchTouchEvent(event);
		// The event is recycled only after the view has handled it.
		event.recycle();
		return handled;
	}
}
