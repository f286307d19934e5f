// Stand-in for Sceneform UX (com.google.ar.sceneform.ux): a node that can be selected and moved by its controllers.
package com.google.ar.sceneform.ux;

import android.view.MotionEvent;

import com.google.ar.sceneform.Node;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTransformableNode extends Node {
    private final TransformationSystem transformationSystem;
    private final List<BaseTransformationController<?>> controllers = new ArrayList<>();

    public BaseTransformableNode(TransformationSystem transformationSystem) {
        this.transformationSystem = transformationSystem;
    }

    public boolean select() {
        return transformationSystem.selectNode(this);
    }

    public boolean isTransforming() {
        for (BaseTransformationController<?> controller : controllers) {
            if (controller.isTransforming()) return true;
        }
        return false;
    }

    protected void addTransformationController(BaseTransformationController<?> controller) {
        controllers.add(controller);
    }

    protected void removeTransformationController(BaseTransformationController<?> controller) {
        controllers.remove(controller);
    }

    /**
     * Every enabled controller gets the raw touch here; in Sceneform UX controllers are driven by
     * gesture recognizers instead.
     */
    void onTouch(MotionEvent motionEvent) {
        for (BaseTransformationController<?> controller : new ArrayList<>(controllers)) {
            if (controller.isEnabled()) controller.onTouch(motionEvent);
        }
    }
}
