// Stand-in for ARCore (com.google.ar.core): something ARCore tracks (a plane or a point).
package com.google.ar.core;

public interface Trackable {
    TrackingState getTrackingState();
}
