package com.tellerel.foto.keren.a;

import android.content.Context;
import android.graphics.Canvas;
import android.util.DisplayMetrics;

/**
 * One movable item of the sticker view: a centre, a scale per axis and an angle in degrees.
 */
public abstract class Layer {
	protected float centerX, centerY, scaleX = 1.0F, scaleY = 1.0F, angle;
	/**
	 * The screen's larger side in pixels, read in place, bounds how far a layer may grow.
	 */
	protected int screenSize;
	protected float density = 1.0F;

	public void place(Context context, float x, float y) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenSize = Math.max(metrics.widthPixels, metrics.heightPixels);
		density = metrics.density;
		centerX = x;
		centerY = y;
		scaleX = scaleY = 1.0F;
		angle = 0.0F;
	}

	public abstract void draw(Canvas canvas);

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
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
}
