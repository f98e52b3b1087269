/*
 * Draws its image through one Matrix: fit resets it whenever the drawable or the view size
 * changes, the scale detector scales it around the pinch centre, and one-finger moves translate
 * it. The scale field tracks zoom relative to the fitted size, so it has to be reset together with
 * the matrix, as fit does.
 */
package com.syvinix.civitas.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that starts with the whole image fitted and centred, zooms with two fingers (from
 * that fitted size to 4x) and moves the zoomed image with one.
 */
public class TouchImageView extends ImageView {
    /**
     * Zoom bounds relative to the fitted size: 1 shows the whole image, 4 shows it at four times
     * that size.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The requested scale is clamped and then turned back into a step from the current
                // one. At 3.5x a pinch factor of 1.5 would give 5.25, which is clamped to 4, so
                // the matrix is scaled by 4 / 3.5, about 1.14.
                float factor = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                // Scaling around the focus point keeps the spot between the fingers under them.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Scales the whole image into the view, centred, and counts that as the 1x zoom. */
    private void fit() {
        Drawable d = getDrawable();
        // Before layout the size is 0, and some drawables report no intrinsic size; fit then waits
        // for a later call such as onSizeChanged.
        if (getWidth() == 0 || getHeight() == 0 || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
            return;
        // The smaller ratio makes the whole image fit. A 2000x1000 image in a 1000x1000 view gives
        // min(0.5, 1.0) = 0.5, drawn 1000x500 and moved down by (1000 - 500) / 2 = 250.
        float base = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        matrix.setScale(base, base);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * base) / 2, (getHeight() - d.getIntrinsicHeight() * base) / 2);
        scale = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first so that it can track a pinch.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped while a pinch is running and at the fitted size; the last
                // point is still updated, so a later pan does not jump.
                if (!scaleDetector.isInProgress() && scale > MIN_SCALE) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }
}
