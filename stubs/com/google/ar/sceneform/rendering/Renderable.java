// Stand-in for Sceneform (com.google.ar.sceneform): what a node shows, with its shadow flags, draw order and collision shape.
package com.google.ar.sceneform.rendering;

import androidx.annotation.Nullable;

import com.google.ar.sceneform.collision.CollisionShape;

public abstract class Renderable {
    private boolean shadowCaster = true;
    private boolean shadowReceiver = true;
    private int renderPriority = 4;
    @Nullable
    private CollisionShape collisionShape;

    /**
     * These flags are only stored here; Sceneform's renderer uses them when drawing.
     */
    public void setShadowCaster(boolean shadowCaster) {
        this.shadowCaster = shadowCaster;
    }

    public void setShadowReceiver(boolean shadowReceiver) {
        this.shadowReceiver = shadowReceiver;
    }

    public void setRenderPriority(int renderPriority) {
        this.renderPriority = renderPriority;
    }

    public void setCollisionShape(@Nullable CollisionShape collisionShape) {
        this.collisionShape = collisionShape;
    }

    @Nullable
    public CollisionShape getCollisionShape() {
        return collisionShape;
    }
}
