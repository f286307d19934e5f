// Stand-in for Sceneform UX (com.google.ar.sceneform.ux): a controller that transforms its node while a touch lasts.
package com.google.ar.sceneform.ux;

import android.view.MotionEvent;

import androidx.annotation.Nullable;

public class BaseTransformationController<E> {
    private final BaseTransformableNode transformableNode;
    private boolean enabled = true;
    private boolean transforming;

    public BaseTransformationController(BaseTransformableNode transformableNode) {
        this.transformableNode = transformableNode;
    }

    public BaseTransformableNode getTransformableNode() {
        return transformableNode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) transforming = false;
    }

    public boolean isTransforming() {
        return transforming;
    }

    /** Ends the transformation. */
    public void onFinished(@Nullable E gesture) {
        transforming = false;
    }

    void onTouch(MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Any touch down starts a transformation here; Sceneform first asks the controller
                // whether the gesture may start one.
                transforming = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (transforming) onMove(motionEvent);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onFinished(null);
                break;
        }
    }

    void onMove(MotionEvent motionEvent) {
    }
}
