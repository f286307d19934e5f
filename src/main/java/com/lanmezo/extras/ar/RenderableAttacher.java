/*
 * Routes a Consumer callback by a numeric kind. It passes the held ModelRenderable and the
 * received Node to Ar.applySphereRenderable for kind 0, and to Ar.applyLinkRenderable for any
 * other kind.
 */
package com.lanmezo.extras.ar;

import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.rendering.ModelRenderable;

import java.util.function.Consumer;

public final class RenderableAttacher implements Consumer {
    public final int kind;
    public final ModelRenderable renderable;

    public RenderableAttacher(ModelRenderable modelRenderable, int i) {
        this.kind = i;
        this.renderable = modelRenderable;
    }

    @Override
    public final void accept(Object obj) {
        // The received object must be a Node; anything else fails with ClassCastException.
        switch (this.kind) {
            case 0:
                Ar.applySphereRenderable(this.renderable, (Node) obj);
                return;
            default:
                Ar.applyLinkRenderable(this.renderable, (Node) obj);
                return;
        }
    }
}
