// Stand-in for Sceneform (com.google.ar.sceneform): a shape that touches are tested against.
package com.google.ar.sceneform.collision;

public abstract class CollisionShape {
}
