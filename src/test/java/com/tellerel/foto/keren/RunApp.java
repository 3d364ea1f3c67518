/*
 * Starts the app the way the device launcher would. It reads the launcher component from the
 * package manager, loads that class by reflection, builds it with Robolectric and drains the main
 * looper. If a grid is given, it clicks that grid cell, takes the intent the click started and
 * builds MainActivity from it. It then measures, lays out and draws the window's decor view at
 * full display size into a bitmap, and saves that bitmap as a PNG.
 */
package com.tellerel.foto.keren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the app: launches the manifest's launcher activity and writes a screenshot. With
 * -Dgrid=N it taps grid N and screenshots the editor that opens instead.
 * Not a test: its name escapes surefire's default includes, so plain `mvn test` skips it.
 * Run with: mvn -q test -Dtest=RunApp   (optional -Dgrid=N, -Dscreenshot=path.png)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RunApp {
	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Reading the launcher from the manifest keeps this runner working when the launcher
		// activity changes.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Runs tasks posted during creation so views and dialogs are settled before anything is
		// clicked or drawn.
		shadowOf(Looper.getMainLooper()).idle();

		String grid = System.getProperty("grid");
		if (grid != null) {
			GridView grids = activity.findViewById(R.id.gridList);
			// Grid numbers are 1-based: -Dgrid=1 clicks position 0. A value that is not a number
			// throws NumberFormatException.
			int position = Integer.parseInt(grid) - 1;
			grids.performItemClick(grids.getChildAt(position), position, position);
			// Robolectric only records the started intent, so the editor is built by hand from it.
			Intent editor = shadowOf(activity).getNextStartedActivity();
			activity = Robolectric.buildActivity(MainActivity.class, editor).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
		}

		View root = activity.getWindow().getDecorView();
		// The qualifiers give 360×640 dp at xxhdpi (3×), so the screenshot is 1080×1920 px.
		int w = app.getResources().getDisplayMetrics().widthPixels;
		int h = app.getResources().getDisplayMetrics().heightPixels;
		// Measure and layout are run by hand at the exact screen size so draw has real view
		// bounds.
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));

		File out = new File(System.getProperty("screenshot", "target/app-screenshot.png"));
		// getAbsoluteFile gives a bare file name a parent directory to create.
		out.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Started " + activity.getClass().getName() + "; screenshot " + w + "x" + h
				+ " -> " + out.getAbsolutePath());
	}
}
