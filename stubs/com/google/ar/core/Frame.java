// Stand-in for ARCore (com.google.ar.core): one camera frame. The camera stands at the origin looking down -Z with a 60°
// vertical field of view; a tap hits the floor plane (see Plane) when the ray goes down, else nothing.
package com.google.ar.core;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class Frame {
    static final double VERTICAL_FOV_DEGREES = 60;

    private final Camera camera;
    private final Plane floor;
    private final int viewWidth;
    private final int viewHeight;

    Frame(Camera camera, Plane floor, int viewWidth, int viewHeight) {
        this.camera = camera;
        this.floor = floor;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public Camera getCamera() {
        return camera;
    }

    public List<HitResult> hitTest(MotionEvent motionEvent) {
        return hitTest(motionEvent.getX(), motionEvent.getY());
    }

    public List<HitResult> hitTest(float x, float y) {
        List<HitResult> hits = new ArrayList<>();
        if (camera.getTrackingState() != TrackingState.TRACKING || viewWidth <= 0 || viewHeight <= 0) {
            return hits;
        }
        double tan = Math.tan(Math.toRadians(VERTICAL_FOV_DEGREES / 2));
        double dx = (2.0 * x / viewWidth - 1.0) * tan * viewWidth / viewHeight;
        double dy = (1.0 - 2.0 * y / viewHeight) * tan;
        if (dy >= 0) {
            return hits;
        }
        double t = Plane.FLOOR_Y / dy;
        float[] point = {(float) (dx * t), Plane.FLOOR_Y, (float) -t};
        // Only the floor plane can ever be hit; ARCore also tests other planes and feature points,
        // nearest first.
        hits.add(new HitResult(new Pose(point, new float[]{0, 0, 0, 1}), floor));
        return hits;
    }
}
