// Stand-in for Sceneform (com.google.ar.sceneform): the scene's camera node, where the device camera is (the origin).
package com.google.ar.sceneform;

public class Camera extends Node {
    /**
     * Never moves here; Sceneform's camera follows the device pose.
     */
    Camera() {
    }
}
