/*
 * Routes a Consumer callback by a numeric kind. Kind 0 treats the target as a DistanceNode and
 * installs the received ViewRenderable as its label at render priority 5, as
 * Measurement.applyLabelRenderable does. Every other kind treats the target as a Color and passes
 * it, with the received Material, to Ar.applyColor.
 */
package com.lanmezo.extras.ar;

import com.google.ar.sceneform.rendering.Color;
import com.google.ar.sceneform.rendering.Material;
import com.google.ar.sceneform.rendering.ViewRenderable;

import java.util.function.Consumer;

public final class ConsumerDispatch implements Consumer {
    public final int kind;
    public final Object target;

    public ConsumerDispatch(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        // Casts are unchecked, so a target or argument of the wrong type for the kind fails with
        // ClassCastException.
        switch (this.kind) {
            case 0:
                DistanceNode distanceNode = (DistanceNode) this.target;
                ViewRenderable viewRenderable = (ViewRenderable) obj;
                viewRenderable.setRenderPriority(5);
                distanceNode.setRenderable(viewRenderable);
                return;
            default:
                Ar.applyColor((Color) this.target, (Material) obj);
                return;
        }
    }
}
