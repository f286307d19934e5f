// Stand-in for Sceneform (com.google.ar.sceneform): a material: named shader parameters.
package com.google.ar.sceneform.rendering;

import java.util.HashMap;
import java.util.Map;

public class Material {
    private final Map<String, float[]> parameters = new HashMap<>();

    Material() {
    }

    /**
     * Values are only stored here; Sceneform hands them to the renderer.
     */
    public void setFloat(String name, float x) {
        parameters.put(name, new float[]{x});
    }

    public void setFloat2(String name, float x, float y) {
        parameters.put(name, new float[]{x, y});
    }

    public void setFloat3(String name, Color color) {
        parameters.put(name, new float[]{color.r, color.g, color.b});
    }
}
