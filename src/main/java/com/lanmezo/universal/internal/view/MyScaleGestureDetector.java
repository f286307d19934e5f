/*
 * Turns pinch gestures into a zoom level between 1 and 5 and reports it to a callback as a value
 * from 0 to 1. Touch events pass through onTouchEvent to a platform ScaleGestureDetector. Its
 * listener multiplies each step into the stored factor and clamps it, then reports at the start
 * and end of a pinch and at most every 60 ms in between. configure and reset set the level from
 * outside without reporting it.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

class MyScaleGestureDetector {
    @NonNull
    private final OnScaleCallback callback;
    private final ScaleGestureDetector detector;

    private long time;
    /**
     * Zoom runs from 1x to 5x internally; callers see it only as 0 to 1.
     */
    private final float MIN = 1f;
    private final float MAX = 5f;

    @FloatRange(from = MIN, to = MAX)
    private float scaleFactor = MIN;

    public MyScaleGestureDetector(Context context, @NonNull OnScaleCallback callback) {
        this.callback = callback;
        final MySimpleOnScaleGestureListener listener = new MySimpleOnScaleGestureListener();
        detector = new ScaleGestureDetector(context, listener);
        time = 0L;
    }

    /**
     * Maps 0–1 onto 1–5, so 0.5 gives 1 + 0.5 × 4 = 3.
     */
    public void configure(@FloatRange(from = 0f, to = 1f) float scaleFactor) {
        this.scaleFactor = MIN + (scaleFactor * (MAX - MIN));
    }

    private void callback() {
        // Reports the factor back on the 0–1 scale, so 3 becomes (3 − 1) / 4 = 0.5, and stamps the
        // time used for throttling.
        callback.onScale((scaleFactor - MIN) / (MAX - MIN));
        time = SystemClock.elapsedRealtime();
    }

    public boolean isInProgress() {
        return detector.isInProgress();
    }

    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Touch events must be forwarded here for any scaling to happen.
        return detector.onTouchEvent(event);
    }

    public void reset() {
        // Returns to 1x without notifying the callback.
        scaleFactor = MIN;
    }

    public interface OnScaleCallback {
        void onScale(@FloatRange(from = 0f, to = 1f) float value);
    }

    public class MySimpleOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private final float EPSILON = 0.025f;
        private final long DELTA = 60L;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getScaleFactor();
            // Steps within 0.025 of 1 are ignored. Returning false lets the detector keep
            // accumulating the span change until it passes the threshold.
            if (Math.abs(factor - MIN) < EPSILON)
                return false;

            // Compounds and clamps the step: 4.8 × 1.1 = 5.28 becomes 5, and at 5 a further
            // zoom-in changes nothing and reports nothing.
            factor = Math.max(MIN, Math.min(scaleFactor * factor, MAX));
            if (scaleFactor != factor) {
                final long time = SystemClock.elapsedRealtime();
                scaleFactor = factor;
                // Callbacks are throttled to one per 60 ms, but the factor is still stored, so the
                // next callback or onScaleEnd reports the latest value.
                if ((time - MyScaleGestureDetector.this.time) > DELTA) {
                    callback();
                }
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Begin and end always report, whatever the throttle.
            callback();
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            callback();
            super.onScaleEnd(detector);
        }
    }
}
