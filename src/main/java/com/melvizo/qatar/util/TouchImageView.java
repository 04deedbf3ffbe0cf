/*
 * A custom ImageView that handles pinch zoom and panning itself. A ScaleGestureDetector drives
 * zoom about the pinch focus, clamped so the total scale stays between 1 and MAX_SCALE. One-finger
 * moves translate the same matrix while zoomed. The parent is told not to intercept touches
 * whenever the scale is above 1, so scrolling containers do not steal pans.
 */
package com.melvizo.qatar.util;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that zooms (1x to 4x) under two fingers and, once zoomed, pans under one. The first
 * touch takes over the fitted image matrix, so zooming starts from what is shown.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Running total of all applied factors, kept so each new pinch can be clamped against the
     * limits.
     */
    private float scale = 1f;
    /**
     * The previous event's position; each move is translated by the difference from it.
     */
    private float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the factor so that scale·factor stays in [1, 4]. At scale 3, a raw factor
                // of 2 becomes 4/3, giving scale 4. At scale 1, a raw factor of 0.5 becomes 1.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                // Scales about the pinch focus, so the point between the fingers stays under them.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Copies the fitted matrix before switching to MATRIX. Without that copy the image would
        // jump to an identity matrix on the first touch.
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(matrix);
        }
        scaleDetector.onTouchEvent(event);
        // Pans only on a move while no pinch is running and the image is zoomed, so at scale 1 the
        // image stays put.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && scale > 1f) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
        }
        // Updated on every event, including down, so the first move measures from the touch-down
        // point.
        lastX = event.getX();
        lastY = event.getY();
        if (getParent() != null) {
            // Recomputed on every event, so at scale 1 the parent may take the gesture again.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        }
        super.onTouchEvent(event);
        // Always claims the event, so this view keeps receiving the rest of the gesture even when
        // the superclass would not.
        return true;
    }
}
