package com.tellerel.foto.keren.a;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A sticker or a rendered text, drawn about its centre with its scale and angle.
 */
public class BitmapLayer extends Layer {
	/**
	 * A side may not shrink below a fingertip (in dp) nor grow past this many screens.
	 */
	private static final float MIN_SIDE_DP = 24.0F, MAX_SCREENS = 3.0F;

	private final Bitmap bitmap;

	public BitmapLayer(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(centerX, centerY);
		canvas.rotate(angle);
		canvas.scale(scaleX, scaleY);
		canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2.0F, -bitmap.getHeight() / 2.0F, null);
		canvas.restore();
	}

	public boolean containsPoint(float x, float y) {
		// Turns the point back by the layer's angle, so the test is against an upright rectangle.
		double radians = Math.toRadians(-angle);
		float dx = x - centerX, dy = y - centerY;
		double localX = dx * Math.cos(radians) - dy * Math.sin(radians);
		double localY = dx * Math.sin(radians) + dy * Math.cos(radians);
		return Math.abs(localX) <= bitmap.getWidth() * scaleX / 2.0F
				&& Math.abs(localY) <= bitmap.getHeight() * scaleY / 2.0F;
	}

	public boolean setPosition(MultiTouchTracker.PointerEvent event) {
		float newScaleX = scaleX, newScaleY = scaleY;
		if (event.isUpdateScale()) {
			newScaleX = newScaleY = event.getScale();
		} else if (event.isUpdateScaleXY()) {
			newScaleX = event.getScaleX();
			newScaleY = event.getScaleY();
		}
		float width = bitmap.getWidth() * newScaleX, height = bitmap.getHeight() * newScaleY;
		float min = MIN_SIDE_DP * density, max = MAX_SCREENS * screenSize;
		if (width < min || height < min || width > max || height > max) {
			return false;
		}
		centerX = event.getX();
		centerY = event.getY();
		scaleX = newScaleX;
		scaleY = newScaleY;
		if (event.isUpdateAngle()) {
			angle = event.getAngle();
		}
		return true;
	}
}
