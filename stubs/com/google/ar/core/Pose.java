// Stand-in for ARCore (com.google.ar.core): a position in world space (metres); rotation is identity in this session.
package com.google.ar.core;

public class Pose {
    private final float tx, ty, tz;

    public Pose(float[] translation, float[] rotation) {
        this.tx = translation[0];
        this.ty = translation[1];
        // The rotation argument is dropped; ARCore's Pose keeps it.
        this.tz = translation[2];
    }

    public float tx() {
        return tx;
    }

    public float ty() {
        return ty;
    }

    public float tz() {
        return tz;
    }

    @Override
    public String toString() {
        return "Pose{t=(" + tx + ", " + ty + ", " + tz + ")}";
    }
}
