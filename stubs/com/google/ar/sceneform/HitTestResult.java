// Stand-in for Sceneform (com.google.ar.sceneform): the node under a touch, or none.
package com.google.ar.sceneform;

import androidx.annotation.Nullable;

public class HitTestResult {
    @Nullable
    private final Node node;

    HitTestResult(@Nullable Node node) {
        this.node = node;
    }

    @Nullable
    public Node getNode() {
        return node;
    }
}
