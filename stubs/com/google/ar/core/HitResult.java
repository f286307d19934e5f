// Stand-in for ARCore (com.google.ar.core): where a ray from the screen met a trackable.
package com.google.ar.core;

public class HitResult {
    private final Pose hitPose;
    private final Trackable trackable;

    HitResult(Pose hitPose, Trackable trackable) {
        this.hitPose = hitPose;
        this.trackable = trackable;
    }

    public Pose getHitPose() {
        return hitPose;
    }

    public Trackable getTrackable() {
        return trackable;
    }

    public Anchor createAnchor() {
        // The anchor is not attached to the trackable here, unlike ARCore.
        return new Anchor(hitPose);
    }
}
