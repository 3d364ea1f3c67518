package com.tellerel.foto.keren.a;

import android.view.MotionEvent;

/**
 * Turns touches into moves of one target: one finger drags it, two fingers also scale it by the
 * change in their spacing and turn it by the change in their angle. Each time the number of
 * fingers changes, the gesture restarts from the target's current state, so nothing jumps.
 */
public class MultiTouchTracker<T> {

	public interface TouchListener {
		/** The target under the first finger, or null. */
		Object findTarget(PointerState pointerState);

		/** Fills the event with the target's current state and the allowed changes. */
		void applyState(Object target, PointerEvent pointerEvent);

		/** Applies a new state to the target; false when the target refuses it. */
		boolean dispatchTouch(Object target, PointerEvent pointerEvent, PointerState pointerState);

		void onTargetMoved(Object target, PointerState pointerState);
	}

	public static class PointerState {
		private static final int MAX_POINTERS = 10;
		private final float[] xs = new float[MAX_POINTERS], ys = new float[MAX_POINTERS],
				pressures = new float[MAX_POINTERS];
		private int pointerCount;
		private boolean down;

		public void set(PointerState other) {
			System.arraycopy(other.xs, 0, xs, 0, MAX_POINTERS);
			System.arraycopy(other.ys, 0, ys, 0, MAX_POINTERS);
			System.arraycopy(other.pressures, 0, pressures, 0, MAX_POINTERS);
			pointerCount = other.pointerCount;
			down = other.down;
		}

		/** Reads the fingers still down, leaving out the one that an ACTION_POINTER_UP lifts. */
		void read(MotionEvent event) {
			int action = event.getActionMasked();
			int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
			down = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
			pointerCount = 0;
			for (int i = 0; i < event.getPointerCount() && pointerCount < MAX_POINTERS; i++) {
				if (i != lifted) {
					xs[pointerCount] = event.getX(i);
					ys[pointerCount] = event.getY(i);
					pressures[pointerCount] = event.getPressure(i);
					pointerCount++;
				}
			}
		}

		public float getX() {
			return xs[0];
		}

		public float getY() {
			return ys[0];
		}

		public float[] getXs() {
			return xs;
		}

		public float[] getYs() {
			return ys;
		}

		public float[] getPressures() {
			return pressures;
		}

		public int getPointerCount() {
			return pointerCount;
		}

		public boolean isDown() {
			return down;
		}
	}

	public static class PointerEvent {
		private float x, y, scale, scaleX, scaleY, angle;
		private boolean updateScale, updateScaleXY, updateAngle;

		public void set(float x, float y, boolean updateScale, float scale, boolean updateScaleXY,
				float scaleX, float scaleY, boolean updateAngle, float angle) {
			this.x = x;
			this.y = y;
			this.updateScale = updateScale;
			this.scale = scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public float getScale() {
			return scale;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public float getAngle() {
			return angle;
		}

		public boolean isUpdateScale() {
			return updateScale;
		}

		public boolean isUpdateScaleXY() {
			return updateScaleXY;
		}

		public boolean isUpdateAngle() {
			return updateAngle;
		}
	}

	/**
	 * Finger spans below this many pixels are too short to measure a scale from.
	 */
	private static final float MIN_SPAN = 10.0F;

	private final TouchListener listener;
	private final PointerState state = new PointerState();
	private final PointerEvent start = new PointerEvent(), event = new PointerEvent();
	private Object target;
	private float startX, startY, startSpanX, startSpanY, startSpacing, startAngle;

	public MultiTouchTracker(TouchListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent motionEvent) {
		state.read(motionEvent);
		switch (motionEvent.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			target = listener.findTarget(state);
			listener.onTargetMoved(target, state);
			restart();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			restart();
			break;
		case MotionEvent.ACTION_MOVE:
			if (target != null) {
				move();
			}
			break;
		default:
			target = null;
			listener.onTargetMoved(null, state);
			break;
		}
		return true;
	}

	/** Takes the target's current state and the fingers' current places as the new start. */
	private void restart() {
		if (target == null) {
			return;
		}
		listener.applyState(target, start);
		startX = midX();
		startY = midY();
		startSpanX = Math.abs(spanX());
		startSpanY = Math.abs(spanY());
		startSpacing = spacing();
		startAngle = fingerAngle();
	}

	private void move() {
		float scale = start.getScale(), scaleX = start.getScaleX(), scaleY = start.getScaleY(),
				angle = start.getAngle();
		if (state.getPointerCount() > 1) {
			float spacing = spacing();
			if (start.isUpdateScale() && startSpacing > MIN_SPAN) {
				scale = start.getScale() * spacing / startSpacing;
			}
			if (start.isUpdateScaleXY()) {
				if (startSpanX > MIN_SPAN) {
					scaleX = start.getScaleX() * Math.abs(spanX()) / startSpanX;
				}
				if (startSpanY > MIN_SPAN) {
					scaleY = start.getScaleY() * Math.abs(spanY()) / startSpanY;
				}
			}
			if (start.isUpdateAngle()) {
				angle = start.getAngle() + fingerAngle() - startAngle;
			}
		}
		event.set(start.getX() + midX() - startX, start.getY() + midY() - startY, start.isUpdateScale(), scale,
				start.isUpdateScaleXY(), scaleX, scaleY, start.isUpdateAngle(), angle);
		listener.dispatchTouch(target, event, state);
	}

	/** The midpoint of the first two fingers, or the one finger's place. */
	private float midX() {
		return state.getPointerCount() > 1 ? (state.xs[0] + state.xs[1]) / 2 : state.xs[0];
	}

	private float midY() {
		return state.getPointerCount() > 1 ? (state.ys[0] + state.ys[1]) / 2 : state.ys[0];
	}

	private float spanX() {
		return state.getPointerCount() > 1 ? state.xs[1] - state.xs[0] : 0;
	}

	private float spanY() {
		return state.getPointerCount() > 1 ? state.ys[1] - state.ys[0] : 0;
	}

	private float spacing() {
		return (float) Math.hypot(spanX(), spanY());
	}

	/** The angle of the line from the first finger to the second, in degrees. */
	private float fingerAngle() {
		return (float) Math.toDegrees(Math.atan2(spanY(), spanX()));
	}
}
