// Stand-in for Sceneform (com.google.ar.sceneform): a collision sphere around the node's position.
package com.google.ar.sceneform.collision;

public class Sphere extends CollisionShape {
    private final float radius;

    public Sphere(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }
}
