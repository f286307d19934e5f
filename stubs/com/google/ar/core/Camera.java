// Stand-in for ARCore (com.google.ar.core): the device camera of a frame; it tracks while the session runs.
package com.google.ar.core;

public class Camera {
    private final TrackingState trackingState;

    Camera(TrackingState trackingState) {
        this.trackingState = trackingState;
    }

    public TrackingState getTrackingState() {
        return trackingState;
    }

    public TrackingFailureReason getTrackingFailureReason() {
        // Always NONE, even when not tracking, unlike ARCore.
        return TrackingFailureReason.NONE;
    }
}
