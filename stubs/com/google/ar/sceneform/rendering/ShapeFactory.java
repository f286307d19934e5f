// Stand-in for Sceneform (com.google.ar.sceneform): makes sphere and cylinder models; a sphere collides as a sphere.
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.collision.Sphere;
import com.google.ar.sceneform.math.Vector3;

public final class ShapeFactory {
    private ShapeFactory() {
    }

    public static ModelRenderable makeSphere(float radius, Vector3 center, Material material) {
        ModelRenderable renderable = new ModelRenderable(material);
        renderable.setCollisionShape(new Sphere(radius));
        return renderable;
    }

    /**
     * Radius, height and center are ignored here; Sceneform builds the cylinder's mesh from them.
     */
    public static ModelRenderable makeCylinder(float radius, float height, Vector3 center, Material material) {
        return new ModelRenderable(material);
    }
}
