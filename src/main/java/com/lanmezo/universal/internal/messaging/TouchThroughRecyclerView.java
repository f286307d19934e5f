/*
 * A RecyclerView that only takes gestures starting on one of its item views. Touches on empty
 * space, or while it is hidden or has no items, are left to the views beneath. Returning false for
 * ACTION_DOWN tells the parent this view doesn't want that gesture, so the rest of it goes
 * elsewhere. isHit applies the same test for callers.
 */
package com.lanmezo.universal.internal.messaging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class TouchThroughRecyclerView extends RecyclerView {

    public TouchThroughRecyclerView(Context context) {
        super(context);
    }

    public TouchThroughRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchThroughRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean shouldIgnoreTouchEvents() {
        // The list ignores touches when it is not VISIBLE, has no adapter, or its adapter has zero
        // items.
        return getVisibility() != View.VISIBLE || getAdapter() == null || getAdapter().getItemCount() == 0;
    }

    public boolean isHit(MotionEvent event) {
        return !shouldIgnoreTouchEvents() && findChildViewUnder(event.getX(), event.getY()) != null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        boolean handled;

        boolean shouldAcceptEvent = true;
        // Only ACTION_DOWN is filtered, so later events of an accepted gesture pass through
        // normally.
        if (e.getAction() == MotionEvent.ACTION_DOWN && (shouldIgnoreTouchEvents() || findChildViewUnder(e.getX(), e.getY()) == null)) {
            shouldAcceptEvent = false;
        }

        if (shouldAcceptEvent) {
            handled = super.dispatchTouchEvent(e);
        } else {
            handled = false;
        }

        return handled;
    }
}
