// Stand-in for ARCore (com.google.ar.core): a fixed place in the world; tracked until detached.
package com.google.ar.core;

public class Anchor {
    private final Pose pose;
    private volatile boolean detached;

    Anchor(Pose pose) {
        this.pose = pose;
    }

    public Pose getPose() {
        // Always the pose the anchor was made with; ARCore refines an anchor's pose as tracking
        // improves.
        return pose;
    }

    public TrackingState getTrackingState() {
        return detached ? TrackingState.STOPPED : TrackingState.TRACKING;
    }

    public void detach() {
        detached = true;
    }
}
