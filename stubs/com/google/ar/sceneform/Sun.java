// Stand-in for Sceneform (com.google.ar.sceneform): the scene's directional light node.
package com.google.ar.sceneform;

public class Sun extends Node {
    Sun() {
    }
}
