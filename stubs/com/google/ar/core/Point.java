// Stand-in for ARCore (com.google.ar.core): a feature point.
package com.google.ar.core;

public class Point implements Trackable {
    Point() {
    }

    @Override
    public TrackingState getTrackingState() {
        return TrackingState.TRACKING;
    }
}
