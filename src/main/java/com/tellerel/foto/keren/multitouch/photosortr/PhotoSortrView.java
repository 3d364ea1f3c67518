/*
 * Shows a list of image layers that can be dragged, scaled and rotated with multitouch, drawing
 * them in list order so the last one is on top. Touches go first to a double-tap detector that
 * offers to delete the layer under the last recorded pointer, then to MultiTouchTracker. The
 * tracker calls back findTarget to pick a layer, applyState to read its current transform,
 * dispatchTouch to apply a new one, and onTargetMoved, which moves the layer to the end of the
 * list. Touch handling is off unless MainActivity.stickerButtonLayout is visible.
 */
package com.tellerel.foto.keren.multitouch.photosortr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tellerel.foto.keren.MainActivity;
import com.tellerel.foto.keren.a.BitmapLayer;
import com.tellerel.foto.keren.a.Layer;
import com.tellerel.foto.keren.a.MultiTouchTracker;
import com.tellerel.foto.keren.a.MultiTouchTracker.PointerEvent;
import com.tellerel.foto.keren.a.MultiTouchTracker.PointerState;
import com.tellerel.foto.keren.a.MultiTouchTracker.TouchListener;

import java.util.ArrayList;

/**
 * A view for arranging photo stickers.
 * <p/>
 * Supports: rescaling, positioning, rotating, and z-ordering individual stickers
 *
 */
public class PhotoSortrView extends View implements TouchListener {
	// bit 0 enables rotation, bit 1 switches from uniform to separate x/y scaling
	private int mode = 1;

	/**
	 * Yellow, 5 px wide, anti-aliased stroke used only for the pointer circles and the line
	 * between them.
	 */
	private Paint paint = new Paint();

	private MultiTouchTracker<Layer> tracker = new MultiTouchTracker<Layer>(
			this);
	/**
	 * List order is z-order: layers are drawn first to last and hit-tested last to first, so the
	 * end of the list holds the topmost layer.
	 */
	public ArrayList<Layer> items = new ArrayList<Layer>();
	private boolean showPointers = false;
	/**
	 * Copy of the tracker's latest pointer state, read by onDraw and by the delete dialog.
	 */
	PointerState pointerState = new PointerState();
	private int displayWidth;
	private int displayHeight;
	GestureDetector gestureDetector;

