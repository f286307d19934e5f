// Stand-in for Sceneform (com.google.ar.sceneform): how detected planes are shown: their material and shadow flag.
package com.google.ar.sceneform.rendering;

import java.util.concurrent.CompletableFuture;

public class PlaneRenderer {
    private final CompletableFuture<Material> material = CompletableFuture.completedFuture(new Material());
    private boolean shadowReceiver = true;

    public PlaneRenderer() {
    }

    /**
     * The flag is only stored here; Sceneform applies it to the planes it draws.
     */
    public void setShadowReceiver(boolean shadowReceiver) {
        this.shadowReceiver = shadowReceiver;
    }

    public CompletableFuture<Material> getMaterial() {
        return material;
    }
}
