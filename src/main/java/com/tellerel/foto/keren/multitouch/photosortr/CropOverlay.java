/*
 * Draws a fixed-size dashed frame centred in the view and fills the four bands around it with the
 * exterior colour. Sizes and colours come from dimension and colour resources read once at
 * construction. The frame and band rectangles are computed on the first onDraw and cached, so they
 * follow the view's size at that moment and do not track later size changes.
 */
package com.tellerel.foto.keren.multitouch.photosortr;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.tellerel.foto.keren.R;

/**
 * A simple overlay view that displays a cropping area.
 *
 */
public class CropOverlay extends View {


    private float cropWidth;
    private float cropHeight;
    private int borderWidth;

    private Paint borderPaint;
    private Paint exteriorPaint;

    private Rect cropRect;

    private Rect[] outerRects;

    public CropOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CropOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        Resources res = getContext().getResources();

        cropWidth = res.getDimension(R.dimen.crop_width);
        cropHeight = res.getDimension(R.dimen.crop_height);
        // Rounded to whole pixels because the same value also sets the dash lengths below.
        borderWidth = Math.round(res.getDimension(R.dimen.crop_border_thickness));

        borderPaint = new Paint();
        borderPaint.setColor(res.getColor(R.color.crop_border));
        borderPaint.setStyle(Paint.Style.STROKE);
        // Dashes are as long as the border is thick, with gaps twice that long: a 4 px border
        // gives 4 px dashes and 8 px gaps.
        borderPaint.setPathEffect(new DashPathEffect(new float[] {borderWidth, borderWidth*2}, 0f));
        borderPaint.setStrokeWidth(borderWidth);

        exteriorPaint = new Paint();
        exteriorPaint.setColor(res.getColor(R.color.crop_exterior));
        exteriorPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Example: a 1080x1920 view with a 600x400 crop gives cropRect (240,760)-(840,1160). The
        // bands are top 0-760 at full width, left 0-240 and right 840-1080 over 760-1160, and
        // bottom 1160-1920, which tile the outside without overlap.
        if (cropRect == null) {
            cropRect = new Rect();

            cropRect.left = Math.round(getWidth()/2f - cropWidth/2f);
            cropRect.top = Math.round(getHeight()/2f - cropHeight/2f);
            cropRect.right = cropRect.left + Math.round(cropWidth);
            cropRect.bottom = cropRect.top + Math.round(cropHeight);

            Rect topRect = new Rect();
            topRect.left = 0;
            topRect.top = 0;
            topRect.right = getWidth();
            topRect.bottom = cropRect.top;

            Rect leftRect = new Rect();
            leftRect.left = 0;
            leftRect.top = topRect.bottom;
            leftRect.right = cropRect.left;
            leftRect.bottom = cropRect.bottom;

            Rect rightRect = new Rect();
            rightRect.left = cropRect.right;
            rightRect.top = topRect.bottom;
            rightRect.right = getWidth();
            rightRect.bottom = cropRect.bottom;

            Rect bottomRect = new Rect();
            bottomRect.top = cropRect.bottom;
            bottomRect.left = 0;
            bottomRect.right = getWidth();
            bottomRect.bottom = getHeight();

            outerRects = new Rect[] { topRect, leftRect, rightRect, bottomRect };
        }

        // A stroke straddles the rectangle's edge, so the bands drawn after it are painted over
        // the stroke's outer half.
        canvas.drawRect(cropRect, borderPaint);

        for (Rect rect : outerRects) {
            canvas.drawRect(rect, exteriorPaint);
        }

    }
}
