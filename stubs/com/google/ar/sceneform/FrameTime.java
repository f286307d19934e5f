// Stand-in for Sceneform (com.google.ar.sceneform): the time of the frame being updated.
package com.google.ar.sceneform;

public class FrameTime {
    private final long startNanos;

    FrameTime(long startNanos) {
        this.startNanos = startNanos;
    }

    public float getStartSeconds() {
        return startNanos / 1e9f;
    }
}
