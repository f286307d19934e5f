// Stand-in for Sceneform UX (com.google.ar.sceneform.ux): a node with translation, rotation and scale controllers (here only
// translation moves it).
package com.google.ar.sceneform.ux;

import android.view.MotionEvent;

public class TransformableNode extends BaseTransformableNode {
    private final TranslationController translationController;
    private final BaseTransformationController<MotionEvent> rotationController;
    private final BaseTransformationController<MotionEvent> scaleController;

    public TransformableNode(TransformationSystem transformationSystem) {
        super(transformationSystem);
        translationController = new TranslationController(this);
        // These two never change the node here; in Sceneform they turn it by twist and scale it by
        // pinch gestures.
        rotationController = new BaseTransformationController<>(this);
        scaleController = new BaseTransformationController<>(this);
        addTransformationController(translationController);
        addTransformationController(rotationController);
        addTransformationController(scaleController);
    }

    public TranslationController getTranslationController() {
        return translationController;
    }

    public BaseTransformationController<MotionEvent> getRotationController() {
        return rotationController;
    }

    public BaseTransformationController<MotionEvent> getScaleController() {
        return scaleController;
    }
}
