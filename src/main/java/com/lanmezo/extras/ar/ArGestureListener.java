/*
 * Passes single tap-ups to an ArTapListener and claims down and scroll events.
 */
package com.lanmezo.extras.ar;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class ArGestureListener extends GestureDetector.SimpleOnGestureListener {

    public interface ArTapListener {
        void onArTap(MotionEvent e);
    }

    private final ArTapListener listener;

    public ArGestureListener(ArTapListener listener) {
        this.listener = listener;
    }

    /**
     * Returning true from onDown lets GestureDetector keep the gesture and later report
     * onSingleTapUp.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        listener.onArTap(e);
        return true;
    }
}