	/**
	 * Only onDoubleTap returns true, so the detector reports true just for a double tap.
	 */
	private final class DoubleTapListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public final boolean onDoubleTap(MotionEvent e) {
			return true;
		}

	}

	public PhotoSortrView(Context context) {
		this(context, null);

	}

	public PhotoSortrView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		// The one- and two-argument constructors both pass through here, so both get a gesture
		// detector.
		gestureDetector = new GestureDetector(context, new DoubleTapListener());
	}

	public PhotoSortrView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		Resources res = context.getResources();

		paint.setColor(Color.YELLOW);
		paint.setStrokeWidth(5.0f);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);

		DisplayMetrics metrics = res.getDisplayMetrics();
		// The display's sides as the current orientation lays them out: in portrait the width is
		// the short side, in landscape the long side.
		displayWidth = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math
				.max(metrics.widthPixels, metrics.heightPixels) : Math.min(
				metrics.widthPixels, metrics.heightPixels);
		displayHeight = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math
				.min(metrics.widthPixels, metrics.heightPixels) : Math.max(
				metrics.widthPixels, metrics.heightPixels);

	}

	/**
	 * Replaces the list. A single layer is centred on the display, and more are scattered at
	 * random with a 100 px margin; on a 1080 px wide display, for example, x falls in [100, 980).
	 */
	public final void setItems(Context c, ArrayList<Layer> layers) {

		this.items = layers;
		Log.d("PhotoSortrView", "Width: " + getWidth());
		Log.d("PhotoSortrView", "Height: " + getHeight());
		int size = items.size();
		if (size == 1) {

			items.get(0)
					.place(c, displayWidth / 2, displayHeight / 2);

		} else {

			for (int i = 0; i < size; i++) {



				float x = 100.0F + (float) (Math.random() * (displayWidth - 200.0F));
				float y = 100.0F + (float) (Math.random() * (displayHeight - 200.0F));
				items.get(i).place(c, x, y);

			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = items.size();
		for (int i = 0; i < size; i++){
			items.get(i).draw(canvas);
		}
		if ((!showPointers) || (!pointerState.isDown())) {
			return;
		}


		float mx[] = pointerState.getXs();
		float my[] = pointerState.getYs();
		float pressure[] = pointerState.getPressures();
		// At most two pointers are drawn, each as a circle of radius 50 plus 80 times its
		// pressure, so pressure 0.5 gives radius 90.
		int count = Math.min(pointerState.getPointerCount(), 2);

		float radius;

		for (int i = 0; i < count; i++) {
			radius = 50 + pressure[i] * 80;
			canvas.drawCircle(mx[i], my[i], radius, paint);
		}
		if (count == 2) {
			canvas.drawLine(mx[0], my[0], mx[1], my[1], paint);
		}
	}



	/**
	 * Steps mode through 1, 2, 0, 1 and so on: 1 is uniform scaling with rotation, 2 is separate
	 * x/y scaling without rotation, and 0 is uniform scaling without rotation.
	 */
	public final void cycleMode() {
		this.mode = (1 + this.mode) % 3;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (MainActivity.stickerButtonLayout.getVisibility() == View.VISIBLE) {
			// The double-tap check does not consume the event; it is still passed to the tracker
			// below.
			if (gestureDetector.onTouchEvent(event)) {
				if (items.size() > 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getContext());
					builder.setTitle("Delete");
					builder.setMessage("Are you sure you want to delete")
							.setCancelable(true)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Uses the pointer state at the moment Yes is pressed.
											// When no layer lies there, findItemAt returns null
											// and remove leaves the list unchanged.
											items.remove(findItemAt(pointerState));
											invalidate();
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

										}
									});
					builder.create().show();
				}
			}
			return tracker.onTouchEvent(event);
		} else {
			return false;
		}
	}

	@Override
	public final Object findTarget(PointerState pointerState) {
		return findItemAt(pointerState);
	}

	public final Layer findItemAt(PointerState pointerState) {
		float x = pointerState.getX();
		float y = pointerState.getY();
		// Scans from the end so the topmost layer under the point wins; every item is cast to
		// BitmapLayer.
		for (int i = items.size() - 1; i >= 0; i--) {

			BitmapLayer layer = (BitmapLayer) items
					.get(i);
			if (layer.containsPoint(x, y)) {
				return layer;
			}
		}
		return null;
	}

	@Override
	public final void onTargetMoved(Object target, PointerState pointerState) {
		Layer item = (Layer) target;
		this.pointerState.set(pointerState);
		if (target != null) {
			// Moving the target to the end draws it on top and makes it the first hit on later
			// touches; a null target only records the pointer state.
			items.remove(item);
			items.add(item);
		}
		invalidate();
	}

	/**
	 * Fills in the pointer event with the given item's current position,
	 * scale and angle.
	 * 
	 * @param item
	 *            The item to read from.
	 * @param pointerEvent
	 *            The event to fill in.
	 */
	@Override
	public final void applyState(Object item, PointerEvent pointerEvent) {
		Layer layer = (Layer) item;
		// The uniform scale is the mean of the two axis scales, so scaleX 1 and scaleY 2 give 1.5.
		pointerEvent.set(layer.getCenterX(), layer.getCenterY(),
				(this.mode & 0x2) == 0, (layer.getScaleX() + layer
						.getScaleY()) / 2.0F, (this.mode & 0x2) != 0,
				layer.getScaleX(), layer.getScaleY(),
				(this.mode & 0x1) != 0, layer.getAngle());
	}

	@Override
	public final boolean dispatchTouch(Object item, PointerEvent event,
			PointerState pointerState) {
		this.pointerState.set(pointerState);
		// The layer decides whether to take the new transform. The view redraws only when it does,
		// and the result goes back to the tracker.
		boolean accepted = ((BitmapLayer) item).setPosition(event);
		if (accepted) {
			invalidate();
		}
		return accepted;
	}

}
