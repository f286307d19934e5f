// Stand-in for ARCore (com.google.ar.core): the one plane of this session, the floor: horizontal at y = FLOOR_Y, 10 m x 10 m.
package com.google.ar.core;

public class Plane implements Trackable {
    static final float FLOOR_Y = -1.4f;
    static final float HALF_EXTENT = 5f;

    Plane() {
    }

    @Override
    public TrackingState getTrackingState() {
        return TrackingState.TRACKING;
    }

    public boolean isPoseInPolygon(Pose pose) {
        // A fixed square here; ARCore's plane polygons grow.
        return Math.abs(pose.tx()) <= HALF_EXTENT && Math.abs(pose.tz()) <= HALF_EXTENT && Math.abs(pose.ty() - FLOOR_Y) < 0.01f;
    }
}
