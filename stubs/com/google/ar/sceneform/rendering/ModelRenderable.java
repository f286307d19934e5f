// Stand-in for Sceneform (com.google.ar.sceneform): a 3D model (here the shapes of ShapeFactory) with its material.
package com.google.ar.sceneform.rendering;

public class ModelRenderable extends Renderable {
    private final Material material;

    ModelRenderable(Material material) {
        this.material = material;
    }
}
